/*
 * Binds one cell of a two-column grid of attention items with a follow button. onInflatView
 * inflates the layout and caches its views. onSetUpView reads mObject as an AttentionBean and
 * mPosition to choose a column: even positions are left cells and odd positions are right cells,
 * with mirrored padding and divider margins. Theme colours are applied last. The follow button
 * gets the bean, the activity and the stored callback on each setup, so setAttentionCallback must
 * be called before setup for the callback to take effect.
 */
package com.baidu.news.attention.ui.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.component.DrawableAttentionBtn;
import com.baidu.news.attention.model.AttentionBean;

/**
 * 搜索关注item
 *
 */
public class HotTopicItemTemp extends BaseRelativeLayoutTemp {

    private TextView nameView;
    private View divider, bottomDivider;
    private DrawableAttentionBtn followBtn;
    /**
     * Given to the follow button on every setup. It stays null until setAttentionCallback is
     * called.
     */
    private AttentionApi.AttentionCallback attentionCallback;

    public HotTopicItemTemp(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.attention_hot_topic_item, this);
        nameView = (TextView)findViewById(R.id.attention_hot_topic_name);
        followBtn = (DrawableAttentionBtn)findViewById(R.id.attention_hot_topic_follow);
        divider = findViewById(R.id.attention_hot_topic_div);
        bottomDivider = findViewById(R.id.attention_hot_topic_bottom_div);
    }

    @Override
    protected void onSetUpView(ThemeMode mode) {
        // mObject must be an AttentionBean and mContext an Activity; otherwise the casts throw
        // ClassCastException.
        AttentionBean bean = (AttentionBean)mObject;
        nameView.setText(bean.mForumName);
        // Positions 0, 2, 4 are left cells and positions 1, 3, 5 are right cells.
        boolean isLeft = mPosition % 2 == 0;
        followBtn.setSelected(bean.isFollow());
        followBtn.setPostParams(bean, (Activity)mContext);
        followBtn.setAttentionStatusCallback(attentionCallback);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomDivider.getLayoutParams();

        // A left cell shows the divider, takes a 22dp left padding and insets its bottom divider
        // 8dp from the left. A right cell mirrors this on the right and makes the divider
        // INVISIBLE, which keeps its space.
        if (isLeft) {
            divider.setVisibility(View.VISIBLE);
            setPadding(getResources().getDimensionPixelOffset(R.dimen.dimens_22dp), 0, 0, 0);
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_8dp);
            params.rightMargin = 0;
        } else {
            divider.setVisibility(View.INVISIBLE);
            setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.dimens_22dp), 0);
            params.leftMargin = 0;
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimens_8dp);
        }
        // Setting the params again after changing them applies the new margins.
        bottomDivider.setLayoutParams(params);

        if (mode == ThemeMode.LIGHT) {
            nameView.setTextColor(getResources().getColor(R.color.day_search_attention_c2));
            followBtn.setDrawable();
            divider.setBackgroundColor(getResources().getColor(R.color.day_search_attention_c5));
            bottomDivider.setBackgroundColor(getResources().getColor(R.color.day_search_attention_c5));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.night_search_attention_c2));
            followBtn.setDrawableNight();
            divider.setBackgroundColor(getResources().getColor(R.color.night_search_attention_c5));
            bottomDivider.setBackgroundColor(getResources().getColor(R.color.night_search_attention_c5));
        }
    }

    @Override
    protected void setupBackgroundMode(ThemeMode mode) {
        // Light mode uses the day selector background and night mode uses the night selector
        // background.
        if (mode == ThemeMode.LIGHT) {
            this.setBackgroundResource(R.drawable.search_sug_bg_selector);
        } else {
            this.setBackgroundResource(R.drawable.night_search_sug_bg_selector);
        }
    }

    public void setAttentionCallback(AttentionApi.AttentionCallback cb) {
        attentionCallback = cb;
    }
}
