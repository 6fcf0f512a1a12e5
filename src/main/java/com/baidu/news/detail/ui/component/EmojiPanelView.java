/*
 * Sliding emoji picker over a fading backdrop. It starts one screen height below its resting
 * position. showEmojis rebuilds one item per emoji with themed colors and images, then slides the
 * panel up and fades its background in. hideEmojiPanel slides it down, fades the background out
 * and posts a CommentPostedEvent, and EmojiPanelAnimatorEndListener sets it GONE once the fade
 * ends. Taps on an emoji, the back control or the panel itself all go through hideEmojiPanel, and
 * an emoji tap then reports that emoji to the EmojiSelectListener.
 */
package com.baidu.news.detail.ui.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.CommentPostedEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EmojiPanelView extends FrameLayout {

    private LinearLayout contentLayout;
    private View containerView;
    /**
     * The view's own property animator, taken once; show and hide both drive translation through
     * it, and settings made on it carry over to later runs.
     */
    private ViewPropertyAnimator slideAnimator;
    private LayoutInflater inflater;
    private View backView;
    private ImageView backIcon;
    /**
     * Package-visible so EmojiItemClickListener can read it; while null, an emoji tap only closes
     * the panel.
     */
    EmojiSelectListener emojiSelectListener;
    /**
     * Measured once in initViews and used as the hidden translation; it is not refreshed later.
     */
    private int screenHeight;


    public EmojiPanelView(Context context) {
        this(context, null);
    }

    public EmojiPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmojiPanelView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Starts with a transparent background and translated one screen height down, so the panel
     * stays off screen until showEmojis.
     */
    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_detail_emoji, this);

        containerView = this.findViewById(R.id.detail_emoji_container);
        contentLayout = (LinearLayout) this.findViewById(R.id.detail_emoji_content);

        backView = this.findViewById(R.id.detail_emoji_back);
        backIcon = (ImageView) this.findViewById(R.id.iv_detail_emoji_back);

        backView.setOnClickListener(new EmojiPanelCloseListener(this));

        slideAnimator = this.animate();

        screenHeight = AppUtils.getScreenHeight(getContext());
        setTranslationY(screenHeight);
        // The first container background uses the non-picture styling for the current reader mode;
        // callers can call updateBackground again to change it.
        updateBackground(false, ReaderSettingsProvider.getInstance().getViewMode());
    }

    /**
     * Any touch-down that reaches this view rather than being consumed by a child starts the hide,
     * and the event is still passed to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideEmojiPanel();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Slides down by screenHeight and fades the background alpha from 255 to 0 over 400 ms; GONE
     * is set only when the fade ends. Every call posts a CommentPostedEvent on the default
     * EventBus, even if the panel is already hidden.
     */
    public void hideEmojiPanel() {
        slideAnimator.setDuration(400);
        slideAnimator.translationY(screenHeight);
        slideAnimator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        slideAnimator.start();

        // ObjectAnimator.ofInt on "alpha" calls setAlpha on the background drawable on each frame.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(getBackground(), "alpha", 255, 0);
        alphaAnim.setDuration(400);
        alphaAnim.addListener(new EmojiPanelAnimatorEndListener(this));
        alphaAnim.start();
        EventBus.getDefault().post(new CommentPostedEvent());
    }

    /**
     * Rebuilds the row from scratch on every call. With a null initEmoji no item shows its count
     * or mask; otherwise every item shows them, and the one whose id matches initEmoji is marked
     * selected. An empty list leaves the row empty but still slides the panel in.
     */
    public void showEmojis(List<NewsEmoji> emojis, NewsEmoji initEmoji, ThemeMode mode) {
        contentLayout.removeAllViews();
        if (mode == ThemeMode.LIGHT) {
            backIcon.setImageResource(R.drawable.day_detail_emoji_back);
        } else {
            backIcon.setImageResource(R.drawable.night_detail_emoji_back);
        }

        int emojiSize = emojis.size();
        for (int i = 0; i < emojiSize; i++) {
            NewsEmoji emoji = emojis.get(i);
            View itemView = inflater.inflate(R.layout.item_detail_emoji, this, false);

            TextView num = (TextView) itemView.findViewById(R.id.text_num);
            TextView name = (TextView) itemView.findViewById(R.id.text_name);
            View mask = itemView.findViewById(R.id.image_item_mask);
            num.setText(String.valueOf(emoji.getNum()));
            name.setText(emoji.getName());
            if (mode == ThemeMode.LIGHT) {
                name.setTextColor(getResources().getColorStateList(R.color.day_detail_emoji_item_text_selector));
                num.setTextColor(getResources().getColor(R.color.white));
                mask.setBackgroundResource(R.drawable.day_emoji_item_mask);
            } else {
                name.setTextColor(getResources().getColorStateList(R.color.night_detail_emoji_item_text_selector));
                num.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                mask.setBackgroundResource(R.drawable.night_emoji_item_mask);
            }
            if (initEmoji != null) {
                if (initEmoji.getEmId() == emoji.getEmId()) {
                    name.setSelected(true);
                } else {
                    name.setSelected(false);
                }
                mask.setVisibility(VISIBLE);
                num.setVisibility(VISIBLE);
            } else {
                mask.setVisibility(GONE);
                num.setVisibility(GONE);
            }
            SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(R.id.image_view);

            // Any mode other than LIGHT loads the emoji's night URL.
            String url = mode == ThemeMode.LIGHT ? emoji.getUrl() : emoji.getUrlNight();
            FrescoImageLoader.getInstance(getContext()).displayImage(url, image, new PlaceHolderDrawable(
                    NewsApplication.getContext(), mode, 3));
            // Only the image is clickable, not the whole item.
            image.setOnClickListener(new EmojiItemClickListener(this, emoji));

            contentLayout.addView(itemView);
            // Spacers go only between items, so n emojis get n-1 spacers; for example, 3 emojis
            // give item, space, item, space, item.
            if (i != emojiSize - 1) {
                Space space = new Space(getContext());
                int spaceWidth = getResources().getDimensionPixelSize(R.dimen.dimens_10dp);
                space.setLayoutParams(new LinearLayout.LayoutParams(spaceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                contentLayout.addView(space);
            }
        }

        // The interpolator is set on the shared animator, so it also applies to later animations
        // until it is changed.
        slideAnimator.setDuration(400);
        slideAnimator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        slideAnimator.translationY(0);
        slideAnimator.start();
        // Becomes VISIBLE as the slide starts, undoing the GONE set when a previous hide finished.
        setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(getBackground(), "alpha", 0, 255);
        alphaAnim.setDuration(400);
        alphaAnim.start();
    }

    public void setEmojiClickListener(EmojiSelectListener listener) {
        this.emojiSelectListener = listener;
    }

    /**
     * Styles only the inner container. Picture mode uses one drawable for both themes; otherwise
     * LIGHT gets white and any other mode a dark color.
     */
    public void updateBackground(boolean isPicMode, ThemeMode mode) {
        if (isPicMode) {
            containerView.setBackground(getResources().getDrawable(R.drawable.detail_emoji_bg));
        } else {
            if (mode == ThemeMode.LIGHT) {
                containerView.setBackgroundColor(Color.WHITE);
            } else {
                containerView.setBackgroundResource(R.color.color_181818);
            }
        }
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(NewsEmoji emoji);
    }
}
