package com.baidu.im.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.im.IMManager;
import com.baidu.im.message.IMMessage;
import com.baidu.im.message.IMTagMessageBody;
import com.baidu.im.ui.chatrow.IMChatRow;
import com.baidu.im.ui.chatrow.IMChatRowGif;
import com.baidu.im.ui.chatrow.IMChatRowImage;
import com.baidu.im.ui.chatrow.IMChatRowRecieveText;
import com.baidu.im.ui.chatrow.IMChatRowSendText;
import com.baidu.im.ui.chatrow.IMChatRowTagHistory;
import com.baidu.im.ui.chatrow.IMChatRowTagProgress;
import com.baidu.im.ui.chatrow.IMChatRowTagRetry;
import com.baidu.im.ui.chatrow.IMChatRowVideo;

import java.util.List;

/**
 * The chat list: one row a message shown by the IMManager, of the row class its content asks for
 * (own text, received text, picture, gif, video, or a history, waiting or retry tag).
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.RowHolder>
        implements ChatRowActions.ItemClickListener {

    private static final int ROW_SEND_TEXT = 0;
    private static final int ROW_RECEIVE_TEXT = 1;
    private static final int ROW_IMAGE = 3;
    private static final int ROW_GIF = 4;
    private static final int ROW_VIDEO = 5;
    private static final int ROW_TAG_HISTORY = 21;
    private static final int ROW_TAG_PROGRESS = 22;
    private static final int ROW_TAG_RETRY = 23;

    public interface ItemListener {
        /** The failed-send mark of an own message was tapped. */
        void onResendClick(IMMessage message);

        /** True when the tap was handled and the row should not open its content. */
        boolean onItemClick(IMMessage message);

        void onItemLongClick(IMMessage message);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final IMManager imManager;
    private ItemListener itemListener;

    public MessageAdapter(Context context, RecyclerView recyclerView, IMManager imManager) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.imManager = imManager;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private List<IMMessage> messages() {
        return imManager.getMessages();
    }

    @Override
    public int getItemCount() {
        return messages().size();
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = messages().get(position);
        int type = message.getType();
        if (type == 20) {
            return 20 + ((IMTagMessageBody) message.getBody()).tagType;
        }
        if (type == 0) {
            return message.getDirection() == 0 ? ROW_SEND_TEXT : ROW_RECEIVE_TEXT;
        }
        return type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IMChatRow row;
        switch (viewType) {
            case ROW_SEND_TEXT:
                row = new IMChatRowSendText(context);
                break;
            case ROW_IMAGE:
                row = new IMChatRowImage(context);
                break;
            case ROW_GIF:
                row = new IMChatRowGif(context);
                break;
            case ROW_VIDEO:
                row = new IMChatRowVideo(context);
                break;
            case ROW_TAG_HISTORY:
                row = new IMChatRowTagHistory(context);
                break;
            case ROW_TAG_PROGRESS:
                row = new IMChatRowTagProgress(context);
                break;
            case ROW_TAG_RETRY:
                row = new IMChatRowTagRetry(context);
                break;
            default:
                row = new IMChatRowRecieveText(context);
                break;
        }
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ((IMChatRow) holder.itemView).setUpView(messages().get(position), position, this);
    }

    /** A message was sent from itemView (a hint button, or null for typed text): its row is shown. */
    public void bindMessageView(IMMessage message, View itemView) {
        int position = messages().indexOf(message);
        if (position >= 0) {
            notifyItemInserted(position);
        }
    }

    public void notifyMessagesChanged() {
        notifyDataSetChanged();
    }

    /** Shows the messages again and scrolls to the newest. */
    public void refresh() {
        notifyDataSetChanged();
        scrollToLastItem();
    }

    public void scrollToBottom() {
        recyclerView.smoothScrollToPosition(Math.max(0, getItemCount() - 1));
    }

    public void scrollToLastItem() {
        recyclerView.scrollToPosition(Math.max(0, getItemCount() - 1));
    }

    /** After rows were inserted above: shows them and puts position at offset from the top. */
    public void scrollToPositionWithOffset(int position, int offset) {
        notifyDataSetChanged();
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    /** Room kept below the last row for the bar that covers the list's bottom. */
    public void setBottomSpace(int space) {
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), space);
    }

    @Override
    public boolean interceptBubbleClick(IMMessage message) {
        return itemListener != null && itemListener.onItemClick(message);
    }

    @Override
    public void onBubbleLongClick(IMMessage message) {
        if (itemListener != null) {
            itemListener.onItemLongClick(message);
        }
    }

    @Override
    public void onStatusClick(IMMessage message) {
        if (itemListener != null) {
            itemListener.onResendClick(message);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
