package com.baidu.news.base.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.news.R;

/**
 * A top bar whose operate icon shows whether news is being read aloud.
 */
public class TtsTopBar extends TopBar {

    public TtsTopBar(Context context) {
        super(context);
    }

    public TtsTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaying() {
        setOperateDrawable(R.drawable.day_home_tts_play_icon);
    }

    public void setNormal() {
        setOperateDrawable(R.drawable.day_home_tts_icon);
    }
}
