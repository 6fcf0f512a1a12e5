/*
 * A fluent helper that selects one view under a root by id and applies chained changes to it. find
 * must come first, because every setter acts on the view found last. A missing id leaves that view
 * null, and every setter then does nothing. Resource lookups that fail are logged and skipped.
 */
package com.baidu.news.videoplayer;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.LogUtil;

/**
 * View相关设置
 */
public class ViewQuery {

    private Context context;
    private View rootView;
    private View view;

    public ViewQuery(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * Each call replaces the previous target, so one instance can serve many chains in turn.
     */
    public ViewQuery find(int resId) {
        view = rootView.findViewById(resId);
        return this;
    }

    public ViewQuery setImageResource(int resId) {
        // Views that are not images are skipped without error.
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    public ViewQuery setBackgroundResource(int resId) {
        if (view != null) {
            try {
                view.setBackgroundDrawable(context.getResources().getDrawable(resId));
            } catch (Resources.NotFoundException e) {
                LogUtil.logWarn("Query", e.getMessage());
            }
        }
        return this;
    }

    /**
     * The argument is a color resource id, which is resolved through the context rather than used
     * as a raw color.
     */
    public ViewQuery setBackgroundColor(int resId) {
        if (view != null) {
            try {
                view.setBackgroundColor(context.getResources().getColor(resId));
            } catch (Resources.NotFoundException e) {
                LogUtil.logWarn("Query", e.getMessage());
            }
        }
        return this;
    }

    public ViewQuery setTextColor(int resId) {
        if (view != null && view instanceof TextView) {
            try {
                ((TextView) view).setTextColor(context.getResources().getColor(resId));
            } catch (Resources.NotFoundException e) {
                LogUtil.logWarn("Query", e.getMessage());
            }
        }
        return this;
    }

    public ViewQuery setTextColorStateList(int resId) {

        if (view != null && view instanceof TextView) {
            // A color state list lets the text color follow the view's states, such as pressed or
            // disabled.
            try {
                ((TextView) view).setTextColor(context.getResources().getColorStateList(resId));
            } catch (Resources.NotFoundException e) {
                LogUtil.logWarn("Query", e.getMessage());
            }
        }
        return this;
    }

    public ViewQuery show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ViewQuery hide() {
        if (view != null) {
            // GONE also frees the view's layout space, while invisible keeps it.
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewQuery invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public ViewQuery setOnClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewQuery setText(CharSequence text) {
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * The argument is passed straight to View.setVisibility, so it must be one of the View
     * visibility constants.
     */
    public ViewQuery setVisibility(int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
        return this;
    }
}
