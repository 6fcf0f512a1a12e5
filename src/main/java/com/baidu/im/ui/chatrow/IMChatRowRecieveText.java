/*
 * Binds a received text message into a bubble that is itself a TextView. It sets the text, a theme
 * colour and a received-style background, then handleTextMessage sets the progress bar, the status
 * view and the bubble's maximum width from the message's send status.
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

public class IMChatRowRecieveText extends IMChatRow {

    protected static String TAG = IMChatRowRecieveText.class.getSimpleName();

    /**
     * Example with a 15px left padding, 20px resend width and 5px resend margin: paddingWidth is
     * 30 and statusPaddingWidth is 30+20+5=55, leaving room beside the bubble for the resend
     * indicator.
     */
    private int paddingWidth = (int) (getResources().getDimension(R.dimen.im_list_padding_left) * 2);
    private int statusPaddingWidth = (int) (getResources().getDimension(R.dimen.im_list_padding_left) * 2 +
    		getResources().getDimension(R.dimen.im_resend_width) + 
    		getResources().getDimension(R.dimen.im_resend_margin_right));

    public IMChatRowRecieveText(Context context) {
        super(context);
    }

    @Override
    protected void onInflateView() {
        mInflater.inflate(R.layout.im_row_received_text, this);
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onSetUpView() {
        IMMessageBody body = mMessage.getBody();
        if (!(body instanceof IMTextMessageBody)) {
            Logger.e(TAG, "onSetUpView fail");
            return;
        }

        IMTextMessageBody txtBody = (IMTextMessageBody) body;
        String txtStr = txtBody.text;
        
        // When the bubble is not a TextView no text is shown, yet handleTextMessage still runs.
        if (mBubbleLayout instanceof TextView) {
            ((TextView)mBubbleLayout).setText(txtStr);
            ((TextView)mBubbleLayout).setTextColor(mViewMode == ThemeMode.LIGHT ? 
            		getResources().getColor(R.color.im_day_c1) : getResources().getColor(R.color.im_night_c1));
            mBubbleLayout.setBackgroundResource(mViewMode == ThemeMode.LIGHT ? 
            		R.drawable.im_chatrecieve_bg : R.drawable.im_chatrecieve_bg_night);
        }
        
        // Runs only after a text body is confirmed; a wrong body type returns earlier and skips
        // status handling.
        handleTextMessage();
    }

    
    protected void handleTextMessage() {
        // Messages whose direction is not 0 return here without touching the indicators or the
        // width limit.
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
            // On a 1080px screen with the numbers above, the maximum width becomes 1080-30=1050.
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
        	// A failed message shows the status view, so the width limit shrinks by
        	// statusPaddingWidth, for example to 1080-55=1025.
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

            // Sending uses the same reduced width as failure, so the bubble keeps its width when
            // the status moves between sending and failed.
            if (mBubbleLayout instanceof TextView) {
            	((TextView)mBubbleLayout).setMaxWidth(AppUtils.getScreenWidth(NewsApplication.getContext()) - statusPaddingWidth);
            }
            break;
        // Any other status code changes nothing.
        default:
        	break;
        }
    }
}
