package com.baidu.common.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose line spacing extra stays between lines: the platform also adds it under the
 * last line, which leaves a gap below the text; this view measures that gap away.
 */
public class LineSpaceExtraCompatTextView extends TextView {
    private final Rect lastLineBounds = new Rect();

    public LineSpaceExtraCompatTextView(Context context) {
        super(context);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int extra = extraBelowLastLine();
        if (extra > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extra);
        }
    }

    /** The spacing the layout puts under the last shown line, 0 where there is none. */
    int extraBelowLastLine() {
        Layout layout = getLayout();
        if (layout == null || getLineSpacingExtra() <= 0) {
            return 0;
        }
        int lastLine = Math.min(getLineCount(), getMaxLines()) - 1;
        if (lastLine < 0) {
            return 0;
        }
        int baseline = getLineBounds(lastLine, lastLineBounds);
        int textBottom = baseline + layout.getPaint().getFontMetricsInt().descent;
        int extra = lastLineBounds.bottom - textBottom;
        return Math.max(0, Math.min(extra, (int) getLineSpacingExtra()));
    }
}
