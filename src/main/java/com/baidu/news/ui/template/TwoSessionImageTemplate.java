/*
 * Binds a news item to a card with one large cover image, a title and an abstract. onInflatView
 * inflates the layout into this view and looks up the three views. onSetUpView then sizes the
 * cover from the screen width, loads the first image, themes the divider and image alpha, and
 * collapses whichever text is empty.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class TwoSessionImageTemplate extends TemplateBaseView {
    private static final String logTag = TwoSessionImageTemplate.class.getSimpleName();
    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView absView;

    public TwoSessionImageTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        // Inflates into this view itself before the lookups, and onSetUpView dereferences all
        // three views found there.
        mInflater.inflate(R.layout.two_sessions_img_template, this);
        initView();
    }

    protected void initView() {
        coverView = (SimpleDraweeView) findViewById(R.id.single_big_img);
        titleView = (TextView) findViewById(R.id.single_big_title);
        absView = (TextView) findViewById(R.id.single_big_abs);
    }

    @Override
    protected void onSetUpView() {
        if (mDividerView != null) {
            mDividerView.setBackgroundColor(ResourceUtil.getColor(
                    mViewMode == ThemeMode.LIGHT ? R.color.feed_divider_n1_1_day :
                            R.color.feed_divider_n1_1_night)
            );
        }

        // Same sizing rule as the GIF card: screen width minus two horizontal margins, with height
        // scaled by the configured height/width integers. For example, 720 px of content width
        // with a 3:2 ratio gives round(720 / 3 * 2) = 480.
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        int screenWidth = AppUtils.getScreenWidth(NewsApplication
                .getInstance())
                - NewsApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.item_margin_horizontal) * 2;
        int px_height = NewsApplication.getInstance().getResources()
                .getInteger(R.integer.feed_list_big_image_height);
        int px_width = NewsApplication.getInstance().getResources()
                .getInteger(R.integer.feed_list_big_image_width);
        params.width = screenWidth;
        params.height = Math.round((float) screenWidth / px_width * px_height);
        coverView.setLayoutParams(params);

        // When there are no images, showImage is still called, with an empty URL.
        if (mNews.images != null && mNews.images.size() > 0) {
            showImage(coverView, mNews.images.get(0), true);
        } else {
            showImage(coverView, "", true);
        }

        setTitleAttribute(titleView, false);
        setAbsAttribute(absView, false);

        // Day mode uses mAlpha; every other mode uses a fixed alpha of 102.
        if (mViewMode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(coverView, mAlpha);
        } else {
            AppUtils.setImageAlpha(coverView, 102);
        }

        // A null or empty title or abstract collapses its view, so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(mNews.title) ? GONE : VISIBLE);
        absView.setVisibility(TextUtils.isEmpty(mNews.abstractText) ? GONE : VISIBLE);
    }
}
