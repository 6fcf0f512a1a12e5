/*
 * A guide page FrameLayout whose start button is found once inflation finishes. Taps on it go
 * through StartButtonClickHandler to a listener set with setIntroductionListener.
 */
package com.baidu.news.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.news.R;

public class IntroductionPage2 extends FrameLayout {
    private ImageView image;
    private ImageView text;
    private ImageView startButton;

    /**
     * Read at tap time, so it can be set before or after inflation; while it is null, taps do
     * nothing.
     */
    IntroductionListener listener;

    public IntroductionPage2(Context context) {
        super(context);
    }

    public IntroductionPage2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionPage2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIntroductionListener(IntroductionListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onFinishInflate() {
        image = (ImageView) findViewById(R.id.introduction_2_image);
        text = (ImageView) findViewById(R.id.introduction_2_text);
        startButton = (ImageView) findViewById(R.id.introduction_2_start_btn);
        // The inflated content must contain the start button id, or this call throws
        // NullPointerException.
        startButton.setOnClickListener(new StartButtonClickHandler(this));

        super.onFinishInflate();
    }
}
