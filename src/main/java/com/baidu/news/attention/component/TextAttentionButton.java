/*
 * Text-only attention button. Its label switches between the followed and follow strings with the
 * selected state, and its colour comes from the day or night text-only colour list.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.news.R;

public class TextAttentionButton extends AttentionButton {
    /**
     * Only the inflation constructor exists, so this button can be created only from a layout or
     * with an explicit AttributeSet.
     */
    public TextAttentionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextProperty() {
        setTxtProperty(R.color.attention_btn_txtonly_color);
    }

    public void setTextPropertyNight() {
        setTxtProperty(R.color.attention_btn_txtonly_color_night);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setText(R.string.my_attentioned_title);
        } else {
            setText(R.string.my_attention_title);
        }
    }
}
