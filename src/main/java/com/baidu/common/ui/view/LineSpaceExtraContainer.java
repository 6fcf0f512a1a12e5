package com.baidu.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around a comment's LineSpaceExtraCompatTextView; it takes the text's height without
 * the spacing under the last line, as the text view measures it.
 */
public class LineSpaceExtraContainer extends FrameLayout {

    public LineSpaceExtraContainer(Context context) {
        super(context);
    }

    public LineSpaceExtraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
