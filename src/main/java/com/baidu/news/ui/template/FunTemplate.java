/*
 * Renders an entertainment feed item with one image, a text block, its source and time, plus an
 * animated icon while text-to-speech plays this item. onInflatView caches the views and the site
 * and time colors for day and night. onSetUpView shows the text built by buildSummary, or the
 * title when that text is empty, then loads the first image and applies theme alpha, colors and
 * the TTS icon. buildSummary joins the text parts of mNews with bold tags removed.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.model.Part;
import com.baidu.news.model.TextPart;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 娱乐feed单条模板
 * 一个图片
 */
public class FunTemplate extends TemplateBaseView {

    private static final String TAG = FunTemplate.class.getSimpleName();

    /**
     * 图片
     */
    private SimpleDraweeView imageView;

    /**
     * 标题和摘要展示区域
     */
    private TextView titleView;

    /**
     * 来源
     */
    private TextView siteView;

    /**
     * 时间
     */
    private TextView timeView;

    /**
     * 播放TTS的图标
     */
    private ImageView ttsIcon;
    private AnimationDrawable ttsAnimation;

    private int siteColorDay;
    private int siteColorNight;

    public FunTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.fun_template, this);

        titleView = (TextView) findViewById(R.id.text);
        imageView = (SimpleDraweeView) findViewById(R.id.image);
        siteView = (TextView) findViewById(R.id.site);
        timeView = (TextView) findViewById(R.id.time);
        ttsIcon = (ImageView) findViewById(R.id.news_tts_icon);
        siteColorDay = getContext().getResources().getColor(
                R.color.color_ff999999);
        siteColorNight = getContext().getResources().getColor(
                R.color.fun_list_site_color_night);
    }

    @Override
    protected void onSetUpView() {
        // 有图片样式
        if (mNews.images.size() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        //设置标题样式
        setTitleAttribute(titleView);
        String summary = buildSummary(mNews);
        // Text built from the parts takes precedence over the title; an item with no text parts
        // gives an empty string and falls back to the title.
        if (summary == null || summary.isEmpty()) {
            titleView.setText(mNews.title);
        } else {
            titleView.setText(summary);
        }

        siteView.setText(mNews.site);//设置文章来源
        // publishTime is a string that must hold a number; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        timeView.setText(TimeFormatter.formatShortTime(Long.parseLong(mNews.publishTime)));

        //设置图片
        showImage(imageView, TemplateSizes.getFirstImage(mNews), true, true);
        //透明度设置
        if (mViewMode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageView, mAlpha);
            // The icon shows and animates only when this item is the TTS item and TtsManager
            // reports it is playing; otherwise it is hidden. The drawable on ttsIcon must be an
            // AnimationDrawable for the cast.
            if (isTTSPlayingNews(mNews)) {
                if (TtsManager.getInstance(NewsApplication.getContext()).isPlaying()) {
                    ttsIcon.setVisibility(View.VISIBLE);
                    ttsAnimation = (AnimationDrawable) ttsIcon.getDrawable();
                    ttsAnimation.start();
                } else {
                    ttsIcon.setVisibility(View.GONE);
                }

            } else {
                ttsIcon.setVisibility(View.GONE);
            }

            siteView.setTextColor(siteColorDay);
            timeView.setTextColor(siteColorDay);
        } else {
            AppUtils.setImageAlpha(imageView, mAlphaNight);
            if (isTTSPlayingNews(mNews)) {
                if (TtsManager.getInstance(NewsApplication.getContext()).isPlaying()) {
                    ttsIcon.setVisibility(View.VISIBLE);
                    // The night arrow resource is set before getDrawable, so the animation started
                    // is the night one; the day branch uses the drawable already on the view.
                    ttsIcon.setImageResource(R.drawable.tts_news_play_arrow_night);
                    ttsAnimation = (AnimationDrawable) ttsIcon.getDrawable();
                    ttsAnimation.start();
                } else {
                    ttsIcon.setVisibility(View.GONE);
                }
            } else {
                ttsIcon.setVisibility(View.GONE);
            }

            siteView.setTextColor(siteColorNight);
            timeView.setTextColor(siteColorNight);
        }
    }

    /**
     * Walks parts in order and joins the text of type-1 parts with "<b>" and "</b>" removed, one
     * part per line.
     */
    private String buildSummary(News news) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < news.parts.size(); i++) {
            Part p = news.parts.get(i);
            // 类型1为文本段落
            if (p.type == 1) {
                TextPart textPart = (TextPart) p;
                String temp = textPart.text.replace("<b>", "");
                String text = temp.replace("</b>", "");

                result.append(text);
                // A newline follows each text part unless it is the last part of the whole list;
                // if the list ends with a non-text part, the last text still gets a newline,
                // removed below. Parts [text "a", text "<b>b</b>", image] give "a\nb\n", then
                // "a\nb".
                if (i < news.parts.size() - 1) {
                    result.append("\n");
                }
            }
        }
        String retStr = result.toString();
        // Only one trailing newline is removed; lastIndexOf finds that final one.
        if (retStr.endsWith("\n")) {
            retStr = retStr
                    .substring(0, retStr.lastIndexOf("\n"));
        }
        return retStr;
    }
}
