/*
 * A FrameLayout for a guide page. Once its children are inflated, it looks up the decorator, text
 * and skip-button image views by id and keeps them in private fields.
 */
package com.baidu.news.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.news.R;

public class IntroductionPage extends FrameLayout {
    private ImageView text;
    private ImageView skipButton;
    private ImageView decorator;

    public IntroductionPage(Context context) {
        super(context);
    }

    public IntroductionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups happen here because the children exist only once inflation of this view's
        // content has finished.
        decorator = (ImageView) findViewById(R.id.introduction_decorator);
        text = (ImageView) findViewById(R.id.introduction_text);
        skipButton = (ImageView) findViewById(R.id.introduction_skip_btn);
        super.onFinishInflate();
    }
}
