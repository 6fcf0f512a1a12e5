package com.baidu.news.ui.template;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.ui.widget.EllipsizingTextView;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * This template shows three equal images below a title, each sized from FeedTemplateHelper's width
 * and height.
 */
public class TrippleImageTemplate extends TemplateOperateBarBaseView {
    private static final String TAG5 = TrippleImageTemplate.class.getSimpleName();
    private SimpleDraweeView image1View;
    private SimpleDraweeView image2View;
    private SimpleDraweeView image3View;
    private EllipsizingTextView titleView;
    private int imageWidth;
    private int imageHeight;

    public TrippleImageTemplate(final Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.tripple_image_template, this);
        initView();
    }

    protected void initView() {
        imageWidth = FeedTemplateHelper.getImageWidth();
        imageHeight = FeedTemplateHelper.getImageHeight(imageWidth);

        titleView = (EllipsizingTextView) findViewById(R.id.tripple_title);
        image1View = (SimpleDraweeView) findViewById(R.id.tripple_img_1);
        ViewGroup.LayoutParams params = image1View.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        image1View.setLayoutParams(params);

        image2View = (SimpleDraweeView) findViewById(R.id.tripple_img_2);
        params = image2View.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        image2View.setLayoutParams(params);

        image3View = (SimpleDraweeView) findViewById(R.id.tripple_img_3);
        params = image3View.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        image3View.setLayoutParams(params);

        // The title may wrap to at most three lines before ellipsizing.
        titleView.setMaxLines(3);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        setTitleAttribute(titleView);
        Image img1, img2, img3;
        // With fewer than three images, all three slots get an empty Image. For example, two
        // images show none, not two.
        if (mNews != null && mNews.images != null && mNews.images.size() >= 3) {
            img1 = mNews.images.get(0);
            img2 = mNews.images.get(1);
            img3 = mNews.images.get(2);
        } else {
            img1 = new Image();
            img2 = new Image();
            img3 = new Image();
        }
        showImage(image1View, img1);
        showImage(image2View, img2);
        showImage(image3View, img3);
        if(mViewMode == ThemeMode.LIGHT) {
            // Image alpha follows the view mode so images dim at night.
            AppUtils.setImageAlpha(image1View, mAlpha);
            AppUtils.setImageAlpha(image2View, mAlpha);
            AppUtils.setImageAlpha(image3View, mAlpha);
        } else {
            AppUtils.setImageAlpha(image1View, mAlphaNight);
            AppUtils.setImageAlpha(image2View, mAlphaNight);
            AppUtils.setImageAlpha(image3View, mAlphaNight);
        }
    }

}
