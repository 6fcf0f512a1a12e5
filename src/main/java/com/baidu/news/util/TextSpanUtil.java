/*
 * Builds news titles that begin with a tag span. The tag name, plus a "%%drawable%%" marker and
 * the red count when that count is positive, is covered by a DrawableTextSpan, and the title text
 * follows it. The marker holds the place of a divider drawable. measureWidth accounts for this by
 * measuring the text without the marker and adding the drawable's width and padding.
 */
package com.baidu.news.util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.ui.widget.DrawableTextSpan;

public class TextSpanUtil {

    public static float measureWidth(DrawableHolder drawable, Paint paint, CharSequence text, int start, int end) {
        String s = text.toString().substring(start, end);
        // Only a range containing exactly one marker is measured this way. A range with none, or
        // with two or more, is measured as plain text with the marker characters included.
        if (hasPlaceholder(s)){
            // Example: text width 40, drawable width 2 and padding 5 give 40 + 2 + 5 + 5 = 52,
            // because the single padding value is added twice.
            return paint.measureText(s.replaceAll("%%drawable%%", ""))+(drawable.getDrawable().getIntrinsicWidth()+drawable.getPadding()+drawable.getPadding());
        }else{
            return paint.measureText(text, start, end);
        }
    }


    public static boolean hasPlaceholder(String text){
        // True only when the marker occurs once, which is when its first and last index coincide.
        return text.contains("%%drawable%%") && text.indexOf("%%drawable%%") == text.lastIndexOf("%%drawable%%");
    }

    public static boolean hasTag(News news){
        // buildTagText reads news.ctag without a null check, so this test must pass before it is
        // called.
        return  news.ctag != null && news.ctag.isValid() && !TextUtils.isEmpty(news.ctag.name);
    }

    public static StringBuilder buildTagText(News news){

        // Example: name "Hot" with redCount 3 gives "Hot%%drawable%%3"; a count of zero or less
        // gives just "Hot".
        StringBuilder sb = new StringBuilder(news.ctag.name);

        if (news.redCount > 0)
        {
            sb.append("%%drawable%%").append(news.redCount);
        }

        return sb;
    }
    public static DrawableHolder createDivider(){
        Resources res = NewsApplication.getContext().getResources();
        int padding = res.getDimensionPixelSize(R.dimen.dimens_5dp);
        Drawable d = res.getDrawable(R.drawable.ic_tag_split);
        // Keeps the drawable's intrinsic width but fixes its height to the dimen_7 size. The
        // dimens_5dp padding applies to left and right only.
        d.setBounds(0, 0, d.getIntrinsicWidth(), res.getDimensionPixelOffset(R.dimen.dimen_7));
        DrawableHolder hd = new DrawableHolder(d);
        hd.setPadding(padding, 0, padding, 0);
        return hd;
    }

    public static CharSequence buildTitleSpan(Paint paint, News news, CharSequence txt,boolean NightMode){
        Resources res = NewsApplication.getContext().getResources();

        int bgColor = !NightMode?res.getColor(R.color.day_color_main_indicator):res.getColor(R.color.night_color_main_indicator);
        int txtColor = !NightMode?res.getColor(R.color.title_tag_text_color):res.getColor(R.color.night_title_tag_text_color);
        int pad = res.getDimensionPixelSize(R.dimen.feed_template_title_tag_margin_right);
        int offset = res.getDimensionPixelSize(R.dimen.feed_template_title_tag_margin_top);

        // The tag text is 6dp smaller than the title paint's size.
        float TxtSize = paint.getTextSize()-res.getDimension(R.dimen.dimens_6dp);

        StringBuilder st = buildTagText(news);
        DrawableTextSpan spanClosable = new DrawableTextSpan(bgColor,txtColor,TxtSize)
                .withHorizontalPadding(pad)
                .withVerticalOffset(offset);

        // Attaches the divider under the same condition that made buildTagText insert the marker.
        if (news.redCount > 0)
        {
            DrawableHolder hd = createDivider();
            spanClosable.withDrawable(hd);

        }

        // The length is taken before the title is appended, so the span covers only the tag.
        int tagLen = st.length();
        st.append(txt);

        SpannableString span = new SpannableString(st);
        span.setSpan(spanClosable, 0, tagLen, 33);
        return span;
    }
}
