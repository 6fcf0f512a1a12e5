/*
 * Slide-up emoji panel for the detail page: it starts one screen height below its place, show()
 * rebuilds one item per NewsEmoji, slides the panel to zero offset and fades the background in,
 * and hide() slides it back down, fades the background out and sets GONE when the fade ends. A tap
 * on the back view, a touch-down reaching this layout, or a tap on an emoji image calls hide(); an
 * image tap then reports its emoji to the registered EmojiClickListener. Both directions reuse one
 * ViewPropertyAnimator created during init.
 */
package com.baidu.news.detail.ui.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.anim.AnimationPresets;
import android.animation.AnimatorListenerAdapter;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页emoji弹出层
 */
public class DetailEmojiLayout extends FrameLayout {
    /**
     * Hidden offset, read once at init and used as the translationY target both for the starting
     * state and for hide().
     */
    private int screenHeight;
    private View gradientContainer;
    private LinearLayout contentLayout;
    private LayoutInflater layoutInflater;
    /**
     * Obtained once from animate() and reused; show() and hide() each set duration, interpolator
     * and target before start, so the most recent call decides where the panel ends up.
     */
    private ViewPropertyAnimator translationAnimator;
    /**
     * Null until setEmojiClickListener is called; until then an emoji tap only hides the panel.
     */
    private EmojiClickListener emojiClickListener;
    private View backView;
    private ImageView backImageView;

    public DetailEmojiLayout(Context context) {
        this(context, null);
    }

    public DetailEmojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DetailEmojiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates the panel layout into this view and caches its children; show() and hide() depend
     * on the cached views and the animator set here.
     */
    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.layout_detail_emoji, this);
        gradientContainer = findViewById(R.id.detail_emoji_container);
        contentLayout = (LinearLayout) findViewById(R.id.detail_emoji_content);
        backView = findViewById(R.id.detail_emoji_back);
        backImageView = (ImageView) findViewById(R.id.iv_detail_emoji_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        translationAnimator = animate();

        screenHeight = AppUtils.getScreenHeight(getContext());
        // Puts the panel one screen height down so it is out of view until show() animates it to
        // 0.
        setTranslationY(screenHeight);
        // Starts with the solid, non-gradient container background for the reader's current theme
        // mode.
        setBackgroundGradient(false, ReaderSettingsProvider.getInstance().getViewMode());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down that reaches this layout's own touch handling closes the panel; the event
        // is still passed on to FrameLayout.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hide();
        }
        return super.onTouchEvent(event);
    }

    public void hide() {
        // 隐藏移动动画
        translationAnimator.setDuration(400);
        translationAnimator.translationY(screenHeight);
        translationAnimator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        translationAnimator.start();

        // 背景透明渐变动画
        Drawable background = getBackground();
        // Fades this layout's own background drawable from opaque (255) to clear (0), alongside
        // the 400 ms slide.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(background, "alpha", new int[] {255, 0});
        alphaAnimator.setDuration(400);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the fade ends, so the panel stays laid out while it
                // slides away.
                setVisibility(View.GONE);
                
            }
        });
        alphaAnimator.start();
        
        // Posts a new ShortVideoEvent on the default bus on every hide, whether it came from back,
        // touch or an emoji tap.
        EventBus.getDefault().post(new ShortVideoEvent());
    }

    /**
     * 根据数据展示表情层
     */
    @SuppressWarnings("deprecation")
    public void show(List<NewsEmoji> emojiData, final NewsEmoji selectedEmoji, ThemeMode viewMode) {
        // Clears items from any earlier show so the row holds only this list.
        contentLayout.removeAllViews();
        if(viewMode == ThemeMode.LIGHT){
            backImageView.setImageResource(R.drawable.day_detail_emoji_back);
        }else{
            backImageView.setImageResource(R.drawable.night_detail_emoji_back);
        }
        // An empty list leaves the row empty but the panel still slides in.
        int emojiNum = emojiData.size();
        for (int i = 0; i < emojiNum; i++) {
            final NewsEmoji emoji = emojiData.get(i);
            
            // item view
            View itemView = layoutInflater.inflate(R.layout.item_detail_emoji, this, false);
            final TextView numText = (TextView) itemView.findViewById(R.id.text_num);
            final TextView nameText = (TextView) itemView.findViewById(R.id.text_name);
            final View mask = itemView.findViewById(R.id.image_item_mask);
            numText.setText(String.valueOf(emoji.getNum()));
            nameText.setText(emoji.getName());
            if(viewMode == ThemeMode.LIGHT){
                nameText.setTextColor(getResources().getColorStateList(
                        R.color.day_detail_emoji_item_text_selector));
                numText.setTextColor(getResources().getColor(R.color.white));
                mask.setBackgroundResource(R.drawable.day_emoji_item_mask);
            }else{
                nameText.setTextColor(getResources().getColorStateList(
                        R.color.night_detail_emoji_item_text_selector));
                numText.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                mask.setBackgroundResource(R.drawable.night_emoji_item_mask);
            }
            // With a selection, every item shows its mask and count and only the item whose id
            // equals the selection's has its name selected; with null, masks and counts are hidden
            // for all items.
            if (null != selectedEmoji) {
                if (null != selectedEmoji && selectedEmoji.getEmId() == emoji.getEmId()) {
                    nameText.setSelected(true);
                } else {
                    nameText.setSelected(false);
                }
                mask.setVisibility(View.VISIBLE);
                numText.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.GONE);
                numText.setVisibility(View.GONE);
            }
            SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image_view);
            // LIGHT uses the day URL; any other mode uses the night URL.
            String url = viewMode == ThemeMode.LIGHT ? emoji.getUrl() : emoji.getUrlNight();
            FrescoImageLoader.getInstance(getContext()).displayImage(url, imageView, new PlaceHolderDrawable(NewsApplication.getContext(),
                    viewMode, 3));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first, then hands this item's emoji to the listener if one is set.
                    hide();
                    if (null != emojiClickListener) {
                        emojiClickListener.onEmojiItemClick(emoji);
                    }
                }
            });
            contentLayout.addView(itemView);
            
            // 分隔视图
            if (i != (emojiNum - 1)) {
                Space space = new Space(getContext());
                int paddingSize = getResources().getDimensionPixelSize(R.dimen.dimens_10dp);
                space.setLayoutParams(new LinearLayout.LayoutParams(paddingSize,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                contentLayout.addView(space);
            }
        }

        // 显示移动动画
        translationAnimator.setDuration(400);
        translationAnimator.setInterpolator(AnimationPresets.DEFAULT_INTERPOLATOR);
        translationAnimator.translationY(0);
        translationAnimator.start();

        // Made visible after the slide starts, undoing the GONE set at the end of a previous hide.
        setVisibility(View.VISIBLE);

        // 背景透明渐变动画
        Drawable background = getBackground();
        // Reverse of the fade in hide(): background alpha goes from 0 to 255 over 400 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(background, "alpha", new int[] {0, 255});
        alphaAnimator.setDuration(400);
        alphaAnimator.start();
    }

    public void setEmojiClickListener(EmojiClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }
    
    /**
     * 设置背景
     */
    public void setBackgroundGradient(boolean isGradient, ThemeMode viewMode) {
        // Changes only the inner container, not this layout's own background that show() and
        // hide() fade.
        if (isGradient) {
            gradientContainer.setBackground(getResources().getDrawable(R.drawable.detail_emoji_bg));
        } else {
            if(viewMode == ThemeMode.LIGHT){
                gradientContainer.setBackgroundColor(Color.WHITE);
            }else{
                gradientContainer.setBackgroundResource(R.color.color_181818);
            }
            
        }
    }

    /**
     * 表情单击事件
     */
    public interface EmojiClickListener {
        /**
         * Receives the NewsEmoji of the tapped image, after hide() has already been called.
         */
        void onEmojiItemClick(NewsEmoji emoji);
    }
}
