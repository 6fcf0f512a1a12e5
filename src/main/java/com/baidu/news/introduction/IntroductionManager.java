/*
 * Creates a guide builder for a chosen style and puts its view on an activity. init must run
 * first: it stores the extras and creates the builder, and isReady and show throw
 * IllegalStateException without it. show falls back to a plain coloured frame when the builder
 * returns no view, and destroy lets the builder release its pages.
 */
package com.baidu.news.introduction;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.news.R;

import java.util.ArrayList;

public class IntroductionManager {
    private Activity activity;
    private ArrayList<Object> extras = new ArrayList<Object>();
    private IntroductionBuilder builder;

    public enum Style {
        SWIPE
    }

    public void init(Activity activity, Style style, Object... ex) {

        // Extras are appended, so a second init adds to those from the first, and the builder's
        // first element stays the first extra ever passed.
        for (int i = 0; i < ex.length; i++) {
            extras.add(ex[i]);
        }

        this.activity = activity;
        builder = createBuilder(activity, style, extras);
    }

    public boolean isReady() {
        if (builder == null) {
            throw new IllegalStateException("call init first");
        }

        return builder.isValid();
    }

    public void show() {
        if(builder == null) {
            throw new IllegalStateException("call init first");
        }

        View view = builder.createView();
        if (view == null) {
            view = createPlaceholderView(activity);
        }

        activity.setContentView(view);
    }

    private  IntroductionBuilder createBuilder(Context context, Style style,
                                               ArrayList<Object> extras) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        IntroductionBuilder builder = null;
        // SWIPE is the only style, so the builder is always a DynamicIntroductionBuilder.
        switch (style) {
            case SWIPE:
                builder = new DynamicIntroductionBuilder();
                break;
        }

        // Hands the builder the live extras list, not a copy.
        return builder.setContext(context).setInflater(inflater).setData(extras);
    }

    private View createPlaceholderView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        // Fills the screen with the guide's background colour so that show always has a view to
        // set.
        layout.setBackgroundColor(context.getResources().getColor(R.color.start_guide_bg));

        return layout;
    }

    public void destroy() {
        if(builder != null) {
            builder.release();
        }
    }
}
