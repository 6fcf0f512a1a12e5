/*
 * Attention button whose label and background show the follow state. setSelected swaps the label,
 * and the two setters apply the day or night text colours and background selectors.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.news.R;

public class CompoundAttentionBtn extends AttentionButton{

    public CompoundAttentionBtn(Context context) {
        super(context, null);
    }

    public CompoundAttentionBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompoundProperty() {
        setTxtAndBgProperty(R.color.attention_btn_txt_color, R.drawable.attention_btn_bg_selector);
    }

    public void setCompoundPropertyNight(){
        setTxtAndBgProperty(R.color.attention_btn_txt_color_night, R.drawable.attention_btn_bg_selector_night);
    }

    /**
     * Also runs when the handler flips the state after a successful request, so the label follows
     * the follow status.
     */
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
