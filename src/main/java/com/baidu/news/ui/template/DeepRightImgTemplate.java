/*
 * Renders a deep-news feed item with a title, a small image, a summary, an author and a pay tip.
 * onInflatView inflates the layout, caches its views and sizes the image from dimension resources.
 * onSetUpView then runs the base setup and fills the views from the inherited mNews.
 * buildTitleSpannable decides whether the title ends with a tag icon, and setViewModeForSummary
 * picks the summary color from the theme, the TTS state and the read state. Image alpha and the
 * author and pay-tip colors follow the day or night mode held in mViewMode.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.view.BorderDraweeView;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.deep.config.DeepSwitch;
import com.baidu.news.deep.view.span.DeepImageSpan;
import com.baidu.news.deep.view.span.DeepTextManager;
import com.baidu.news.model.Image;
import com.baidu.news.util.AppUtils;

/**
 * 深度新闻 文字+小图
 */
public class DeepRightImgTemplate extends TemplateOperateBarBaseView {
    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 图片
     */
    private BorderDraweeView imageView;

    /**
     * 摘要
     */
    private TextView summaryView;

    /**
     * 作者
     */
    private TextView authorView;

    /**
     * 付费提示
     */
    private TextView payTipView;

    public DeepRightImgTemplate(Context context) {
        super(context);

    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.item_deep_right_img_template, this);
        titleView = (TextView) findViewById(R.id.id_tv_title);
        imageView = (BorderDraweeView) findViewById(R.id.id_fresco_image);
        summaryView = (TextView) findViewById(R.id.id_tv_summary);
        authorView = (TextView) findViewById(R.id.id_tv_author);
        payTipView = (TextView) findViewById(R.id.id_tv_pay_tip);

        // The image is resized only when both the view and its layout params exist; the params are
        // cast to RelativeLayout's type, so the image's parent in the layout must be a
        // RelativeLayout.
        if (imageView != null) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (lp != null) {
                lp.width = (int) getResources().getDimension(R.dimen.deep_image_width);
                lp.height = (int) getResources().getDimension(R.dimen.deep_image_height);
                imageView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 构建标题，状态为2且开关打开时在标题末尾追加图标
     */
    private SpannableString buildTitleSpannable() {
        SpannableString spannable;

        // Without deep info the title is used as plain text, with no icon.
        if (mNews.deepInfo == null) {
            spannable = new SpannableString(mNews.title);
            return spannable;
        }

        // Only status 2 with the deep switch enabled gets the icon; every other status, and status
        // 2 with the switch off, falls back to the plain title.
        switch (mNews.deepInfo.status) {
            case 2:
                if (DeepSwitch.getInstance().isEnabled()) {
                    String titleText = mNews.title;

                    // The title is shortened to fit titleView first, so the icon appended after it
                    // still stays visible.
                    String realTile =
                            DeepTextManager.getInstance().ellipsizeTitle(titleView, titleText);

                    // Two spaces are appended and the image span replaces only the second one, so
                    // the first space separates text and icon; for a shortened title "Abc" (length
                    // 3) the text is "Abc  " and the span covers index 4 to 5.
                    spannable = new SpannableString(realTile + "  ");

                    spannable.setSpan(new DeepImageSpan(DeepTextManager.getInstance().getTagDrawable()), realTile.length() + 1,
                            realTile.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    spannable = new SpannableString(mNews.title);
                }
                break;

            default:
                spannable = new SpannableString(mNews.title);

                break;
        }

        return spannable;
    }

    @Override
    protected void onSetUpView() {
        // The base setup runs first, so everything set below overrides what it applied.
        super.onSetUpView();
        setTitleAttribute(titleView);
        // Title styling is applied before the text is set.
        titleView.setText(buildTitleSpannable());
        summaryView.setText(mNews.abstractText);

        // 设置摘要值颜色
        setViewModeForSummary(summaryView, titleView);

        // 设置图片
        if (mNews != null && mNews.images != null && !mNews.images.isEmpty()) {
            // Only the first image is shown; with no images an empty Image is passed so showImage
            // is still called with a non-null image.
            showImage(imageView, mNews.images.get(0), true);// 设置图片
        } else {
            showImage(imageView, new Image(), true);// 设置图片
        }

        // The author line prefers the attention bean's forum name, then the author info text if it
        // is non-empty; when neither exists, authorView's text is left unchanged.
        AttentionBean at = mNews.getAttentionBean();
        if (at != null) {
            authorView.setText(at.mForumName);
        } else if (mNews.authorInfo != null && !TextUtils.isEmpty(mNews.authorInfo.text)) {
            authorView.setText(mNews.authorInfo.text);
        }
        payTipView.setText(mNews.payInfo.text);

        //透明度
        if (mViewMode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(imageView, mAlpha);
            authorView.setTextColor(ResourceUtil.getColor(R.color.day_choice_c4));
            payTipView.setTextColor(ResourceUtil.getColor(R.color.day_choice_c4));
        } else {
            AppUtils.setImageAlpha(imageView, mAlphaNight);
            authorView.setTextColor(ResourceUtil.getColor(R.color.night_choice_c4));
            payTipView.setTextColor(ResourceUtil.getColor(R.color.night_choice_c4));
        }
    }

    /**
     * 设置摘要的颜色
     *
     * @param summary 深度新闻的摘要
     * @param title   深度新闻的标题
     */
    protected void setViewModeForSummary(TextView summary, TextView title) {

        // The read state is computed once and used by both theme branches.
        boolean isFontChange = isRead(mObject);

        if (summary != null) {
            if (mViewMode == ThemeMode.LIGHT) {
                // Checks run in a fixed order: a playing TTS item wins over the read state, which
                // wins over the default color, so an item that is both read and playing gets the
                // TTS color.
                if (isTTSPlayingNews(mNews)) {
                    summary.setTextColor(ResourceUtil
                            .getColor(R.color.feed_template_t11_tts_day));
                } else if (isFontChange || isTTSRead(mObject)) {
                    summary.setTextColor(mTitleReadColor);
                } else {
                    summary.setTextColor(ResourceUtil
                            .getColor(R.color.day_choice_c4));
                }
            } else {
                if (isTTSPlayingNews(mNews)) {
                    summary.setTextColor(ResourceUtil
                            .getColor(R.color.feed_template_t11_tts_night));
                } else if (isFontChange || isTTSRead(mObject)) {
                    summary.setTextColor(mTitleReadColorNight);
                } else {
                    summary.setTextColor(ResourceUtil
                            .getColor(R.color.night_choice_c4));
                }
            }
        }
    }
}
