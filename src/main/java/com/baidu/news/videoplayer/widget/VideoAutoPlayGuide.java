/*
 * A dismissible guide banner that inflates its layout into itself and starts in day colours. It
 * removes itself from its parent when the close button is tapped or when the timeout posted at
 * construction expires. Creating one also marks the Wi-Fi auto-play tip as shown in
 * VideoPlayerConfig, so isWifiAutoPlayTipShown returns true from then on. Callers pick the text
 * with setGuideType and the colours with updateViewMode.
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

import com.baidu.news.ad.StatHelper2;
import com.baidu.news.videoplayer.R;
import com.baidu.news.videoplayer.VideoPlayerConfig;

/**
 * 自动播放提示
 */
public class VideoAutoPlayGuide extends RelativeLayout {
    /**
     * Timeout in milliseconds: 5 * 1000 = 5000 ms.
     */
    public static final int AUTO_DISAPPEAR_TIMEOUT = 5 * 1000;
    private final Context context;
    private TextView guideText;
    private View guideLayout;

    private ImageView closeButton;

    /**
     * Type codes for setGuideType.
     */
    public static final int GUIDE_TYPE_AUTO_PLAY_NEXT = 1;
    public static final int GUIDE_TYPE_AUTO_PLAY = 2;

    public VideoAutoPlayGuide(Context context) {
        this(context, null);
    }

    public VideoAutoPlayGuide(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the super constructor.
        this(context, attrs, -1);
    }

    public VideoAutoPlayGuide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Because initView runs in the constructor, the timer and the preference write both happen
        // at creation, even if the view is never attached.
        initView();
    }

    /**
     * 初始化布局
     */
    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup layout =
                (ViewGroup) layoutInflater.inflate(R.Layouts.guide_interact, this);
        guideLayout = layout.findViewById(R.Ids.guide_video_autoplay_layout);
        guideText = (TextView) layout.findViewById(R.Ids.guide_interact_text);
        closeButton = (ImageView) layout.findViewById(R.Ids.guide_interact_close);
        // Applies the initial day styling, identical to the else branch of updateViewMode.
        guideLayout.setBackgroundDrawable(context.getResources().getDrawable(
                R.Drawables.video_auto_play_guide_shape));
        guideText.setTextColor(context.getResources().getColor(R.Colors.tips_text_day));
        closeButton.setImageResource(R.Drawables.day_tip_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The event is sent after dismiss, so it is still logged once the view has left
                // its parent.
                StatHelper2.onEvent(context, "VIDEO_AUTO_PLAY_GUIDE_CLOSE",
                        "\u81ea\u52a8\u64ad\u653e\u89c6\u9891\u5f15\u5bfc\u6761\u5173\u95ed\u70b9\u51fb", "Feed");
            }
        });
        // If the user has already closed the guide, this second dismiss finds no parent and only
        // sets GONE again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, AUTO_DISAPPEAR_TIMEOUT);
        // The flag is stored when the guide is constructed, not when it is actually seen.
        VideoPlayerConfig.setWifiAutoPlayTipShown(context, true);
    }

    /**
     * 更新白天、夜晚模式UI
     */
    public void updateViewMode(VideoPlayerConfig.SkinType skinType) {
        // Any value other than SKIN_NIGHT, including SKIN_NOT_SET and null, gets day styling.
        if (skinType == VideoPlayerConfig.SkinType.SKIN_NIGHT) {
            guideLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.Drawables.video_auto_play_guide_shape_night));
            guideText.setTextColor(context.getResources().getColor(R.Colors.tips_text_night));
            closeButton.setImageResource(R.Drawables.night_tip_close_btn);
        } else {
            guideLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.Drawables.video_auto_play_guide_shape));
            guideText.setTextColor(context.getResources().getColor(R.Colors.tips_text_day));
            closeButton.setImageResource(R.Drawables.day_tip_close_btn);
        }
    }

    /**
     * 消失提示特效
     */
    public void dismiss() {
        // The parent is read before hiding. A RuntimeException thrown while removing the view is
        // printed rather than rethrown.
        ViewParent parent = getParent();
        setVisibility(GONE);
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            try {
                group.removeView(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置提示文案类型
     */
    public void setGuideType(int type) {
        // Type codes other than the two constants leave the current text unchanged.
        if (guideText != null) {
            if (type == GUIDE_TYPE_AUTO_PLAY_NEXT) {
                guideText.setText(context.getResources().getString(R.Strings.guide_wifi_auto_play_next_tip));
            } else if (type == GUIDE_TYPE_AUTO_PLAY) {
                guideText.setText(context.getResources().getString(R.Strings.guide_wifi_auto_play_tip));
            }
        }
    }
}
