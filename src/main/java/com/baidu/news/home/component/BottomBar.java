/*
 * Bottom navigation bar with a left and a right button that reports clicks to a BottomBarListener
 * as position codes. It inflates its layout into itself, wires the clickable areas to one handler
 * and starts in the day theme. toggleDayNight swaps the bar background and both icons between day
 * and night drawables.
 */
package com.baidu.news.home.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.news.R;

public class BottomBar extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout barLayout;
    private RelativeLayout leftBar;
    private RelativeLayout rightBar;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private BottomBarListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.bottom_bar, this);
        
        leftBar = (RelativeLayout) findViewById(R.id.bv_left);
        rightBar = (RelativeLayout) findViewById(R.id.bv_right);
        leftIcon = (ImageView) findViewById(R.id.img_left);
        rightIcon = (ImageView) findViewById(R.id.img_right);
        barLayout = (LinearLayout) findViewById(R.id.rl_bottombar);
        
        leftBar.setOnClickListener(this);
        rightBar.setOnClickListener(this);
        // The outer containers share the handler but have no case of their own, so their taps
        // reach onBottomBackgroundClick.
        findViewById(R.id.bv_layout_left).setOnClickListener(this);
        findViewById(R.id.bv_layout_right).setOnClickListener(this);

        toggleDayNight(false);
    }

    /**
     * Left reports 1 and right reports 3, leaving 2 for the centre button of BottomBarChat. With
     * no listener set, clicks are dropped.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.bv_left:
                    listener.onBottomBarClick(1);
                    break;

                case R.id.bv_right:
                    listener.onBottomBarClick(3);
                    break;

                default:
                    listener.onBottomBackgroundClick();
            }
        }
    }
    
    /**
     * Passing false selects the day drawables. Both icons share the same background drawable in
     * each theme.
     */
    public void toggleDayNight(boolean isNight) {
        barLayout.setBackgroundResource(isNight ? R.drawable.night_bottombar_bg : R.drawable.day_bottombar_bg);
        leftIcon.setImageResource(isNight ? R.drawable.ic_bottom_navigate_left_night : R.drawable.ic_bottom_navigate_left);
        leftIcon.setBackgroundResource(isNight ? R.drawable.bg_bottom_navigate_icon_night : R.drawable.bg_bottom_navigate_icon);
        rightIcon.setImageResource(isNight?R.drawable.ic_bottom_navigate_right_night:R.drawable.ic_bottom_navigate_right);
        rightIcon.setBackgroundResource(isNight ? R.drawable.bg_bottom_navigate_icon_night : R.drawable.bg_bottom_navigate_icon);
    }

    public void setOnBottomBarClickListener(BottomBarListener listener) {
        this.listener = listener;
    }
}
