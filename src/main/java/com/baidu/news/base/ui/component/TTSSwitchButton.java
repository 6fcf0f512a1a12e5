package com.baidu.news.base.ui.component;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tts.ThrottledClickListener;
import com.baidu.news.videoplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sliding TTS switch whose thumb starts at the offset matching the operator's availability.
 */
public class TTSSwitchButton extends FrameLayout {

    /** The anim duration. */
    private int animDuration = 200;

    /** The switch image. */
    private ImageView switchImage;

    /** The max thumb offset. */
    private int maxThumbOffset;

    /** The offset applied. */
    private boolean offsetApplied;
    /** The switch on. */
    boolean switchOn;

    /** The tts operator. */
    static TTSSwitchOperator ttsOperator;

    /** The btn click listener. */
    View.OnClickListener btnClickListener;

    /**
     * Instantiates a new tTS switch button.
     * 
     * @param context the context
     */
    public TTSSwitchButton(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new tTS switch button.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public TTSSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new tTS switch button.
     * 
     * @param context the context
     * @param attrs the attrs
     * @param defStyleAttr the def style attr
     */
    public TTSSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(
                R.Layouts.tts_switch_button_layout, this, true);
        switchImage = (ImageView) findViewById(R.Ids.id_tts_switch_button);
        switchOn = ttsOperator != null && ttsOperator.isTtsAvailable();
        // Repeated taps are filtered by the throttled listener.
        setOnClickListener(new ThrottledClickListener(new TTSSwitchButtonClickListener(this)));
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        switchImage = (ImageView) findViewById(R.Ids.id_tts_switch_button);
        // Like TTSButton, the initial state depends on ttsOperator being set before inflation.
        switchOn = ttsOperator != null && ttsOperator.isTtsAvailable();
    }

    public void setResource(ThemeMode mode) {
        int tts_switch_button_bg = R.Drawables.ic_tts_switch_bg;
        int tts_switch_button_button = R.Drawables.ic_tts_switch_button;
        if (mode == ThemeMode.NIGHT) {
            tts_switch_button_bg = R.Drawables.ic_tts_switch_bg_night;
            tts_switch_button_button = R.Drawables.ic_tts_switch_button_night;
        }
        setBackgroundResource(tts_switch_button_bg);
        // Requires switchImage, which the constructor finds.
        switchImage.setImageResource(tts_switch_button_button);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!offsetApplied) {
            // The thumb travel is the track width minus the thumb width. For example, 60 - 28
            // gives 32. It is frozen once the offset has been applied.
            maxThumbOffset = getMeasuredWidth() - switchImage.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


        // The offset is applied on every layout, after maxThumbOffset is known, because the
        // base layout puts the thumb back at its start position.
        int offset = switchOn ? maxThumbOffset : 0;
        ViewCompat.offsetLeftAndRight(switchImage, offset);
        offsetApplied = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TTSSwitchButtonRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TTSSwitchButtonRegistry.unregister(this);
    }


    /**
     * Sets the anim duration.
     * 
     * @param duration the duration
     */
    public void setAnimDuration(int duration) {
        // Negative durations are rejected with an exception before the field changes.
        if (duration < 0) {
            throw new IllegalArgumentException("duration must >= 0");
        }
        animDuration = duration;
    }

    /**
     * The Class TTSSwitchButtonRegistry.
     */
    public static class TTSSwitchButtonRegistry {

        /** The buttons. */
        private static List<TTSSwitchButton> buttons = new ArrayList<TTSSwitchButton>();

        /**
         * Register.
         * 
         * @param button the button
         */
        private static void register(TTSSwitchButton button) {
            // Filled on attach and emptied on detach, so the list only holds attached switches.
            buttons.add(button);
        }

        /**
         * Unregister.
         * 
         * @param button the button
         */
        private static void unregister(TTSSwitchButton button) {
            buttons.remove(button);
        }

    }

    /**
     * The operator interface for the TTS switch, set with
     * {@link TTSSwitchButton#setTTSOperator(TTSSwitchOperator)}.
     */
    public static interface TTSSwitchOperator {

        /**
         * On state changed.
         * 
         * @param on the on
         */
        void onSwitchChanged(boolean on);

        /**
         * Checks if is tts available.
         * 
         * @return true, if is tts available
         */
        boolean isTtsAvailable();
    }


    /**
     * Sets the t ts operator.
     * 
     * @param ttsOperator the new t ts operator
     */
    public static void setTTSOperator(TTSSwitchOperator ttsOperator) {
        // Shared by all switches. It is read when each one finishes inflating.
        TTSSwitchButton.ttsOperator = ttsOperator;
    }

    public void setViewMode(ThemeMode mode) {
        setResource(mode);
    }


    /**
     * Sets the on btn click listener.
     * 
     * @param listener the new on btn click listener
     */
    // support for special click
    public void setOnBtnClickListener(View.OnClickListener listener) {
        btnClickListener = listener;
    }


    
}
