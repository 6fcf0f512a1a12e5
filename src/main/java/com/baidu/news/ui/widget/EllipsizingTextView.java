/*
 * A TextView that keeps the last string given through setText(String) in fullText and hands it
 * back from getText, whatever text is on screen. It also caches maxLines and the line spacing
 * values. needsRefresh is set on text, max-line and text-change updates. Line spacing comes from a
 * dimension resource at construction.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.news.R;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {

    private final List<Object> ellipsizeTokens = new ArrayList<Object>();

    private String fullText = "";// 原文本

    private boolean needsRefresh;

    private int maxLines = -1;

    private float spacingMultiplier = 1;

    private float spacingAdd = 0f;

    public EllipsizingTextView(final Context context) {
        this(context, null);
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
        // Caches the maximum line count set from XML so getMaxLines can return the local copy.
        maxLines = super.getMaxLines();
        final int lineSpacing = getResources().getDimensionPixelOffset(R.dimen.item_title_line_spacing);
        setLineSpacing(lineSpacing, 1);
    }

    /**
     * This overloads setText rather than overriding setText(CharSequence). Only calls with a
     * String argument update fullText.
     */
    public void setText(String text) {
        super.setText(text);
        fullText = text == null ? "" : text.toString();
        needsRefresh = true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Changes the displayed text without touching fullText. onTextChanged still sets needsRefresh.
     */
    private void setShowText(String text) {
        super.setText(text);
    }

    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        needsRefresh = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        spacingMultiplier = mult;
        spacingAdd = add;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsRefresh = true;
    }

    /**
     * A non-empty fullText wins even after a later setText(CharSequence). If fullText is empty,
     * the displayed text is returned.
     */
    @Override
    public CharSequence getText() {
        if (TextUtils.isEmpty(fullText)) {
            return super.getText();
        }
        return fullText;
    }
}
