/*
 * Builds a new horizontal bar of text items on each show, wraps it in a popup below the anchor,
 * and routes each tap through its action code to the MenuListener after dismissing. mPopup holds
 * the last popup shown, which is the one the item taps dismiss.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.news.R;

/**
 * The menu a long press on a comment opens over its text: reply and copy, and report for a
 * comment that is not the author's.
 */
public class CommentActionMenu {

    /** What the reader picked in the menu. */
    public interface MenuListener {
        void onReply();

        void onCopy();

        void onReport();
    }

    private final Context mContext;
    private MenuListener mListener;
    private PopupWindow mPopup;

    public CommentActionMenu(Context context) {
        this.mContext = context;
    }

    public void setMenuListener(MenuListener listener) {
        this.mListener = listener;
    }

    public void show(View anchor, boolean isAuthor) {
        LinearLayout bar = new LinearLayout(mContext);
        // Action codes: 0 reply, 1 copy, 2 report; items appear left to right in that order, and
        // report is left out when isAuthor is true.
        addItem(bar, R.string.reply, 0);
        addItem(bar, R.string.comment_copy, 1);
        if (!isAuthor) {
            addItem(bar, R.string.report, 2);
        }
        // Passing true makes the popup focusable, so it takes key events such as back while open.
        mPopup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.showAsDropDown(anchor);
    }

    private void addItem(LinearLayout bar, int text, final int action) {
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener check, so a tap always closes the menu even with
                // no listener set.
                mPopup.dismiss();
                if (mListener == null) {
                    return;
                }
                // Code 2 falls to the last branch, so any code other than 0 or 1 reports.
                if (action == 0) {
                    mListener.onReply();
                } else if (action == 1) {
                    mListener.onCopy();
                } else {
                    mListener.onReport();
                }
            }
        });
        bar.addView(item);
    }
}
