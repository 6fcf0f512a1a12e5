/*
 * Icon-only attention button. The two setters show the day or night icon selector and clear the
 * text.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.news.R;

public class DrawableAttentionBtn extends AttentionButton {
    public DrawableAttentionBtn(Context context) {
        super(context, null);
    }

    public DrawableAttentionBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable() {
        setDrawableProperty(R.drawable.attention_btn_icon_selector);
    }

    public void setDrawableNight() {
        setDrawableProperty(R.drawable.attention_btn_icon_selector_night);
    }
}
