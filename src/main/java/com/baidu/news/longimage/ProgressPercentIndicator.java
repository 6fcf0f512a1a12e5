package com.baidu.news.longimage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Offers the original of a long image with its size; a click asks for it, and the download's
 * percent is shown until it is done.
 */
public class ProgressPercentIndicator extends TextView implements View.OnClickListener {

    public interface IndicatorListener {
        void onReload();

        void onLoadOriginal();
    }

    private IndicatorListener listener;
    private boolean loading;
    private double size;

    public ProgressPercentIndicator(Context context) {
        this(context, null);
    }

    public ProgressPercentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** The original's size in MB. */
    public void setSize(double size) {
        this.size = size;
        loading = false;
        setText(String.format(Locale.US, "查看原图(%.1fM)", size));
    }

    public void setOnProgressClick(IndicatorListener listener) {
        this.listener = listener;
    }

    public void setProgress(int percent) {
        if (!loading) {
            return;
        }
        if (percent >= 100) {
            loading = false;
            setVisibility(View.GONE);
        } else {
            setText(percent + "%");
        }
    }

    public void setNightMode(boolean night) {
        setTextColor(night ? 0xFF999999 : Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        if (loading || listener == null) {
            return;
        }
        loading = true;
        setText("0%");
        listener.onLoadOriginal();
        listener.onReload();
    }

    /** Back to the offer after a failed download. */
    void reset() {
        setSize(size);
    }
}
