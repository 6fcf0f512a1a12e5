/*
 * A text-to-speech play button whose child layout is picked by a buttonType read from the
 * TtsButton styleable. Type 0 shows a static icon chosen by playing state and theme; type 1 adds
 * an animated TtsIcon that showTtsAnimation and stopTtsAnimation swap in. Each attached instance
 * is kept in a static registry, so setAllPlaying can push one playing state to all of them, and
 * each then redraws through refreshIcon. A static TTSOperator, shared by every button, supplies
 * the initial playing state at inflation, and a DrawableProvider may replace the type 0 image.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tts.ThrottledClickListener;
import com.baidu.common.ui.view.TtsIcon;
import com.baidu.news.videoplayer.R;

import java.util.ArrayList;
import java.util.List;

public class TTSButton extends FrameLayout {
    /**
     * 0 or 1 selects a layout; any other value inflates the type 0 layout but matches neither
     * branch of refreshIcon, so no icon is set for it.
     */
    int buttonType;
    protected Context context;
    private boolean playing;
    private ImageView iconView;
    private DrawableProvider drawableProvider;

    /**
     * Static, so it must be set before buttons inflate if their initial state is to reflect it;
     * null counts as not playing.
     */
    static TTSOperator ttsOperator;

    View.OnClickListener btnClickListener;
    /**
     * Defaults to LIGHT; any other mode picks the night drawables.
     */
    ThemeMode viewMode = ThemeMode.LIGHT;
    TtsIcon ttsIcon;

    public TTSButton(Context context) {
        this(context, null);
    }

    public TTSButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // get xml attribute
        TypedArray a =
                context.obtainStyledAttributes(attrs, com.baidu.news.R.styleable.TtsButton);
        // Defaults to 0 when the attribute is absent; the TypedArray is recycled right after the
        // read.
        buttonType = a.getInt(com.baidu.news.R.styleable.TtsButton_tts_button_type, 0);
        a.recycle();

        /* setOnClickListener */
        setOnClickListener(new ThrottledClickListener(new TTSButtonClickListener(this)));

        inflateLayout(buttonType);
    }

    private void inflateLayout(int buttonType) {
        // Any existing children are dropped before the chosen layout is attached.
        removeAllViews();
        switch (buttonType) {
            case 0:
                LayoutInflater.from(context).inflate(
                        R.Layouts.tts_button_layout, this, true);
                break;
            case 1:
                LayoutInflater.from(context).inflate(
                        R.Layouts.tts_ani_button_layout, this, true);
                break;
            default:
                LayoutInflater.from(context).inflate(
                        R.Layouts.tts_button_layout, this, true);
                break;
        }

        // A lookup returns null if the inflated layout lacks that id; refreshIcon and the
        // animation methods check both views before using them.
        iconView = (ImageView) findViewById(R.Ids.id_tts_button);
        ttsIcon = (TtsIcon) findViewById(R.Ids.feed_operate_bar_tts_id);

        // 状态初始化
        boolean available = ttsOperator != null && ttsOperator.isTtsAvailable();
        // The initial state is set on the field directly rather than through setPlaying, so
        // refreshIcon is called explicitly.
        playing = available;
        refreshIcon();
    }

    /**
     * For type 0 the resource is picked from playing state and theme (for example, playing in a
     * non-LIGHT mode gives the night play icon), and a non-null DrawableProvider result then
     * replaces it. Type 1 ignores playing: it resets to the static icon, puts the animation to
     * idle and hides it, and re-enables the button.
     */
    public void refreshIcon() {
        if (buttonType == 0 && iconView != null) {
            if (playing) {
                if (viewMode == ThemeMode.LIGHT) {
                    iconView.setImageResource(R.Drawables.day_home_tts_play_icon);
                } else {
                    iconView.setImageResource(R.Drawables.night_home_tts_play_icon);
                }
            } else {
                if (viewMode == ThemeMode.LIGHT) {
                    iconView.setImageResource(R.Drawables.day_home_tts_icon);
                } else {
                    iconView.setImageResource(R.Drawables.night_home_tts_icon);
                }
            }

            if (drawableProvider != null) {
                Drawable drawable = drawableProvider.getDrawable(playing, viewMode);
                if (drawable != null) {
                    iconView.setImageDrawable(drawable);
                }
            }
        } else if (buttonType == 1 && ttsIcon != null && iconView != null) {
            iconView.setVisibility(VISIBLE);
            ttsIcon.setIdle();
            ttsIcon.setVisibility(GONE);
            if (viewMode == ThemeMode.LIGHT) {
                ttsIcon.setPrimaryColor();
                iconView.setImageResource(R.Drawables.day_detail_tts_icon);
            } else {
                ttsIcon.setSecondaryColor();
                iconView.setImageResource(R.Drawables.night_detail_tts_icon);
            }
            setEnabled(true);
        }
    }

    /**
     * Hides the static icon, shows the animated one and disables the button while it is active; if
     * the animated icon is already visible, it is only set active.
     */
    public void showTtsAnimation() {
        if (buttonType == 1 && ttsIcon != null && iconView != null) {
            if (ttsIcon.getVisibility() == View.VISIBLE) {
                ttsIcon.setActive();
            } else {
                iconView.setVisibility(GONE);
                ttsIcon.setVisibility(VISIBLE);
                ttsIcon.setActive();
                setEnabled(false);
            }
        }
    }

    /**
     * Leaves the animated icon visible in its idle state rather than restoring the static icon,
     * and doesn't change the enabled state; refreshIcon restores both.
     */
    public void stopTtsAnimation() {
        if (buttonType == 1 && ttsIcon != null && iconView != null) {
            if (ttsIcon.getVisibility() == View.VISIBLE) {
                ttsIcon.setIdle();
            } else {
                iconView.setVisibility(GONE);
                ttsIcon.setVisibility(VISIBLE);
                ttsIcon.setIdle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so setAllPlaying reaches only buttons currently in a
        // window.
        TTSButtonRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TTSButtonRegistry.unregister(this);
    }

    public void setPlaying(boolean playing) {
        // A repeated state returns early without redrawing.
        if (this.playing == playing) {
            return;
        }

        this.playing = playing;
        refreshIcon();
    }

    public static void setTTSOperator(TTSOperator ttsOperator) {
        TTSButton.ttsOperator = ttsOperator;
    }

    public static class TTSButtonRegistry {
        /**
         * Holds attached buttons in attach order; shared by every TTSButton.
         */
        private static List<TTSButton> buttons = new ArrayList<TTSButton>();

        private static void register(TTSButton button) {
            buttons.add(button);
        }

        private static void unregister(TTSButton button) {
            buttons.remove(button);
        }

        /**
         * Each registered button gets setPlaying, so only those whose state differs redraw.
         */
        public static void setAllPlaying(boolean playing) {
            for (TTSButton button : buttons) {
                button.setPlaying(playing);
            }
        }
    }

    public static interface TTSOperator {
        void onPlayStateChanged(boolean playing);

        /**
         * Read when a button inflates its layout, to set its initial playing state.
         */
        boolean isTtsAvailable();
    }

    public void setViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
        // Redraws at once, so a theme change shows without waiting for a state change.
        refreshIcon();
    }

    // for special click
    public void setOnBtnClickListener(View.OnClickListener listener) {
        btnClickListener = listener;
    }

    public void setOnUpdateTTSImgListener(DrawableProvider provider) {
        // The provider is used from the next refreshIcon onward; setting it doesn't redraw by
        // itself.
        drawableProvider = provider;
    }

    /**
     * 外部绘制TTS图片的接口.
     */
    public static interface DrawableProvider {
        /**
         * 用户自己定制图片， 如果返回为null, 则使用默认的的图片.
         * 
         * @param playing whether TTS is playing
         * @param viewMode the current view mode
         * @return the drawable provided by user.
         */
        Drawable getDrawable(boolean playing, ThemeMode viewMode);
    }
}
