/*
 * Binds a sent text message into a bubble that is itself a TextView, with the sender's colour and
 * background for the current theme. handleTextMessage then shows or hides the progress bar and the
 * status view and caps the bubble width from the message's status. It reads mProgressBar,
 * mStatusView and mBubbleLayout from IMChatRow and checks each before use.
 */
package com.baidu.im.ui.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.im.message.IMMessageBody;
import com.baidu.im.message.IMTextMessageBody;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.util.AppUtils;

public class IMChatRowSendText extends IMChatRow {

    protected static String TAG = IMChatRowSendText.class.getSimpleName();

    /**
     * paddingWidth reserves both list side paddings; statusPaddingWidth also adds the resend
     * indicator's width and right margin, so with 15, 20 and 5 px it is 55 against 30.
     */
    private int paddingWidth = (int) (getResources().getDimension(R.dimen.im_list_padding_left) * 2);
    private int statusPaddingWidth = (int) (getResources().getDimension(R.dimen.im_list_padding_left) * 2 +
    		getResources().getDimension(R.dimen.im_resend_width) + 
    		getResources().getDimension(R.dimen.im_resend_margin_right));

    public IMChatRowSendText(Context context){
        super(context);
    }

    @Override
    protected void onInflateView() {
        mInflater.inflate(R.layout.im_row_sent_text, this);
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onSetUpView() {
        IMMessageBody body = mMessage.getBody();
        // Non-text bodies are logged and skipped, leaving text, colours and status untouched.
        if (!(body instanceof IMTextMessageBody)) {
            Logger.e(TAG, "onSetUpView fail");
            return;
        }

        IMTextMessageBody txtBody = (IMTextMessageBody) body;
        String txtStr = txtBody.text;
        
        // Only a TextView bubble can take text; otherwise the colours and background stay as the
        // layout sets them.
        if (mBubbleLayout instanceof TextView) {
            ((TextView)mBubbleLayout).setText(txtStr);
            ((TextView)mBubbleLayout).setTextColor(mViewMode == ThemeMode.LIGHT ? 
            		getResources().getColor(R.color.im_day_c2) : getResources().getColor(R.color.im_night_c2));
            mBubbleLayout.setBackgroundResource(mViewMode == ThemeMode.LIGHT ? 
            		R.drawable.im_chatsend_bg : R.drawable.im_chatsend_bg_night);
        }
        
        handleTextMessage();
    }

    
    protected void handleTextMessage() {
        // Only direction 0 gets status-based indicators; other directions return with the views as
        // they are.
        if (mMessage.getDirection() != 0) {
            return;
        }
        
        switch (mMessage.getStatus()) {
        case 0: // 发送成功
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (mStatusView != null) {
                mStatusView.setVisibility(View.GONE);
            }
            // A successful send leaves no indicator, so only the side paddings are taken from the
            // screen width, for example 1080-30=1050.
            if (mBubbleLayout instanceof TextView) {
                ((TextView)mBubbleLayout).setMaxWidth(AppUtils.getScreenWidth(NewsApplication.getContext()) - paddingWidth);
            }
            break;
        case 1: // 发送失败
        	if (mProgressBar != null) {
        		mProgressBar.setVisibility(View.GONE);
        	}
            if (mStatusView != null) {
                mStatusView.setVisibility(View.VISIBLE);
            }
        	// The resend indicator is visible, so its space is also removed, for example
        	// 1080-55=1025.
        	if (mBubbleLayout instanceof TextView) {
        		((TextView)mBubbleLayout).setMaxWidth(AppUtils.getScreenWidth(NewsApplication.getContext()) - statusPaddingWidth);
        	}
            break;
        case 2: // 发送中
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            
            if (mStatusView != null) {
                mStatusView.setVisibility(View.GONE);
            }
            
            // Sending keeps the failed-case width, so moving between these two states does not
            // reflow the bubble.
            if (mBubbleLayout instanceof TextView) {
            	((TextView)mBubbleLayout).setMaxWidth(AppUtils.getScreenWidth(NewsApplication.getContext()) - statusPaddingWidth);
            }
            break;
        // Unknown status values leave every view unchanged.
        default:
        	break;   
        }

    }

}
