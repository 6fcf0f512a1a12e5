/*
 * A dismissible tip bar about Wi-Fi video auto-play, built from the guide_interact layout.
 * Construction inflates the layout into this view, applies the day look, wires the close button
 * and schedules a five-second hide. It also records through PlayerConfig that the tip was shown,
 * so creating one already counts as showing it. The bar goes away through either the close button
 * or the delayed task, and both call hide(). applySkin switches between night and day resources,
 * and setGuideType picks which tip text appears.
 */
package com.baidu.news.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 视频自动播放引导条，5 秒后自动隐藏
 */
public class GuideView extends RelativeLayout {
    /**
     * Package-visible so GuideCloseListener can send its statistics event with it.
     */
    final Context context;

    private TextView tipText;

    private ImageView closeButton;

    private View guideLayout;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initView();
    }

    /**
     * Runs from the constructor, so the child views exist before applySkin or setGuideType can be
     * called.
     */
    public void initView() {

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.Layouts.guide_interact, this);

        guideLayout = view.findViewById(R.Ids.guide_video_autoplay_layout);

        tipText = (TextView) view.findViewById(R.Ids.guide_interact_text);

        closeButton = (ImageView) view.findViewById(R.Ids.guide_interact_close);

        guideLayout.setBackgroundDrawable(context.getResources().getDrawable(
                R.Drawables.video_auto_play_guide_shape));

        tipText.setTextColor(context.getResources().getColor(R.Colors.tips_text_day));

        closeButton.setImageResource(R.Drawables.day_tip_close_btn);

        closeButton.setOnClickListener(new GuideCloseListener(this));

        // Auto-dismisses after 5000 ms through GuideHideTask, unless the close button got there
        // first.
        postDelayed(new GuideHideTask(this), 5000);

        // Marks the Wi-Fi auto-play tip as shown when the view is built, not when it first becomes
        // visible.
        PlayerConfig.setWifiAutoPlayShown(context, true);
    }

    /**
     * SKIN_NIGHT selects the night background, text colour and close icon. Any other value,
     * including null, restores the day resources that initView set.
     */
    public void applySkin(PlayerConfig.SkinMode skin) {
        if (skin == PlayerConfig.SkinMode.SKIN_NIGHT) {
            guideLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.Drawables.video_auto_play_guide_shape_night));

            tipText.setTextColor(context.getResources().getColor(R.Colors.tips_text_night));

            closeButton.setImageResource(R.Drawables.night_tip_close_btn);
        } else {
            guideLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.Drawables.video_auto_play_guide_shape));

            tipText.setTextColor(context.getResources().getColor(R.Colors.tips_text_day));

            closeButton.setImageResource(R.Drawables.day_tip_close_btn);
        }
    }

    /**
     * Sets the view GONE, then detaches it from a ViewGroup parent. A RuntimeException from
     * removeView is printed instead of thrown, and with no parent only the visibility changes.
     */
    public void hide() {
        ViewParent parent = getParent();

        setVisibility(View.GONE);

        if (parent != null && parent instanceof ViewGroup) {
            try {
                ((ViewGroup) parent).removeView(this);
            } catch (RuntimeException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 1 selects the "next" auto-play tip and 2 the plain auto-play tip. Any other value leaves the
     * current text, and nothing happens if the text view was not found.
     */
    public void setGuideType(int guideType) {
        if (tipText == null) {
            return;
        }
        if (guideType == 1) {
             tipText.setText(context.getResources().getString(
                     R.Strings.guide_wifi_auto_play_next_tip));
        } else if (guideType == 2) {
            tipText.setText(context.getResources().getString(
                    R.Strings.guide_wifi_auto_play_tip));
        }
    }

}
