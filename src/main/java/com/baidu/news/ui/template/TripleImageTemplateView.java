/*
 * Feed item with a title above three images of equal size. inflateLayout inflates the layout and
 * immediately sizes all three image views from TemplateUtils, using the triple-image width and a
 * height computed from it, and caps the title at three lines. refreshContent runs the parent's
 * refresh first, then sets the title, then loads the first three images of the news item. Finally
 * it applies the light or night image alpha to each view.
 */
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
 * 三图标题View
 */

public class TripleImageTemplateView extends FeedOperateBar {

    private static final String TAG = "ab";
    private EllipsizingTextView titleView;
    private SimpleDraweeView imageView1;
    private SimpleDraweeView imageView2;
    private SimpleDraweeView imageView3;
    private int imageWidth;
    private int imageHeight;

    public TripleImageTemplateView(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.tripple_image_template, this);
        // Runs right after inflation, so the title and image fields are set and sized before any
        // refreshContent call uses them.
        shouldLoadImage();
    }

    /**
     * 创建时确定显示的图片，注意配置尺寸，另：标题行数3行
     */
    protected void shouldLoadImage() {
        imageWidth = TemplateUtils.getTripleImageWidth();
        // The height is derived from the width, so all three views share one aspect ratio.
        imageHeight = TemplateUtils.computeImageHeight(imageWidth);
        titleView = (EllipsizingTextView) findViewById(R.id.tripple_title);
        imageView1 = (SimpleDraweeView) findViewById(R.id.tripple_img_1);
        // Each view's existing layout params are reused and only their width and height are
        // overwritten.
        ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
        lp1.height = imageHeight;
        lp1.width = imageWidth;
        imageView1.setLayoutParams(lp1);

        imageView2 = (SimpleDraweeView) findViewById(R.id.tripple_img_2);
        ViewGroup.LayoutParams lp2 = imageView2.getLayoutParams();
        lp2.height = imageHeight;
        lp2.width = imageWidth;
        imageView2.setLayoutParams(lp2);

        imageView3 = (SimpleDraweeView) findViewById(R.id.tripple_img_3);
        ViewGroup.LayoutParams lp3 = imageView3.getLayoutParams();
        lp3.height = imageHeight;
        lp3.width = imageWidth;
        imageView3.setLayoutParams(lp3);
        // Caps the title at three lines.
        titleView.setMaxLines(3);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        setTitleAttribute(titleView);
        Image image1;
        Image image2;
        Image image3;
        // All three views get blank Image objects unless at least three images exist. Example: an
        // item with two images loads three blank images, not two real ones and one blank. An item
        // with five uses only indexes 0 to 2.
        if (news != null && news.images != null && news.images.size() >= 3) {
            image1 = news.images.get(0);
            image2 = news.images.get(1);
            image3 = news.images.get(2);
        } else {
            image1 = new Image();
            image2 = new Image();
            image3 = new Image();
        }

        // Images load before the alpha is applied, and each view goes through the same loadImage
        // path.
        loadImage(imageView1, image1);

        loadImage(imageView2, image2);

        loadImage(imageView3, image3);

        // lightAlpha or nightAlpha is picked by theme and applied the same way to all three views.
        if (theme == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageView1, lightAlpha);
            AppUtils.setImageAlpha(imageView2, lightAlpha);
            AppUtils.setImageAlpha(imageView3, lightAlpha);
        } else {
            AppUtils.setImageAlpha(imageView1, nightAlpha);
            AppUtils.setImageAlpha(imageView2, nightAlpha);
            AppUtils.setImageAlpha(imageView3, nightAlpha);
        }
    }

}
