/*
 * A fixed history marker row with no message data. Inflating the layout also colours its label for
 * the current theme, and the find and set-up hooks are empty.
 */
package com.baidu.im.ui.chatrow;

import android.content.Context;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class IMChatRowTagHistory extends IMChatRow {
    private static final String TAG = IMChatRowTagHistory.class.getSimpleName();

    public IMChatRowTagHistory(Context context) {
        super(context);
    }

    @Override
    protected void onInflateView() {
        mInflater.inflate(R.layout.im_row_tag_history, this);
        ((TextView)findViewById(R.id.Tag)).setTextColor(getResources().getColor(mViewMode ==
                ThemeMode.LIGHT ? R.color.im_day_c3 : R.color.im_night_c3));
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onSetUpView() {

    }
}
