/*
 * Builds a single clickable open row for the two-session list; the host sets its click handler and
 * theme colours.
 */
package com.baidu.news.twosession.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.utils.TextViewDrawableUtils;
import com.baidu.news.R;

public class TwoSessionOpenView extends FrameLayout {



    private TextView openView;

    public TwoSessionOpenView(Context context) {
        super(context);

        inflate(context, R.layout.two_session_open_content, this);

        openView = (TextView)findViewById(R.id.id_tv_open);

    }

    public void setOnOpenListener(View.OnClickListener listener){
        // A null listener clears any earlier handler.
        openView.setOnClickListener(listener);
    }

    public void setViewMode(ThemeMode viewMode) {
        if(viewMode == ThemeMode.LIGHT){

            int color = Color.parseColor("#ff999999");

            // The arrow drawable goes to the right of the text. Its size comes from the
            // comment_pic_M11 dimension, truncated to whole pixels; the night branch uses the same
            // size, so only the drawable and colour differ.
            TextViewDrawableUtils.setCompoundDrawable(getContext(), openView, R.drawable.look_more_down, (int)(getResources().getDimension(R.dimen.comment_pic_M11)), TextViewDrawableUtils.Direction.RIGHT);

            openView.setTextColor(color);
        }

        else {
            int color = Color.parseColor("#ff494949");
            openView.setTextColor(color);
            TextViewDrawableUtils.setCompoundDrawable(getContext(), openView, R.drawable.look_more_down_night, (int)(getResources().getDimension(R.dimen.comment_pic_M11)), TextViewDrawableUtils.Direction.RIGHT);

        }
    }
}
