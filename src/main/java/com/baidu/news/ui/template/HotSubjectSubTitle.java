/*
 * Subtitle bar shared by the hot-subject templates: a text between two dividers, inflated once by
 * whichever constructor runs. setupView hides the top divider at the first position and takes the
 * text from a HotSubjectNews. setupViewMode colours both dividers and the text for day or night.
 * The templates call setupView and then setupViewMode on each refresh.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.HotSubjectNews;
import com.baidu.news.model.News;

/**
 * HotSubject Subtitle.
 */
public class HotSubjectSubTitle extends RelativeLayout {

    private View divider1;

    private TextView titleText;

    private View divider2;

    public HotSubjectSubTitle(Context context) {
        super(context);
        inflateViews(context);
    }

    public HotSubjectSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    public HotSubjectSubTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hot_subject_sub_title_view, this);
        divider1 = findViewById(R.id.hot_subject_sub_div01_id);
        titleText = (TextView) findViewById(R.id.hot_subject_sub_title_id);
        divider2 = findViewById(R.id.hot_subject_sub_div02_id);
    }
    
    /**
     * setup views.
     */
    public void setupView(News news, int position) {
        // Position 0 hides divider1, so the first item has no top line. Every other position makes
        // it visible again, which restores it on a recycled view.
        divider1.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // For null or any other News type the text is left unchanged, so a recycled view keeps its
        // previous subtitle.
        if (news != null && news instanceof HotSubjectNews) {
            HotSubjectNews subject = (HotSubjectNews) news;
            titleText.setText(subject.subtitle);
        }
    }
    
    /**
     * setup view mode.
     */
    public void setupViewMode(ThemeMode viewMode) {
        // Both dividers always share one colour. Every mode other than LIGHT gets the night
        // colours.
        if (viewMode == ThemeMode.LIGHT) {
            divider1.setBackgroundColor(getResources().getColor(R.color.divider_for_video_list));
            titleText.setTextColor(getResources().getColor(R.color.feed_template_t7_day));
            divider2.setBackgroundColor(getResources().getColor(R.color.divider_for_video_list));
        } else {
            divider1.setBackgroundColor(
                    getResources().getColor(R.color.divider_for_video_list_night));
            titleText.setTextColor(getResources().getColor(R.color.feed_template_t7_night));
            divider2.setBackgroundColor(
                    getResources().getColor(R.color.divider_for_video_list_night));
        }
    }
}
