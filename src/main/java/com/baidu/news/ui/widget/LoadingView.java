package com.baidu.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.loading.CommonLoadingView;
import com.baidu.news.R;

/** The loading view of the share and sign-in screens: the common loading view with a line of text under it. */
public class LoadingView extends CommonLoadingView {

    private final TextView textView;

    public LoadingView(Context context, AttributeSet attrs) {
        // The screens look this view up by the id "loading", which is also the id of the spinner
        // that the common loading view looks up on itself while it is built: the id is given only
        // once that lookup has found the spinner.
        super(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.id});
        setId(a.getResourceId(0, NO_ID));
        a.recycle();
        textView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(textView, params);
    }

    public void setLoadingText(CharSequence text) {
        textView.setText(text);
    }

    public void setDefaultImageViewVisibility(int visibility) {
        findViewById(R.id.iv_loading).setVisibility(visibility);
    }
}
