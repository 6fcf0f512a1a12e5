/*
 * Static helpers for feed templates: image widths and heights derived from the shorter screen side
 * and dimension resources, a factory from an integer template type to a view, the mapping from a
 * News layout string to that integer, and a short-label truncation.
 */
package com.baidu.news.ui.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.util.NewsNavigationUtil;

public class TemplateUtils {

    public static int getTripleImageWidth() {
        // Uses the m1 margin on both sides and two gaps between three images.
        return computeImageWidth(R.dimen.feed_template_m1, R.dimen.feed_template_triple_img_gap);
    }

    public static int computeImageWidth(int marginDimenId, int gapDimenId) {
        // Width = (shorter side − 2×margin − 2×gap) / 3, truncated. For example, (1080 − 60 − 12)
        // / 3 = 336.
        return (int) ((getScreenMinSide(NewsApplication.getContext())
                - NewsApplication.getContext().getResources().getDimensionPixelSize(marginDimenId) * 2
                - 2 * NewsApplication.getContext().getResources().getDimensionPixelSize(gapDimenId)) / 3f);
    }

    public static int computeImageHeight(int singleImgWidth) {
        int singleImgHeight = NewsApplication.getContext().getResources().getInteger(R.integer.feed_list_small_image_height);
        int singleImageRatio = NewsApplication.getContext().getResources().getInteger(R.integer.feed_list_small_image_width);
        // Scales by the configured small-image ratio and truncates rather than rounds. For
        // example, width 336 with width integer 3 and height integer 2 gives 224.
        return (int) ((float) singleImgWidth / singleImageRatio * singleImgHeight);
    }

    public static int getScreenMinSide(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Using the shorter side gives the same sizes in portrait and landscape.
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Several types share a view class: 1 and 7 give SingleImageTemplate, 3 and 6 give
     * BigImageTemplate, and 4 and 5 give BigVideoTemplate. Any type outside 0–8 returns null.
     */
    public static View createTemplateView(int type, Activity act) {
        BaseFeedItemView templateView = null;
        switch (type) {
            case 0:
                templateView = new NoPicTemplate(act);
                break;
            case 1:
                templateView = new SingleImageTemplate(act);
                break;
            case 2:
                templateView = new TripleImageTemplate(act);
                break;
            case 3:
                templateView = new BigImageTemplate(act);
                break;
            case 4:
                templateView = new BigVideoTemplate(act);
                break;
            case 5:
                templateView = new BigVideoTemplate(act);
                break;
            case 6:
                templateView = new BigImageTemplate(act);
                break;
            case 7:
                templateView = new SingleImageTemplate(act);
                break;
            case 8:
                templateView = new SingleImageThreeLinesTemplate(act);
                break;
            default:
                break;
        }
        return templateView;

    }
    /**
     * Maps a News layout string to a type for createTemplateView. Null data, non-News data, an
     * empty layout or an unknown layout all give 0, the text template, and "image1" is decided by
     * NewsNavigationUtil.
     */
    public static int getTemplateType(Object data) {
        if (null != data) {
            if (data instanceof News) {
                News news = (News) data;
                String layout = news.layout;
                if (!TextUtils.isEmpty(layout)) {
                    if (layout.equals("text")) {
                        return 0;
                    } else if (layout.equals("image1")) {
                        return NewsNavigationUtil.getTemplateType(news);
                    } else if (layout.equals("textimage3")) {
                        return 2;
                    } else if (layout.equals("bigimage")) {
                        return 3;
                    } else if (layout.equals("bigvideo")) {
                        return 5;
                    } else if ("s_feedtop_textimage".equals(layout)) {
                        return 7;
                    } else if ("s_feed_bigimage".equals(layout)) {
                        return 6;
                    } else if ("tabvideo".equals(layout)) {
                        return 4;
                    }
                }
            }
        }
        return 0;
    }

    public static void setShortText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else if (text.length() > 5) {
            textView.setText(text.substring(0, 4) + "...");
        } else {
            textView.setText(text);
        }
    }
}
