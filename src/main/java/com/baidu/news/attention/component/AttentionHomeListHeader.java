/*
 * Header row of the attention home list, with a title, a TTS switch and a divider inflated from
 * attention_home_list_header. setupViewMode passes the theme on to the switch. It also swaps the
 * row's background selector, the title colour and the divider colour between LIGHT and every other
 * mode.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.TTSSwitchButton;

/**
 * All three constructors inflate the same layout, so the child fields are set however the header
 * is created.
 */
public class AttentionHomeListHeader extends RelativeLayout {
    private TextView titleView;
    private TTSSwitchButton ttsSwitch;
    private View divider;

    public AttentionHomeListHeader(Context context) {
        super(context);
        initViews(context);
    }

    public AttentionHomeListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AttentionHomeListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.attention_home_list_header, this);
        titleView = (TextView) findViewById(R.id.attention_home_header_name);
        ttsSwitch = (TTSSwitchButton) findViewById(R.id.id_tts_switch);
        divider = findViewById(R.id.attention_home_header_div);
    }

    /**
     * Any mode other than LIGHT uses the night resources.
     */
    public void setupViewMode(ThemeMode viewMode) {
        ttsSwitch.setViewMode(viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            setBackgroundResource(R.drawable.info_news_list_selector);
            titleView.setTextColor(getResources().getColor(R.color.day_attention_home_c1));
            divider.setBackgroundColor(getResources().getColor(R.color.list_divider));
        } else {
            setBackgroundResource(R.drawable.info_news_list_selector_night);
            titleView.setTextColor(getResources().getColor(R.color.night_attention_home_c1));
            divider.setBackgroundColor(getResources().getColor(R.color.list_diver_for_home_list_night));
        }
    }
}
