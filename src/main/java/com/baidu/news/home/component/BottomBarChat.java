/*
 * Single centre button for the bottom bar that reports its clicks as position 2 to a
 * BottomBarListener, the slot between BottomBar's left 1 and right 3. It inflates its layout into
 * itself, starts with the day icon and lets toggleDayNight swap the centre icon.
 */
package com.baidu.news.home.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.news.R;

public class BottomBarChat extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout centerBar;
    private ImageView centerIcon;
    private BottomBarListener listener;

    public BottomBarChat(Context context) {
        this(context, null);
    }

    public BottomBarChat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarChat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.bottom_bar_chat, this);
        
        centerBar = (RelativeLayout) findViewById(R.id.bv_center);
        centerIcon = (ImageView) findViewById(R.id.img_center);
        
        centerBar.setOnClickListener(this);

        toggleDayNight(false);
    }

    /**
     * Clicks are ignored until a listener is set; any id other than the centre bar goes to
     * onBottomBackgroundClick.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.bv_center:
                    listener.onBottomBarClick(2);
                    break;

                default:
                    listener.onBottomBackgroundClick();
            }
        }
    }
    
    /**
     * Hands out the live centre image view, so changes made by callers appear on screen.
     */
    public View getCenterIcon() {
        return centerIcon;
    }
    
    public void toggleDayNight(boolean isNight) {
        centerIcon.setImageResource(isNight ? R.drawable.bottom_navigate_middle_night : R.drawable.bottom_navigate_middle);
    }

    public void setOnBottomBarClickListener(BottomBarListener listener) {
        this.listener = listener;
    }
}
