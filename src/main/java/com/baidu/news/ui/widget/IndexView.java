/*
 * Draws a vertical column of index labels and turns touches on it into index selections for an
 * OnIndexTouchedListener. Labels set through setIndices are painted in dispatchDraw, spaced evenly
 * down the view and centred horizontally. onTouchEvent maps the touch's y to a row and reports it.
 * Text colour and background come from applyTheme, which reads the light or night mode and is
 * re-run by setIndexViewMode.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ui.ChannelCacheAdapter;
import com.baidu.news.util.AppUtils;

import java.util.List;

public class IndexView extends RelativeLayout {
    /**
     * Shared by all drawing; its colour is set by the theme and its size by the mode and by
     * setIndices.
     */
    Paint paint = new Paint();
    private List<String> indices;
    private Context context = null;
    private OnIndexTouchedListener listener = null;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setIndexViewMode(0);
        // Makes the view clickable, so super.onTouchEvent treats it as pressable.
        setClickable(true);
    }

    /**
     * Mode 0 sets the background, grey text and 9dp size, and any other mode sets white text.
     * applyTheme then replaces the colour and background in both cases, so only the 9dp size from
     * mode 0 lasts, until setIndices sets 12dp.
     */
    public void setIndexViewMode(int mode) {
        if (mode == 0) {
            this.setBackgroundResource(R.drawable.index_view_bg_iphone_style_selector);
            paint.setColor(Color.rgb(127, 127, 127));
            paint.setTextSize(AppUtils.dpToPx(context, 9.0F));
        } else {
            paint.setColor(Color.WHITE);

        }

        applyTheme();
    }

    public void setIndices(List<String> indices) {
        this.indices = indices;
        paint.setTextSize(AppUtils.dpToPx(context, 12.0F));
        paint.setAntiAlias(true);

        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int height = getHeight();
        List<String> indexArray = indices;
        if (indexArray == null) {
            return;
        }

        int length = indexArray.size();

        // Rows divide the height into length + 0.5 slots. For example, a height of 260 with 26
        // labels puts the first baseline at 260 / 26.5 ≈ 9.8 and the last at about 255.
        for (int i = 0; i < length; i++) {
            float txtWidth = paint.measureText(indices.get(i));
            String txt = indexArray.get(i);
            float x = (getWidth() - txtWidth) / 2;
            float y = (float) (height * (i + 1) / (length + 0.5));
            canvas.drawText(txt, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int height = getHeight();
        List<String> indexArray = indices;
        if (indexArray == null || indexArray.isEmpty()) {
            return false;
        }

        int length = indexArray.size();
        // The row height is height / length in integer pixels, and Math.max(1, …) avoids dividing
        // by zero when the view is shorter than the row count. For example, a height of 260 with
        // 26 labels gives 10px rows, so y = 35 selects index 3. A y above or below the view is
        // clamped to the first or last row.
        int index = y / Math.max(1, height / length);
        if (index < 0) {
            index = 0;
        }
        if (index >= length) {
            index = length - 1;
        }

        String selIndex = indices.get(index);

        // Every event, including up and cancel, first reports a touch down and the current index.
        // The switch then adds a second down on ACTION_DOWN, a second index change on ACTION_MOVE,
        // and onTouchUp on up or cancel.
        if (listener != null) {
            listener.onTouchDown();
            listener.onIndexChanged(selIndex, index);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onIndexChanged(selIndex, index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
        }

        super.onTouchEvent(event);
        return true;
    }

    public void setOnIndexTouchedListener(OnIndexTouchedListener listener) {
        this.listener = listener;
    }

    public interface OnIndexTouchedListener {
        /**
         * 获取touch事件
         */
        public void onIndexChanged(String word, int position);

        /**
         * 获取touch事件
         */
        public void onTouchDown();

        /**
         * touch抬起事件
         */
        public void onTouchUp();
    }

    public void applyTheme() {
        // Builds an adapter only to read the current view mode. Any mode other than LIGHT gets the
        // night colours and background.
        ChannelCacheAdapter mAdapter = new ChannelCacheAdapter(context, null);
        ThemeMode themeMode = mAdapter.getViewMode();
        if (ThemeMode.LIGHT == themeMode) {
            paint.setColor(Color.rgb(127, 127, 127));
            this.setBackgroundResource(R.drawable.index_view_bg_selector);
        } else {
            paint.setColor(Color.rgb(86, 86, 86));
            this.setBackgroundResource(R.drawable.index_view_bg_selector_night);
        }

        invalidate();
    }

}
