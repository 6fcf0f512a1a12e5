/*
 * Renders a picture-channel item with three images, a title and a corner label. onInflatView
 * caches the views and sizes the image views: the first two share the triple width and height,
 * while the third gets its own width and a height derived from that width. onSetUpView configures
 * the corner label from the info type and corner text, applies day or night alpha and colors, and
 * loads images 0, 1 and 2 of mNews into the three views.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片频道:一条图集，三张图片
 */
public class PicChannelTripplePicTemplate extends TemplateBaseView {

    private static final String TAG = PicChannelTripplePicTemplate.class.getSimpleName();

    private TextView titleView;
    private SimpleDraweeView imageOne;
    private SimpleDraweeView imageTwo;
    private SimpleDraweeView imageThree;
    private TextView cornerView;

    private int imageWidth;
    private int thirdImageWidth;
    private int imageHeight;
    private int thirdImageHeight;

    private int titleColorDay;
    private int titleColorNight;

    public PicChannelTripplePicTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.pic_channel_three_img_template, this);

        titleView = (TextView) findViewById(R.id.txtPicNewsTitle);
        imageOne = (SimpleDraweeView) findViewById(R.id.imgPicNewsOne);
        imageTwo = (SimpleDraweeView) findViewById(R.id.imgPicNewsTwo);
        imageThree = (SimpleDraweeView) findViewById(R.id.imgPicNewsThree);
        cornerView = (TextView) findViewById(R.id.pic_channel_three_img_corner);


        imageWidth = TemplateSizes.getTripleImageWidth();
        imageHeight = TemplateSizes.getTripleImageHeight();

        thirdImageWidth = TemplateSizes.getThirdImageWidth();
        // The third image's height is computed from its own width, not taken from the shared
        // triple height.
        thirdImageHeight = TemplateSizes.getThirdImageHeight(thirdImageWidth);

        // 为imageview设置宽高
        ViewGroup.LayoutParams lp1 = imageOne.getLayoutParams();
        lp1.height = imageHeight;
        lp1.width = imageWidth;
        imageOne.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = imageTwo.getLayoutParams();
        lp2.height = imageHeight;
        lp2.width = imageWidth;
        imageTwo.setLayoutParams(lp2);

        ViewGroup.LayoutParams lp3 = imageThree.getLayoutParams();
        lp3.height = thirdImageHeight;
        lp3.width = thirdImageWidth;
        imageThree.setLayoutParams(lp3);


        titleColorDay = getContext().getResources().getColor(R.color.title_bar_title_color);
        titleColorNight = getContext().getResources().getColor(R.color.title_bar_title_night_color);
    }

    @Override
    protected void onSetUpView() {

        setTitleAttribute(titleView);
        // Zero means no left icon; it stays zero unless the info type is "image".
        int imgRes = 0;

        // && binds tighter than ||: the label shows for an "image" info type or for any non-empty
        // corner text.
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
            cornerView.setText("");
        }
        // Called on both branches, so a zero imgRes removes any left icon.
        cornerView.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);

        // The same alpha is applied to all three images for the current theme.
        if (mViewMode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageOne, mAlpha);
            AppUtils.setImageAlpha(imageTwo, mAlpha);
            AppUtils.setImageAlpha(imageThree, mAlpha);

            cornerView.setTextColor(titleColorDay);
            cornerView.setBackgroundResource(R.drawable.day_feed_corner_bg);
        } else {
            AppUtils.setImageAlpha(imageOne, mAlphaNight);
            AppUtils.setImageAlpha(imageTwo, mAlphaNight);
            AppUtils.setImageAlpha(imageThree, mAlphaNight);

            cornerView.setTextColor(titleColorNight);
            cornerView.setBackgroundResource(R.drawable.night_feed_corner_bg);
        }

        // Indices 0, 1 and 2 are read directly, so mNews.images must hold at least three images;
        // fewer makes get throw IndexOutOfBoundsException.
        Image cover = mNews.images.get(0);
        showImage(imageOne, cover, true);

        Image secondCover = mNews.images.get(1);
        showImage(imageTwo, secondCover, true);

        Image thirdCover = mNews.images.get(2);
        showImage(imageThree, thirdCover, true);
    }
}
