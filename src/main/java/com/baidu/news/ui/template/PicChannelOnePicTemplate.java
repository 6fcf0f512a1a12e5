/*
 * Renders a picture-channel item showing one cover image with a title and a corner label.
 * onInflatView caches the views, computes one-picture sizes and loads the day and night corner
 * text colors. onSetUpView styles the title, configures the corner label from the info type and
 * corner text, applies theme alpha and colors, and shows the first image when there is one.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片频道:一条图集，一张图片
 */
public class PicChannelOnePicTemplate extends TemplateBaseView {

    private static final String TAG = PicChannelOnePicTemplate.class.getSimpleName();

    TextView titleView;
    SimpleDraweeView imageView;
    TextView cornerView;

    private int imageWidth;
    private int imageHeight;

    private int titleColorDay;
    private int titleColorNight;

    public PicChannelOnePicTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.pic_channel_one_img_template, this);

        titleView = (TextView) findViewById(R.id.txtPicNewsTitle);
        imageView = (SimpleDraweeView) findViewById(R.id.imgPicNewsOne);
        cornerView = (TextView) findViewById(R.id.pic_channel_one_img_corner);

        imageWidth = TemplateSizes.getOnePicWidth();
        imageHeight = TemplateSizes.getOnePicHeight(imageWidth);

        titleColorDay = getContext().getResources().getColor(R.color.title_bar_title_color);
        titleColorNight = getContext().getResources().getColor(R.color.title_bar_title_night_color);
    }

    @Override
    protected void onSetUpView() {

        setTitleAttribute(titleView);
        // Zero means no left icon; it stays zero unless the info type is "image".
        int imgRes = 0;

        // Because && binds tighter than ||, the label is shown when the info type is "image" or
        // when the corner text is non-empty, e.g. a non-image item with corner text shows text
        // without an icon.
        if (!TextUtils.isEmpty(mNews.infoType) && (mNews.infoType.equals("image")) ||
                !TextUtils.isEmpty(mNews.cornerText)) {
            cornerView.setVisibility(View.VISIBLE);

            // 根据类型设置角标图标
            if (!TextUtils.isEmpty(mNews.infoType) && (mNews.infoType.equals("image"))) {
                if (mViewMode == ThemeMode.LIGHT) {
                    imgRes = R.drawable.day_feed_corner_type_image;
                } else {
                    imgRes = R.drawable.night_feed_corner_type_image;
                }
            }

            cornerView.setText(mNews.cornerText);
        } else {
            cornerView.setVisibility(View.GONE);
            // The hidden label's text is also cleared.
            cornerView.setText("");
        }
        // Called on both branches, so when imgRes is zero any left icon on the label is removed.
        cornerView.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);

        if (mViewMode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageView, mAlpha);
            cornerView.setTextColor(titleColorDay);
            cornerView.setBackgroundResource(R.drawable.day_feed_corner_bg);
        } else {
            AppUtils.setImageAlpha(imageView, mAlphaNight);
            cornerView.setTextColor(titleColorNight);
            cornerView.setBackgroundResource(R.drawable.night_feed_corner_bg);
        }

        // With no images nothing is loaded and only a log line is written.
        if (null != mNews.images && mNews.images.size() != 0) {
            Image cover = mNews.images.get(0);
            showImage(imageView, cover, true);
        } else {
            Logger.log("Picture channel has no images!" + mNews.newsId + " title:" + mNews.title);
        }
    }
}
