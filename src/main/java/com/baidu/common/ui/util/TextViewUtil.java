/*
 * Helpers for TextViews: cut text to a line limit with a trailing ellipsis, colour ranges of a
 * view's current text with spans, measure a view without a parent's limits, and apply a bundled
 * font. ellipsize measures with the view's own paint, so it should run after the view's text size
 * and typeface are set. The font is loaded once into a static field shared by all views.
 */
package com.baidu.common.ui.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextViewUtil {

    /**
     * Cached across calls. It stays null while loading fails, so the next call tries again.
     */
    private static Typeface typeface;

    /**
     * 字符串超过一定行数时截断并追加省略号
     * @param width 控件宽
     * @param maxLine 控制最大行数
     */
    public static String ellipsize(String text, TextView info, int width, int maxLine) {
        // Lays the text out at the given width with 6 dp of extra line spacing, using the view's
        // paint so the line breaks match what the view would draw.
        StaticLayout staticLayout = new StaticLayout(text, info.getPaint(),
                width, Layout.Alignment.ALIGN_NORMAL, 0, DimenUtil.dpToPx(info.getContext(), 6),
                true);

        // Text that fits within maxLine lines is returned unchanged.
        if (staticLayout.getLineCount()  > maxLine) {
            String append = "...";
            // Offset just past the last character of the last allowed line.
            int indexForFullString = staticLayout.getLineEnd(maxLine - 1);
            int index = indexForFullString;
            while(index < text.length()
                    && (""+text.charAt(indexForFullString)).equals("\r\n")) {
                String txt = staticLayout.getText().toString();
                int indexForLine = staticLayout.getLineStart(maxLine - 1);
                txt = txt.substring(indexForLine, index + 1);

                int rewidth = (int) (width - measureTextWidth(info, txt));
                if (rewidth <= 0) {
                    indexForFullString = index - 1;
                    break;
                }
                index += 1;
            }
            String ellString = staticLayout.getText().toString();
            // Example: maxLine 2, with the second line ending at offset 40, keeps offsets 0 to 38
            // (39 characters) and then appends the three dots.
            ellString = ellString.substring(0, indexForFullString - 1);
            text = ellString + append;
        }
        return text;
    }
    /**
     * Width in pixels at the view's current paint settings.
     */
    public static float measureTextWidth(TextView txt, String text) {
        return txt.getPaint().measureText(text);
    }
    /**
     * 设置两位色
     */
    public static void setTwoColorText(TextView info, int position, int firstColorID, int secColorID) {
        // Copies the text as a plain string, so any spans already on it are dropped and replaced.
        Spannable spannable = new SpannableString(info.getText().toString());
        // Requires 0 ≤ position ≤ length, or setSpan throws. Example: "12 replies" with position 2
        // gives "12" the first colour and the rest the second.
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(firstColorID)), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(secColorID)), position, info.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setText(spannable);
    }
    /**
     * 设置三位色
     */
    public static void setThreeColorText(TextView info, int position, int position2, int firstColorID, int secColorID,int threeColorID) {
        // Works like the two-colour version with an added middle range from position to position2.
        // The positions must not decrease.
        Spannable spannable = new SpannableString(info.getText().toString());
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(firstColorID)), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(secColorID)), position, position2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(threeColorID)), position2, info.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setText(spannable);
    }
    /**
     * 设置四位色
     */
    public static void setFourColorText(TextView info, int position, int position2, int position3, int firstColorID, int secColorID,int threeColorID,int fourColorID) {
        // Four ranges split at position, position2 and position3, which must be in order and
        // within the text.
        Spannable spannable = new SpannableString(info.getText().toString());
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(firstColorID)), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(secColorID)), position, position2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(threeColorID)), position2, position3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(info.getContext().getResources().getColor(fourColorID)), position3, info.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.setText(spannable);
    }

    /**
     * Holds a measured size in pixels.
     */
    public static class MeasuredSize {
        private int width;
        private int height;

        public MeasuredSize() {}

        public MeasuredSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static MeasuredSize measureView(View v) {
        //layoutParams为空时先进行必要的设置
        if (v instanceof RelativeLayout && v.getLayoutParams() == null) {
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // UNSPECIFIED in both directions yields the size the content wants with no parent limit,
        // so the view does not need to be attached.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new MeasuredSize(v.getMeasuredWidth(), v.getMeasuredHeight());
    }
    /**
     * 设置字体
     */
    public static void applyFont(Context context, TextView view) {
        // The asset is opened once. Any exception is swallowed, which leaves the view's current
        // typeface unchanged.
        if (typeface == null) {
            try {
                AssetManager assets = context.getAssets();
                typeface = Typeface.createFromAsset(assets, "fonts/SourceHanSerifCN-Medium.otf");
            } catch (Exception e) {
            }
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
