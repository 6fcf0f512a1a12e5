/*
 * Base for news feed items that share a bottom operate bar and a text-to-speech bar. On each setup
 * it applies day or night colors. When a News is bound, it fills the time, pinned label, source,
 * dislike icon and comment or emoji counts, then rebuilds the speech bar from TtsManager state: a
 * pause/continue control when this news is being read, otherwise insert and play buttons. Setters
 * such as setTimeString, setCloseIconAttr and setDisallowTTS only store values, which take effect
 * on the next setup. animShowTTSBar and animHideTTSBar fade the speech bar and go through
 * updateTtsBar, so its final visibility matches the current state.
 */
package com.baidu.news.ui.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.tts.TTSController;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.NoOpImageListener;
import com.baidu.news.util.NewsTitleUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseFeedTemplate extends TemplateBaseView {
    /**
     * List tag given to TtsManager for insert and play calls and to the pause log.
     */
    public static final String PLAY_LIST_TAG = "news_list";
    protected TextView mTopTextView;            //  置顶
    protected TextView mNewsTimeTextView;       //  时间
    protected TextView mNewsFromTextView;       //  来源
    protected TextView mEmojiCountTextView;     //  感叹
    protected ImageView mNotLikeView;
    /**
     * Fade length in milliseconds for both speech-bar animations.
     */
    public static final long ANIM_DURATION = 300L;
    private boolean closeIconShown;
    private boolean timeShown;
    private boolean disallowTTS;
    private String timeString;
    private View.OnClickListener insertClickListener;
    private View.OnClickListener playClickListener;
    private TextView commentCountTextView;      //  评论数

    private View ttsOperatorBarRoot;
    private View ttsStatusNormalLayout;
    private View ttsStatusPlayingLayout;

    private View ttsInsertLayout;
    private ImageView ttsInsertIconView;
    private TextView ttsInsertTextView;
    private View playInsertLayout;
    private ImageView playIconView;
    private TextView playTextView;

    private ImageView playingIconView;
    private TextView playingTextView;
    private View normalSplitView;
    private View notLikeContainer;
    private View dividerView;

    private SimpleDraweeView emojiIconView;

    private int notLikeTouchPaddingSide;
    private int notLikeTouchPadding;
    /**
     * Queues mNews into the news_list play list, then redraws only the insert button so it
     * switches to its inserted look; the rest of the bar is untouched.
     */
    private View.OnClickListener ttsInsertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TtsManager.getInstance().insertNews(mNews, PLAY_LIST_TAG);
            updateTtsInsertButton();
        }
    };

    private View.OnClickListener ttsPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TtsManager.getInstance().playNews(mNews, PLAY_LIST_TAG);
        }
    };

    /**
     * Toggles the current reading: pause when TtsManager reports playing, resume otherwise,
     * logging each with a button-click reason. It does nothing when no news is bound and does not
     * redraw the bar itself.
     */
    private View.OnClickListener ttsPlayingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mNews != null) {
                if (TtsManager.getInstance().isPlaying()) {
                    TtsManager.getInstance().pause(false);
                    TTSController.getInstance().logPause(PLAY_LIST_TAG, "btn_click");
                } else {
                    TtsManager.getInstance().resume(false);
                    TTSController.getInstance().logResume("btn_click", "active");
                }
            }
        }
    };

    public BaseFeedTemplate(Context context) {
        super(context);

        // Touch-area paddings for the dislike icon are read once here and reused on every bind by
        // updateNotLikeTouchDelegate.
        notLikeTouchPaddingSide = getResources()
                .getDimensionPixelSize(R.dimen.dimen_13);
        notLikeTouchPadding = getResources()
                .getDimensionPixelSize(R.dimen.dimens_21dp);
        // Views are looked up once, after super(context). onDayOrNight and updateTtsBar use most
        // of them without null checks, so any layout used with this class must contain these ids.
        findViews();
    }

    private void findViews() {
        mTopTextView = (TextView) ViewUtils.findView(this, R.id.tv_feed_top);
        mNewsTimeTextView = (TextView) ViewUtils.findView(this, R.id.tv_feed_time);
        mNewsFromTextView = (TextView) ViewUtils.findView(this, R.id.tv_feed_from);
        emojiIconView = (SimpleDraweeView) ViewUtils.findView(this, R.id.iv_feed_emoji_icon);
        mEmojiCountTextView = (TextView) ViewUtils.findView(this, R.id.tv_feed_emoji_count);
        commentCountTextView = (TextView) ViewUtils.findView(this, R.id.tv_feed_comment_count);
        mNotLikeView = (ImageView) ViewUtils.findView(this, R.id.iv_feed_not_like);
        dividerView = ViewUtils.findView(this, R.id.id_divider);

        ttsOperatorBarRoot = ViewUtils.findView(this, R.id.tts_operator_bar_root);
        ttsStatusNormalLayout = ViewUtils.findView(this, R.id.ll_tts_status_normal);
        ttsInsertLayout = ViewUtils.findView(this, R.id.ll_tts_insert);
        playInsertLayout = ViewUtils.findView(this, R.id.ll_play_insert);
        ttsInsertIconView = (ImageView) ViewUtils.findView(this, R.id.iv_tts_insert_icon);
        ttsInsertTextView = (TextView) ViewUtils.findView(this, R.id.tv_tts_insert_text);
        playIconView = (ImageView) ViewUtils.findView(this, R.id.iv_play_icon);
        playTextView = (TextView) ViewUtils.findView(this, R.id.tv_play_text);
        ttsStatusPlayingLayout = ViewUtils.findView(this, R.id.ll_tts_status_playing);
        playingIconView = (ImageView) ViewUtils.findView(this, R.id.iv_playing_icon);
        playingTextView = (TextView) ViewUtils.findView(this, R.id.tv_playing_text);
        normalSplitView = ViewUtils.findView(this, R.id.view_noral_split);
        notLikeContainer = ViewUtils.findView(this, R.id.id_not_like);
    }

    @Override
    protected void onSetUpView() {
        // Theme colors are applied even without a News, while both bars read mNews fields and are
        // skipped when it is null.
        onDayOrNight();
        if (mNews != null) {
            bindOperateBar();
            updateTtsBar();
        }
    }

    protected void onDayOrNight() {
        Resources res = getResources();
        if (mViewMode == ThemeMode.LIGHT) {
            setBackgroundResource(R.drawable.day_feed_template_bg);
            if (getTitleView() != null) {
                getTitleView().setTextColor(res.getColor(R.color.feed_title_color));
            }
            mNewsTimeTextView.setTextColor(res.getColor(R.color.feed_bottom_text_color));
            mNewsFromTextView.setTextColor(res.getColor(R.color.feed_bottom_text_color));
            mEmojiCountTextView.setTextColor(res.getColor(R.color.feed_bottom_text_color));
            commentCountTextView.setTextColor(res.getColor(R.color.feed_bottom_text_color));    // 设置评论数文字颜色
            mNotLikeView.setImageResource(R.drawable.ic_dislike_icon);
            dividerView.setBackgroundResource(R.color.color_eeeeee);
        } else {
            setBackgroundResource(R.drawable.night_feed_template_bg);
            if (getTitleView() != null) {
                getTitleView().setTextColor(res.getColor(R.color.night_feed_title_color));
            }
            mNewsTimeTextView.setTextColor(res.getColor(R.color.night_feed_bottom_text_color));
            mNewsFromTextView.setTextColor(res.getColor(R.color.night_feed_bottom_text_color));
            mEmojiCountTextView.setTextColor(res.getColor(R.color.night_feed_bottom_text_color));
            commentCountTextView.setTextColor(res.getColor(R.color.night_feed_bottom_text_color));  // 设置评论数文字颜色
            mNotLikeView.setImageResource(R.drawable.ic_dislike_icon_night);
            dividerView.setBackgroundResource(R.color.night_divider_color);
        }
    }

    //  操作栏show出model
    protected void bindOperateBar() {
        // The time string comes from setTimeString and is shown only if shouldShowTime passes; an
        // empty string hides the view.
        if (shouldShowTime()) {
            mNewsTimeTextView.setVisibility(VISIBLE);
            mNewsTimeTextView.setText(timeString);
        } else {
            mNewsTimeTextView.setVisibility(GONE);
        }

        boolean hasTopText = hasTopText();

        if (hasTopText) {
            mTopTextView.setVisibility(VISIBLE);
            mTopTextView.setText(mNews.topInfo.text);
            // Light theme uses blue for highlighted and gray for plain pinned labels; night theme
            // uses its own highlight color or the bottom text color.
            int color = (mViewMode == ThemeMode.LIGHT)
                    ? (mNews.topInfo.isHighlight()
                    ? getResources().getColor(R.color.color_ff1b87fd)
                    : getResources().getColor(R.color.color_ff999999))
                    : (mNews.topInfo.isHighlight()
                    ? getResources().getColor(R.color.night_feed_template_top_hightlight_color)
                    : getResources().getColor(R.color.night_feed_bottom_text_color));
            mTopTextView.setTextColor(color);
        } else {
            mTopTextView.setVisibility(GONE);
        }

        setSiteTextInfo(mNewsFromTextView, mNews.site);

        if (mNotLikeView != null) {
            // The close listener from setCloseIconAttr is attached only while the icon is visible
            // and removed otherwise, so a hidden icon holds no listener from an earlier bind.
            if (closeIconShown) {
                mNotLikeView.setVisibility(VISIBLE);
                mNotLikeView.setOnClickListener(mCloseOnclickListener);
            }
            else {
                mNotLikeView.setVisibility(GONE);
                mNotLikeView.setOnClickListener(null);
            }
        }

        //  如果是小栏目
        if (isOperateBarSmall()) {
            // The small bar shows at most one of pinned label, comments or emoji, by priority. A
            // pinned label hides both counts; otherwise more than 1000 comments shows comments;
            // else emoji if any; else comments if above zero; else nothing. Example: no label and
            // commentCount "1500" shows comments; "500" with emoji shows emoji; "500" without
            // emoji shows comments.
            if (hasTopText) {
                mEmojiCountTextView.setVisibility(View.GONE);
                emojiIconView.setVisibility(View.GONE);
                commentCountTextView.setVisibility(View.GONE);
            } else if (isCommentCountOver1000()) {
                mEmojiCountTextView.setVisibility(View.GONE);
                emojiIconView.setVisibility(View.GONE);
                updateCommentCount();
            } else if (hasEmoji()) {
                commentCountTextView.setVisibility(View.GONE);
                updateEmojiCount();
            } else {
                if (getCommentCount() > 0) {
                    mEmojiCountTextView.setVisibility(View.GONE);
                    emojiIconView.setVisibility(View.GONE);
                    updateCommentCount();
                } else {
                    mEmojiCountTextView.setVisibility(View.GONE);
                    emojiIconView.setVisibility(View.GONE);
                    commentCountTextView.setVisibility(View.GONE);
                }
            }
        } else {
            // The full-size bar shows comments and emoji side by side, each hiding itself when
            // empty.
            updateCommentCount();
            updateEmojiCount();
        }
    }

    private boolean isOperateBarSmall() {
        // Bar size is decided by layout: the pinned label's parent is the small-bar root only in
        // layouts that place it in that container.
        return mTopTextView.getParent() == ViewUtils
                .findView(this, R.id.id_operate_bar_root_small);
    }

    protected void setSiteTextInfo(TextView tvFrom, String from) {
        if (tvFrom != null)
            tvFrom.setText(from);
    }

    //  更新like边界
    private void updateNotLikeTouchDelegate() {
        // Delegates are cleared first so expansions from a previous bind don't linger. This also
        // drops the speech-bar expansions, which updateTtsBar re-adds only in its non-playing
        // branch.
        clearTouchDelegate();

        if (mNotLikeView != null && mNotLikeView.getVisibility() == View.VISIBLE) {
            // The extra second padding is applied only in the small bar; in the full bar it is 0.
            int topAddPadding = isOperateBarSmall() ? notLikeTouchPaddingSide : 0;
            expandTouchDelegate(mNotLikeView, notLikeTouchPaddingSide, topAddPadding,
                    notLikeTouchPadding, notLikeTouchPadding);
        }
    }

    //  更新TTS的操作条以及点击区域
    private void updateTtsBar() {
        updateNotLikeTouchDelegate();

        // A hidden bar also loses its insert and play listeners, so taps on it trigger nothing.
        if (!isTtsVisible()) {
            //  如果不可见，就GONE
            ttsOperatorBarRoot.setVisibility(GONE);
            ttsInsertLayout.setOnClickListener(null);
            playInsertLayout.setOnClickListener(null);
        } else {
            //  否则如果可见那么ALPHA
            ttsOperatorBarRoot.setVisibility(VISIBLE);
            // Alpha is reset because animHideTTSBar fades it to 0 and then calls this method.
            ttsOperatorBarRoot.setAlpha(1.0f);

            // When this news is the one being read, the insert and play buttons are swapped for a
            // single pause/continue control, and their listeners are removed.
            if (isTTSPlayingNews(mNews)) {
                //  隐藏插入按钮 split
                ttsStatusNormalLayout.setVisibility(GONE);
                normalSplitView.setVisibility(GONE);
                //  先显示暂停继续按钮
                ttsStatusPlayingLayout.setVisibility(VISIBLE);
                ttsStatusPlayingLayout.setOnClickListener(ttsPlayingClickListener);
                //  设置背景
                int res = mViewMode == ThemeMode.LIGHT ?
                        R.drawable.day_shape_tts_playing_bg :
                        R.drawable.night_shape_tts_playing_bg;
                ttsStatusPlayingLayout.setBackgroundResource(res);

                int color = mViewMode == ThemeMode.LIGHT ?
                        getResources().getColor(R.color.color_1b87fd) :
                        getResources().getColor(R.color.night_feed_tts_playing);
                playingTextView.setTextColor(color);

                int resId = 0;
                // Label and icon show the action a tap will perform: pause while playing, continue
                // while paused.
                if (TtsManager.getInstance().isPlaying()) {
                    playingTextView.setText(R.string.text_pause);
                    resId = mViewMode == ThemeMode.LIGHT ?
                            R.drawable.ic_tts_status_playing_pause :
                            R.drawable.night_ic_tts_status_playing_pause;
                } else {
                    playingTextView.setText(R.string.text_go_on_playing);
                    resId = mViewMode == ThemeMode.LIGHT ?
                            R.drawable.ic_tts_status_playing_goon :
                            R.drawable.night_ic_tts_status_playing_goon;
                }
                playingIconView.setImageResource(resId);
                ttsInsertLayout.setOnClickListener(null);
                playInsertLayout.setOnClickListener(null);
            } else {
                //  显示插入按钮 split
                ttsStatusNormalLayout.setVisibility(VISIBLE);
                normalSplitView.setVisibility(VISIBLE);
                //  设置播放按钮的ui
                int insertBackground = mViewMode == ThemeMode.LIGHT ?
                        R.drawable.day_shape_tts_play_bg :
                        R.drawable.night_shape_tts_play_bg;
                int splitColor = mViewMode == ThemeMode.LIGHT ?
                        R.color.color_d2 :
                        R.color.color_33;
                int textColor = mViewMode == ThemeMode.LIGHT ?
                        R.color.color_313138 :
                        R.color.night_feed_title_color;
                int icon = mViewMode == ThemeMode.LIGHT ?
                        R.drawable.ic_tts_play_icon :
                        R.drawable.night_ic_tts_play_icon;
                //  背景
                playInsertLayout.setBackgroundResource(insertBackground);
                normalSplitView.setBackgroundResource(splitColor);
                playTextView.setTextColor(getResources().getColor(textColor));
                playIconView.setImageResource(icon);

                ttsStatusPlayingLayout.setVisibility(GONE);
                ttsStatusPlayingLayout.setOnClickListener(null);
                //  更新内容
                updateTtsInsertButton();
                // Taps within 4dp above or below the play and insert buttons also count. These
                // expansions are added after the clear done at the start by
                // updateNotLikeTouchDelegate.
                int padding = getResources().getDimensionPixelSize(R.dimen.dimens_4dp);

                expandTouchDelegate(playInsertLayout, 0, padding, 0, padding);
                expandTouchDelegate(ttsInsertLayout, 0, padding, 0, padding);

                ttsInsertLayout.setOnClickListener(ttsInsertClickListener);
                playInsertLayout.setOnClickListener(ttsPlayClickListener);
            }
        }
    }

    private void updateTtsInsertButton() {
        // Chooses one of four looks: queued or not, each in light or night. Queued shows the
        // inserted text in a muted color; otherwise the insert text uses the title color.
        if (TtsManager.getInstance().isInserted(mNews)) {
            //  如果插入了
            if (mViewMode == ThemeMode.LIGHT) {
                ttsInsertLayout.setBackgroundResource(R.drawable.day_shape_tts_inserted_bg);
                ttsInsertTextView.setTextColor(getResources().getColor(R.color.color_999999));
                ttsInsertIconView.setImageResource(R.drawable.ic_tts_inserted_icon);
            } else {
                ttsInsertLayout.setBackgroundResource(R.drawable.night_shape_tts_inserted_bg);
                ttsInsertTextView.setTextColor(getResources().getColor(R.color.color_333333));
                ttsInsertIconView.setImageResource(R.drawable.night_ic_tts_inserted_icon);
            }
            ttsInsertTextView.setText(R.string.tts_inserted_text);
        } else {
            if (mViewMode == ThemeMode.LIGHT) {
                ttsInsertLayout.setBackgroundResource(R.drawable.day_shape_tts_insert_bg);
                ttsInsertTextView.setTextColor(getResources().getColor(R.color.color_313138));
                ttsInsertIconView.setImageResource(R.drawable.ic_tts_insert_icon);
            } else {
                ttsInsertLayout.setBackgroundResource(R.drawable.night_shape_tts_insert_bg);
                ttsInsertTextView.setTextColor(getResources().getColor(R.color.night_feed_title_color));
                ttsInsertIconView.setImageResource(R.drawable.night_ic_tts_insert_icon);
            }
            ttsInsertTextView.setText(R.string.tts_insert_text);
        }
    }

    public void animShowTTSBar() {
        //  模板的操作栏是否显示
        if (isTtsVisible() && ttsOperatorBarRoot.getVisibility() != View.VISIBLE) {
            updateTtsBar();

            ObjectAnimator anim = ObjectAnimator.ofFloat(ttsOperatorBarRoot, "alpha", 0f, 1.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(ANIM_DURATION);
            anim.addListener(new AnimatorListenerAdapter() {
                // Cancel is routed to the end handler so an interrupted fade still leaves the bar
                // fully opaque.
                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ttsOperatorBarRoot.setAlpha(1.0f);
                }

            });
            anim.start();
        }
    }

    public void animHideTTSBar() {
        // Uses canShowTts, not isTtsVisible, so it also fades when TTS has been switched off
        // globally. After the fade, updateTtsBar sets the final state: the bar becomes GONE only
        // if isTtsVisible is false then; otherwise it comes back visible at alpha 1.
        if(canShowTts() && ttsOperatorBarRoot.getVisibility() != View.GONE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(ttsOperatorBarRoot, "alpha", 1.0f, 0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(ANIM_DURATION);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateTtsBar();
                }

            });
            anim.start();
        }
    }

    /**
     * 是否显示时间
     *
     * @return
     */
    private boolean shouldShowTime() {
        // Needs timeShown true, a non-empty time string, and a news item that is neither hideInfo
        // nor special.
        return timeShown && !mNews.hideInfo && !TextUtils.isEmpty(timeString) && !mNews.isSpecialNews();
    }

    /**
     * 置顶
     *
     * @return
     */
    private boolean hasTopText() {
        // A pinned label needs topInfo flagged as top or highlight, plus non-empty text.
        return mNews.topInfo != null && (mNews.topInfo.isTop() || mNews.topInfo.isHighlight())
                && !TextUtils.isEmpty(mNews.topInfo.text);
    }

    /**
     * update评论数
     */
    private void updateCommentCount() {
        // Made visible first, then hidden again when the count is 0 or less.
        commentCountTextView.setVisibility(View.VISIBLE);

        int commentCount = getCommentCount();
        // At 10000 or more the count is shown in units of ten thousand as a float; for example,
        // 12345 becomes 1.2345f for the format string. Counts from 1 to 9999 go through the plain
        // count format.
        if (commentCount >= 10000) {
            commentCountTextView.setText(String.format(
                        getResources().getString(R.string.feed_tv_m_comment_count),
                        commentCount/10000f));
        } else if (commentCount > 0) {
            commentCountTextView.setText(String.format(
                    getResources().getString(R.string.feed_tv_comment_count),
                    commentCount));
        } else {
            commentCountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * update感叹号loading, icon, emoji文案, 状态
     */
    private void updateEmojiCount() {
        //  如果没有表情
        if (!hasEmoji()) {
            mEmojiCountTextView.setVisibility(View.GONE);
            emojiIconView.setVisibility(View.GONE);
        } else {
            int userCount = 0;
            // url stays empty when emojiInfo or its top emoji is missing; the loader is then given
            // errorDrawable, the theme's default emoji icon, as its fallback.
            String url = "";
            if (mNews.emojiInfo != null) {
                userCount = mNews.emojiInfo.getUserCount();

                NewsEmoji emoji = mNews.emojiInfo.getTopEmoji();

                if (emoji != null) {
                    url = (mViewMode == ThemeMode.LIGHT) ?
                            emoji.getDayIconUrl() :
                            emoji.getNightIconUrl();
                }
            }
            emojiIconView.setVisibility(View.VISIBLE);
            mEmojiCountTextView.setVisibility(View.VISIBLE);
            // The number shown is the total user count, not a count for the top emoji.
            mEmojiCountTextView.setText(String.valueOf(userCount));
            Drawable errorDrawable = (mViewMode == ThemeMode.LIGHT) ?
                    getResources().getDrawable(R.drawable.ic_feed_item_emoji_icon) :
                    getResources().getDrawable(R.drawable.ic_feed_item_emoji_icon_night);
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithCallback(url,
                        emojiIconView, errorDrawable, new NoOpImageListener() {
                            @Override
                            public void onFinalImageSet(String feedIconUrl, Object ext, Animatable animatable) {
                            }
                        });
        }
    }

    /**
     * 设置title
     *
     * @param textView
     * @param title
     */
    @Override
    protected void setTitleText(TextView textView, CharSequence title) {
        News news = mNews;
        // When decoration is needed, the title is built with the text view's paint and the
        // night-mode flag.
        if (NewsTitleUtil.needsDecoration(news)) {
            textView.setText(NewsTitleUtil.buildTitle(textView.getPaint(),
                    news, title, mViewMode == ThemeMode.NIGHT));
        } else {
            textView.setText(title);
        }
    }

    /**
     * Stored only; bindOperateBar reads these on the next setup, so call this before binding.
     */
    public void setTimeString(boolean timeShown, String timeString) {
        this.timeShown = timeShown;
        this.timeString = timeString;
    }

    /**
     * Also stored for the next bindOperateBar, which attaches the listener only while the icon is
     * shown.
     */
    public void setCloseIconAttr(boolean closeIconShown, View.OnClickListener closeIconOnClickListener) {
        this.closeIconShown = closeIconShown;
        this.mCloseOnclickListener = closeIconOnClickListener;
    }

    /**
     * 设置底部Divider的visibility
     *
     * @param visibility
     */
    public void setDividerVisibility(int visibility) {
        // Prefers the id_divider view. getDividerLine returns null here, so without that view
        // nothing changes unless a subclass overrides it.
        View v = (dividerView != null)
                ? dividerView
                : getDividerLine();
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public View getDividerLine() {
        return null;
    }

    @Override
    protected void showImage(SimpleDraweeView imageView, Image image) {
        // Drops any multiply filter left on the current drawable by showImageAndSetFilter before a
        // plain image load.
        clearColorFilter(imageView);
        super.showImage(imageView, image);
    }

    protected void showImageAndSetLighterGray(SimpleDraweeView imageView, Image image) {
        showImageAndSetFilter(imageView, image, getResources().getColor(R.color.feed_image_color_lighter_gray));
    }

    protected void showImageAndSetDarkerGray(SimpleDraweeView imageView, Image image) {
        showImageAndSetFilter(imageView, image, getResources().getColor(R.color.feed_image_color_darker_gray));
    }

    protected void clearColorFilter(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.clearColorFilter();
        }
    }

    protected void showImageAndSetFilter(final SimpleDraweeView imageView,
                                         Image image, final int color) {
        // The filter is set in onFinalImageSet, on the drawable the view holds at that moment;
        // MULTIPLY darkens the picture by the given gray.
        showImage(imageView, image, new NoOpImageListener() {
            @Override
            public void onFinalImageSet(String url, Object ext, Animatable animatable) {
                Drawable d = imageView.getDrawable();
                if (d != null) {
                    d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }
            }
        });
    }

    private boolean isCommentCountOver1000() {
        // The check is strictly greater than: exactly 1000 comments gives false.
        boolean isOver = false;

        if (mNews != null) {
            try {
                int count = getCommentCount();
                isOver = count > 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOver;
    }

    private int getCommentCount() {
        int count = 0;

        // A missing, empty or non-numeric commentCount yields 0, which hides the count.
        if (mNews != null && !TextUtils.isEmpty(mNews.commentCount)) {
            try {
                count = Integer.parseInt(mNews.commentCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    private boolean hasEmoji() {
        // Emoji count only when info isn't hidden and the user count is non-zero.
        return mNews != null && !mNews.hideInfo && mNews.emojiInfo != null
                && mNews.emojiInfo.getUserCount() != 0;
    }

    private boolean isTtsVisible() {
        // canShowTts checks this news and this template; isTtsEnabled adds the global TTS switch.
        return canShowTts() && TtsManager.getInstance().isTtsEnabled();
    }

    private boolean canShowTts() {
        //  禁用TTS或新闻不支持TTS时返回false
        if (disallowTTS
                || mNews == null
                || mNews.isTtsDisabled()
                || mNews.isSpecialNews()) {
            return false;
        }
        return true;
    }

    @Deprecated
    public void setInsertClickListener(View.OnClickListener insertClickListener) {
        this.insertClickListener = insertClickListener;
    }

    public void setPlayClickListener(View.OnClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    public void setDisallowTTS(boolean disallowTTS) {
        // Takes effect on the next updateTtsBar call.
        this.disallowTTS = disallowTTS;
    }
}
