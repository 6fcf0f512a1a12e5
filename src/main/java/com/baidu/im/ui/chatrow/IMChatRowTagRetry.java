/*
 * A welcome-retry row. It inflates its layout, keeps its content text view, and on binding gives
 * that text and the bubble the same day or night colours and background as a received text
 * message.
 */
package com.baidu.im.ui.chatrow;

import android.content.Context;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class IMChatRowTagRetry extends IMChatRow {
    private static final String TAG = IMChatRowTagRetry.class.getSimpleName();

    private TextView contentText;

    public IMChatRowTagRetry(Context context) {
        super(context);
    }

    @Override
    protected void onInflateView() {
        mInflater.inflate(R.layout.im_row_tag_welcomeretry, this);
    }

    @Override
    protected void onFindViewById() {
        contentText = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {

        // contentText comes from onFindViewById, so it must have run before this, or the call
        // throws a NullPointerException.
        contentText.setTextColor(mViewMode == ThemeMode.LIGHT ? getResources().getColor(R.color.im_day_c1) : getResources().getColor(R.color.im_night_c1));
        mBubbleLayout.setBackgroundResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_chatrecieve_bg : R.drawable.im_chatrecieve_bg_night);
    }


}
