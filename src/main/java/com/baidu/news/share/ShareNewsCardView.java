/*
 * A full-screen overlay holding a share panel: a background mask fades in while a container slides
 * up from below the screen. initViews inflates the layout, applies the theme, sets the mask's
 * alpha to 0 and places the container one screen height down, so nothing shows until show is
 * called. hide reverses both animations and sets the view to GONE when the fade ends.
 * setupShareLayout fills the HorizontalShareView with the five targets from getShareCardItems and
 * hands over the ShareData. A finished share, a click on the view itself or a click on the cancel
 * row all call hide.
 */
package com.baidu.news.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.ShareData;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class ShareNewsCardView extends FrameLayout implements HorizontalShareView.ShareActionListener {

    private View container;
    private HorizontalShareView shareView;
    private View cancelLayout;
    private ImageView cancelImage;
    private Drawable backgroundDrawable;
    private ReaderSettings settings;


    public ShareNewsCardView(Context context) {
        this(context, null);
    }

    public ShareNewsCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareNewsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // The overlay fills its parent, so clicks on the mask area reach the view's own click
        // listener.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_share_news_card, this);

        container = findViewById(R.id.container_share_news_card);
        shareView = (HorizontalShareView) findViewById(R.id.share_card_view);
        cancelLayout = findViewById(R.id.layout_cancel);
        cancelImage = (ImageView) findViewById(R.id.image_cancel);

        settings = ReaderSettingsProvider.getInstance();

        // The theme must be applied before getBackground is read, because onViewModeChange is what
        // sets the background color.
        onViewModeChange(settings.getViewMode());

        // Holds the mask drawable that show and hide fade. Its alpha starts at 0 so the mask is
        // invisible until show runs.
        backgroundDrawable = getBackground();
        backgroundDrawable.setAlpha(0);
        int screenHeight = AppUtils.getScreenHeight(getContext());
        // Places the container one screen height down, fully off screen. hide slides it back to
        // the same offset.
        container.setTranslationY(screenHeight);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };

        setOnClickListener(onClickListener);
        cancelLayout.setOnClickListener(onClickListener);

        // The view registers as the share listener, so onShareCompleted closes the panel after a
        // share.
        shareView.setShareItemClickListener(this);
    }

    public void setupShareLayout(ShareData shareData) {
        // Rebuilds the share buttons from the current view mode each time, then attaches the data.
        shareView.setupShareLayout(getShareCardItems());
        shareView.setShareData(shareData, 0);
    }

    /**
     * ThemeMode.LIGHT uses day resources. Every other mode uses night resources.
     */
    public void onViewModeChange(ThemeMode v) {
        // The share menu is themed first, with the same mode as the rest of the panel.
        shareView.setupShareMenuViewMode(v);
        if (v == ThemeMode.LIGHT) {
            cancelImage.setImageResource(R.drawable.day_common_non_pic_menu_close_btn);
            cancelLayout.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
            container.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
            setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));
        } else {
            cancelLayout.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
            cancelImage.setImageResource(R.drawable.night_common_non_pic_menu_close_btn);
            container.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
            setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // The "alpha" property animates through Drawable.setAlpha from 0 to 255. Its 200 ms
        // matches the slide, so the fade and the slide finish together.
        ObjectAnimator animator = ObjectAnimator.ofInt(backgroundDrawable,
                "alpha", 0, 255);
        animator.setDuration(200);
        animator.start();
        ViewPropertyAnimator propertyAnimator = container.animate();
        propertyAnimator.setDuration(200);
        // Returns the container from its off-screen offset to its laid-out position.
        propertyAnimator.translationY(0);
        propertyAnimator.start();
    }

    public void hide() {
        int screeHeight = AppUtils.getScreenHeight(getContext());
        ObjectAnimator animator = ObjectAnimator.ofInt(backgroundDrawable,
                "alpha", 255, 0);
        animator.setDuration(200);
        // GONE is set only after the fade ends, so the 200 ms slide-out stays visible; before
        // that, the view remains VISIBLE.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        animator.start();
        ViewPropertyAnimator propertyAnimator = container.animate();
        propertyAnimator.setDuration(200);
        propertyAnimator.translationY(screeHeight);
        propertyAnimator.start();

    }
    /**
     * Five targets in a fixed order: card, weixin, pengyouquan, qqfriend and qqcenter. Only
     * ThemeMode.NIGHT picks the night icons. Any other mode gets the day icons, unlike
     * onViewModeChange, which checks for LIGHT.
     */
    public ArrayList<ViewSlot> getShareCardItems() {
        ArrayList<ViewSlot> items = new ArrayList<ViewSlot>();

                if (settings.getViewMode() == ThemeMode.NIGHT) {
            items.add(new ViewSlot("card",
                    R.drawable.night_share_card_channel_selector, R.string.share_card));
            items.add(new ViewSlot("weixin",
                    R.drawable.dra_night_share_icon_weixin, R.string.weixin));
            items.add(new ViewSlot("pengyouquan",
                    R.drawable.dra_night_share_friends_, R.string.pengyouquan));
            items.add(new ViewSlot("qqfriend",
                    R.drawable.dra_night_share_icon_qq, R.string.qqfriend));
            items.add(new ViewSlot("qqcenter",
                    R.drawable.dra_night_share_icon_qqzone,
                    R.string.tencent_qqcenter_setting_title_label));
        } else {
            items.add(new ViewSlot("card",
                    R.drawable.day_share_card_channel_selector, R.string.share_card));
            items.add(new ViewSlot("weixin",
                    R.drawable.dra_share_icon_weixin, R.string.weixin));
            items.add(new ViewSlot("pengyouquan",
                    R.drawable.dra_share_icon_friends_, R.string.pengyouquan));
            items.add(new ViewSlot("qqfriend",
                    R.drawable.dra_share_icon_qq, R.string.qqfriend));
            items.add(new ViewSlot("qqcenter",
                    R.drawable.dra_share_icon_qqzone, R.string.tencent_qqcenter_setting_title_label));
        }

        return items;
    }

    @Override
    public void onShareCompleted() {
        hide();
    }

}
