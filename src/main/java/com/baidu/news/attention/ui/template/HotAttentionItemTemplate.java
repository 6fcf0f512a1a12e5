/*
 * Displays one news entry tied to a forum as a list item, with forum name and icon, title, a
 * tagged label, publish time and one large image. onInflatView inflates the layout, stores the
 * child views in fields and sizes the image view. onSetUpView then fills those views from mNews
 * and applies theme colors through setViewMode, so every field is null until onInflatView has run.
 * The entry must carry at least one forum and one image URL, and a numeric publish time.
 */
package com.baidu.news.attention.ui.template;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.TimeFormatter;
import com.baidu.fresco.view.BorderDraweeView;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.model.News;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.ui.template.TemplateOperateBarBaseView;
import com.baidu.news.ui.template.TemplateSizes;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class HotAttentionItemTemplate extends TemplateOperateBarBaseView {
    private TextView nameView;
    private TextView timeView;
    private TextView titleView;
    private TextView labelView;
    private BorderDraweeView imageView;
    private SimpleDraweeView iconView;

    public HotAttentionItemTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.item_hot_attention, this);
        nameView = (TextView)findViewById(R.id.id_tv_name);
        iconView = (SimpleDraweeView)findViewById(R.id.id_fresco_icon);
        imageView = (BorderDraweeView)findViewById(R.id.id_fresco_image);
        titleView = (TextView)findViewById(R.id.id_tv_title);
        labelView = (TextView)findViewById(R.id.id_tv_label);
        timeView = (TextView)findViewById(R.id.id_tv_time);

        // The image height is derived from the width by TemplateSizes; the size is applied only
        // when the image view and its layout params exist, and the cast assumes the image sits in
        // a RelativeLayout.
        int imageWidth = TemplateSizes.getWidth();
        int imageHeight = TemplateSizes.getHeight(imageWidth);
        if (imageView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            if (params != null) {
                params.width = imageWidth;
                params.height = imageHeight;
                imageView.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        News news = mNews;
        // The first forum entry supplies both the name and the label, so an empty forumList throws
        // IndexOutOfBoundsException here.
        nameView.setText(news.forumList.get(0).mForumName);
        // Only the first image URL is shown; an empty imageUrls list throws
        // IndexOutOfBoundsException.
        showImage(imageView, news.imageUrls.get(0), true);
        setTitleAttribute(titleView);
        titleView.setText(news.title);
        // The forum name is wrapped in hash signs, so a forum named "Travel" shows as "#Travel#".
        labelView.setText("#" + news.forumList.get(0).mForumName + "#");
        // publishTime is held as a string, and a null, empty or non-numeric value throws
        // NumberFormatException before the theme colors are applied.
        timeView.setText(TimeFormatter.formatShortTime(Long.parseLong(news.publishTime)));
        setViewMode(news);
    }

    /**
     * LIGHT gets one palette and every other mode gets the night palette; both load the forum icon
     * with the comment_photo placeholder, a one-dp border converted to pixels and a border color
     * matching the mode.
     */
    private void setViewMode(News news) {
        if (mViewMode == ThemeMode.LIGHT) {
            nameView.setTextColor(ResourceUtil.getColor(R.color.color_000000));
            timeView.setTextColor(ResourceUtil.getColor(R.color.color_999999));
            labelView.setTextColor(ResourceUtil.getColor(R.color.color_4C8FFF));
            FrescoImageLoader.getInstance(NewsApplication.getContext())
                    .displayImageWithStyle(news.forumList.get(0).mForumIcon, iconView, NewsApplication.getContext().getResources()
                                    .getDrawable(R.drawable.comment_photo), 0xffeeeeee, true,
                            DisplayUtil.dpToPx(1.0F));
            AppUtils.setImageAlpha(imageView, mAlpha);
            mDividerView.setBackgroundColor(ResourceUtil.getColor(R.color.color_f5f5f5));
        } else {
            nameView.setTextColor(ResourceUtil.getColor(R.color.color_666666));
            timeView.setTextColor(ResourceUtil.getColor(R.color.color_444444));
            labelView.setTextColor(ResourceUtil.getColor(R.color.color_2454A4));
            FrescoImageLoader.getInstance(NewsApplication.getContext())
                    .displayImageWithStyle(news.forumList.get(0).mForumIcon, iconView, NewsApplication.getContext().getResources()
                                    .getDrawable(R.drawable.comment_photo), 0xff303030, true,
                            DisplayUtil.dpToPx(1.0F));
            // In night mode the icon is dimmed to 178 of 255, about 70 percent opacity.
            AppUtils.setImageAlpha(iconView, 178);
            AppUtils.setImageAlpha(imageView, mAlphaNight);
            mDividerView.setBackgroundColor(ResourceUtil.getColor(R.color.color_151515));
        }
    }
}
