/*
 * Builds the bottom footer for the two-session list. It inflates its layout into itself, keeps
 * references to a root, logo, name and question view, and restyles them for a theme. Callers
 * construct it, may attach a question click handler or hide the question entry, and call
 * setViewMode whenever the theme changes; the theme colours and drawables are applied only by that
 * call.
 */
package com.baidu.news.twosession.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.utils.TextViewDrawableUtils;
import com.baidu.news.R;

public class TwoSessionFooterView extends FrameLayout {


    private LinearLayout rootLayout;
    private ImageView logoView;
    private TextView nameView;
    private TextView questionView;

    public TwoSessionFooterView(Context context) {
        super(context);

        inflate(context, R.layout.footer_two_session_list, this);

        rootLayout = (LinearLayout)findViewById(R.id.id_ll_root);
        logoView = (ImageView)findViewById(R.id.id_iv_logo);
        nameView = (TextView)findViewById(R.id.id_tv_name);
        questionView = (TextView)findViewById(R.id.id_tv_question);


    }

    /**
     * A null listener is ignored rather than clearing a handler set earlier, so once attached, the
     * question view keeps its handler.
     */
    public void setOnQuestionClickListener(View.OnClickListener listener){
        if(listener != null){
            questionView.setOnClickListener(listener);
        }
    }

    /**
     * GONE removes the question view from layout so it takes no space; nothing in this class makes
     * it visible again.
     */
    public void hideQuestionEnter(){
        questionView.setVisibility(View.GONE);
    }

    /**
     * Any mode other than LIGHT falls to the night branch, so a new ThemeMode value would get
     * night styling.
     */
    public void setViewMode(ThemeMode viewMode) {
        if(viewMode == ThemeMode.LIGHT){

            rootLayout.setBackgroundColor(Color.parseColor("#fff5f5f5"));
            logoView.setImageResource(R.drawable.two_session_list_footer_logo);
            nameView.setTextColor(Color.parseColor("#ffcccccc"));
            questionView.setTextColor(Color.parseColor("#ff666666"));
            TextViewDrawableUtils.setCompoundDrawable(getContext(), questionView, R.drawable.icon_wenjuan_right_day, 0, TextViewDrawableUtils.Direction.RIGHT);
            questionView.setBackgroundResource(R.drawable.bg_two_session_wenjuan_btn);
        }

        else {
            rootLayout.setBackgroundColor(Color.parseColor("#FF151515"));
            logoView.setImageResource(R.drawable.two_session_list_footer_logo_night);
            nameView.setTextColor(Color.parseColor("#ff292929"));
            questionView.setTextColor(Color.parseColor("#ff494949"));
            TextViewDrawableUtils.setCompoundDrawable(getContext(), questionView, R.drawable.icon_wenjuan_right_night, 0, TextViewDrawableUtils.Direction.RIGHT);
            questionView.setBackgroundResource(R.drawable.bg_two_session_wenjuan_btn_night);
        }
    }
}
