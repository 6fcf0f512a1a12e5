/*
 * The text-to-speech icon for the top bar. Playing and normal are shown only through the view's
 * selected state, which the colour state lists loaded in setViewMode can follow. The text label is
 * hidden when the view is built.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.videoplayer.R;

public class TopBarTtsIcon extends LinearLayout {

    private ImageView iconView;

    private TextView textView;

    public TopBarTtsIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        // The view takes its drawable state from its parent, so pressed and similar states on the
        // parent show here as well.
        setDuplicateParentStateEnabled(true);
        inflate(context, R.Layouts.top_bar_tts_right, this);

        iconView = (ImageView) findViewById(R.Ids.id_top_bar_tts_icon);
        textView = (TextView) findViewById(R.Ids.id_top_bar_tts_text);
        // The label is hidden from the start; setViewMode still gives it colours.
        textView.setVisibility(GONE);
    }

    public void setPlaying() {
        setSelected(true);
    }

    public void setNormal() {
        setSelected(false);
    }

    public void setViewMode(ThemeMode viewMode) {
        // A null mode leaves the current resources as they are; every mode other than LIGHT gets
        // the night resources.
        if (viewMode != null) {
            if (viewMode == ThemeMode.LIGHT) {
                textView.setTextColor(getResources().getColorStateList(R.Colors.top_bar_tts_text_selector));
                iconView.setImageResource(R.Drawables.bg_top_bar_tts_icon);
            } else {
                textView.setTextColor(getResources().getColorStateList(R.Colors.top_bar_tts_text_night_selector));
                iconView.setImageResource(R.Drawables.bg_top_bar_tts_icon_night);
            }
        }
    }
}
