/*
 * A floating return-to-top control that fades in and out. show applies the theme image, makes the
 * view visible and raises alpha from 0 to 1 over 300 ms. A click fades the view out and then
 * passes the click to the listener given through setOnclickListener. changeMode remembers the last
 * theme, so repeated calls with the same mode do not reload the image.
 */
package com.baidu.news.base.ui.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.videoplayer.R;

public class ReturnTopView extends LinearLayout implements View.OnClickListener {

    private ImageView returnTopImage;
    private LinearLayout returnTopLayout;

    private ThemeMode viewMode;

    /**
     * This is kept apart from View's own click listener, which is this view itself; calling
     * View.setOnClickListener instead would replace the internal handler, and clicks would no
     * longer hide the view.
     */
    private OnClickListener clickListener;

    public ReturnTopView(Context context) {
        this(context, null);
    }

    public ReturnTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReturnTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.Layouts.return_top_view_layout, this);
        returnTopImage = (ImageView) findViewById(R.Ids.return_top_iv);
        returnTopLayout = (LinearLayout) findViewById(R.Ids.return_top_layout);
        setClickable(true);

        setOnClickListener(this);
    }

    public void changeMode(ThemeMode viewMode) {
        // A null mode is ignored, and the same mode returns early, so the image resource changes
        // only when the mode really changes.
        if (viewMode == null || viewMode == this.viewMode) {
            return;
        }
        this.viewMode = viewMode;

        if (viewMode == ThemeMode.LIGHT) {
            returnTopImage.setImageResource(R.Drawables.day_return_top_img);
        } else {
            returnTopImage.setImageResource(R.Drawables.night_return_top_img);
        }
    }

    public void show(ThemeMode viewMode) {
        changeMode(viewMode);
        // The view becomes visible before the fade starts, and the fade always begins at alpha 0,
        // whatever the current alpha is.
        setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        oa.setDuration(300);
        oa.start();
    }

    public void hide() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        oa.setDuration(300);
        // Visibility changes to GONE only when the fade ends, so the view keeps its space during
        // the 300 ms; Android also calls onAnimationEnd after a cancel.
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        oa.start();
    }

    @Override
    public void onClick(View view) {
        // The fade-out starts before the outside listener runs, so the listener sees the view
        // still visible while it animates.
        hide();
        if(clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setOnclickListener(OnClickListener onclickListener) {
        clickListener = onclickListener;
    }
}
