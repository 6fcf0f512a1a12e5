/*
 * A bottom action bar view with comment, share, more and emoji controls, built from one of two
 * layouts chosen by the common_bottom_bar_type attribute. Construction reads the styled
 * attributes, inflates the layout for that type, looks up its child views and themes them with the
 * theme from TtsController; setupViewMode can re-theme the bar later and stores the mode used for
 * image placeholders. Clicks on the child views arrive in onClick and are routed by view id to the
 * single registered BottomBarListener. The public setters return this so calls can be chained, and
 * the view setters do nothing when the view field they check is null.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.videoplayer.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.util.TtsController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

public class CommonBottomBar extends RelativeLayout implements View.OnClickListener {
    private int barHeight;
    /**
     * Layout variant: 0 is the standard bar and 1 is the video-detail bar. readAttributes always
     * overwrites the -1 start value, defaulting to 0.
     */
    private int barType = -1;
    private TextView commentCount;
    private ImageView commentIcon;
    private Context context;
    private SimpleDraweeView emojiOne;
    private SimpleDraweeView emojiThree;
    private TextView emojiShowIdea;
    private SimpleDraweeView emojiTwo;
    private TextView emojiText;
    private ImageView moreIcon;
    /**
     * Receives the routed clicks; while it is null, onClick ignores every click.
     */
    private BottomBarListener listener;
    private RelativeLayout emojiLayout;

    private View rootBar;
    private ImageView shareIcon;
    /**
     * Assigned only in setupViewMode, so it stays null until that method runs. setEmojiData passes
     * it as-is to each PlaceHolderDrawable.
     */
    private ThemeMode viewMode;

    public CommonBottomBar(Context context) {
        this(context, null);
    }

    public CommonBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The order matters: the attributes must supply barType before setupLayout picks a layout, and
     * applyViewMode dereferences the views that setupLayout finds, so theming has to come last.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(context, attrs);
        setupLayout(barType);
        // The initial theme is applied without being stored in viewMode.
        applyViewMode(TtsController.getInstance().getTheme());
    }

    /**
     * Reads the bar type (default 0) and the height (default the common_bottom_bar_height
     * dimension) from the XML attributes. With null attrs, as from the one-argument constructor,
     * both defaults apply. The TypedArray is recycled only after both values are copied out.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, com.baidu.news.R.styleable.CommonBottomBar);
        barType = t.getInt(com.baidu.news.R.styleable.CommonBottomBar_common_bottom_bar_type, 0);
        barHeight = t.getDimensionPixelSize(com.baidu.news.R.styleable.CommonBottomBar_common_bottom_bar_height,
                getResources().getDimensionPixelSize(R.Dimens.common_bottom_bar_height));
        t.recycle();
    }

    /**
     * Clears existing children first so that inflating again never stacks two layouts. Both types
     * look up the same ids and wire the same click targets; type 1 differs only in its layout
     * resource and in dropping the background. Any other type inflates nothing and leaves every
     * view field null, and the null checks in the setters then turn them into no-ops.
     */
    private void setupLayout(int barType) {
        removeAllViews();
        switch (barType) {
            case 0:
                inflate(context, R.Layouts.common_bottom_bar_layout, this);
                rootBar = findViewById(R.Ids.rl_bottom_bar_root);
                shareIcon = (ImageView) findViewById(R.Ids.iv_bottom_bar_share);
                commentIcon = (ImageView) findViewById(R.Ids.iv_bottom_bar_comment);
                emojiOne = (SimpleDraweeView) findViewById(R.Ids.rl_emoji_one);
                emojiTwo = (SimpleDraweeView) findViewById(R.Ids.rl_emoji_two);
                emojiThree = (SimpleDraweeView) findViewById(R.Ids.rl_emoji_three);
                moreIcon = (ImageView) findViewById(R.Ids.iv_bottom_bar_more);
                commentCount = (TextView) findViewById(R.Ids.tv_comment_count);
                emojiText = (TextView) findViewById(R.Ids.tv_emoji_text);
                emojiShowIdea = (TextView) findViewById(R.Ids.tv_emoji_show_idea);
                // The comment icon and the count label both lead to onCommentClick, and the emoji
                // container and its text both lead to onEmojiClick, as decided by the id checks in
                // onClick.
                commentCount.setOnClickListener(this);
                commentIcon.setOnClickListener(this);
                shareIcon.setOnClickListener(this);
                moreIcon.setOnClickListener(this);
                emojiLayout = (RelativeLayout) findViewById(R.Ids.rl_emoji);
                emojiLayout.setOnClickListener(this);
                findViewById(R.Ids.tv_emoji_text).setOnClickListener(this);
                break;
            case 1:
                inflate(context, R.Layouts.common_bottom_bar_video_detail_layout, this);
                rootBar = findViewById(R.Ids.rl_bottom_bar_root);
                shareIcon = (ImageView) findViewById(R.Ids.iv_bottom_bar_share);
                commentIcon = (ImageView) findViewById(R.Ids.iv_bottom_bar_comment);
                emojiOne = (SimpleDraweeView) findViewById(R.Ids.rl_emoji_one);
                emojiTwo = (SimpleDraweeView) findViewById(R.Ids.rl_emoji_two);
                emojiThree = (SimpleDraweeView) findViewById(R.Ids.rl_emoji_three);
                moreIcon = (ImageView) findViewById(R.Ids.iv_bottom_bar_more);
                commentCount = (TextView) findViewById(R.Ids.tv_comment_count);
                emojiText = (TextView) findViewById(R.Ids.tv_emoji_text);
                emojiShowIdea = (TextView) findViewById(R.Ids.tv_emoji_show_idea);
                commentCount.setOnClickListener(this);
                commentIcon.setOnClickListener(this);
                shareIcon.setOnClickListener(this);
                moreIcon.setOnClickListener(this);
                emojiLayout = (RelativeLayout) findViewById(R.Ids.rl_emoji);
                emojiLayout.setOnClickListener(this);
                findViewById(R.Ids.tv_emoji_text).setOnClickListener(this);
                // The video-detail bar is left with no background of its own.
                setBackground(null);
                break;
        }
    }

    /**
     * Sets the icons, emoji backgrounds and text colours for the given mode; any mode other than
     * LIGHT gets the night set. Type 0 paints a white or a dark background, while type 1 keeps no
     * background and uses the black emoji background in both modes. A null mode returns at once
     * and leaves the current look untouched.
     */
    protected void applyViewMode(ThemeMode mode) {
        if (null == mode) {
            return;
        }
        // For a barType other than 0 or 1 none of the views exist, and this switch has no matching
        // case, so nothing is touched.
        switch (barType) {
        case 0:
            if (ThemeMode.LIGHT == mode) {
                setBackgroundResource(R.Colors.white);
                moreIcon.setImageResource(R.Drawables.day_common_bottom_bar_more);
                shareIcon.setImageResource(R.Drawables.day_common_bottom_bar_share);
                commentIcon.setImageResource(R.Drawables.day_common_bottom_bar_comment);
                emojiOne.setImageResource(R.Drawables.day_emoji_like_gray);
                emojiOne.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_white_bg);
                emojiTwo.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_white_bg);
                emojiThree.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_white_bg);
                commentCount.setTextColor(getResources().getColor(R.Colors.color_ff4245));
                emojiShowIdea.setTextColor(getResources().getColor(R.Colors.color_white));
                emojiShowIdea.setBackgroundResource(R.Drawables.day_common_bottom_bar_comment_count_bg);
                emojiText.setTextColor(getResources().getColor(R.Colors.color_bbbbbb));
            } else {
                setBackgroundResource(R.Colors.color_181818);
                moreIcon.setImageResource(R.Drawables.night_common_bottom_bar_more);
                shareIcon.setImageResource(R.Drawables.night_common_bottom_bar_share);
                commentIcon.setImageResource(R.Drawables.night_common_bottom_bar_comment);
                emojiOne.setImageResource(R.Drawables.night_emoji_like_gray);
                emojiOne.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                emojiTwo.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                emojiThree.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                commentCount.setTextColor(getResources().getColor(R.Colors.color_902423));
                emojiShowIdea.setTextColor(getResources().getColor(R.Colors.color_999999));
                emojiShowIdea.setBackgroundResource(R.Drawables.night_common_bottom_bar_comment_count_bg);
                emojiText.setTextColor(getResources().getColor(R.Colors.color_444444));
            }
            break;
        case 1:
            if (ThemeMode.LIGHT == mode) {
                setBackground(null);
                moreIcon.setImageResource(R.Drawables.day_common_bottom_bar_more);
                shareIcon.setImageResource(R.Drawables.day_common_bottom_bar_share);
                commentIcon.setImageResource(R.Drawables.day_common_bottom_bar_comment);
                emojiOne.setImageResource(R.Drawables.day_emoji_like_gray);
                emojiOne.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                emojiTwo.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                emojiThree.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                commentCount.setTextColor(getResources().getColor(R.Colors.color_ff4245));
                emojiShowIdea.setTextColor(getResources().getColor(R.Colors.color_white));
                emojiShowIdea.setBackgroundResource(R.Drawables.day_common_bottom_bar_comment_count_bg);
                emojiText.setTextColor(getResources().getColor(R.Colors.color_bbbbbb));
            } else {
                setBackground(null);
                moreIcon.setImageResource(R.Drawables.night_common_bottom_bar_more);
                shareIcon.setImageResource(R.Drawables.night_common_bottom_bar_share);
                commentIcon.setImageResource(R.Drawables.night_common_bottom_bar_comment);
                emojiOne.setImageResource(R.Drawables.night_emoji_like_gray);
                emojiOne.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                emojiTwo.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                emojiThree.setBackgroundResource(R.Drawables.common_bottom_bar_emoji_black_bg);
                commentCount.setTextColor(getResources().getColor(R.Colors.color_902423));
                emojiShowIdea.setTextColor(getResources().getColor(R.Colors.color_999999));
                emojiShowIdea.setBackgroundResource(R.Drawables.night_common_bottom_bar_comment_count_bg);
                emojiText.setTextColor(getResources().getColor(R.Colors.color_444444));
            }
            break;
        }
    }

    /**
     * Stores the mode before applying it, so that the placeholders created later in setEmojiData
     * match the current theme.
     */
    public void setupViewMode(ThemeMode mode) {
        viewMode = mode;
        applyViewMode(viewMode);
    }

    /**
     * Dispatches by view id rather than by view reference, so an icon and its text label reach the
     * same callback. Ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        if (null == listener) {
            return;
        }
        int id = v.getId();
        if (id == R.Ids.iv_bottom_bar_comment || id == R.Ids.tv_comment_count) {
            listener.onCommentClick(v);
        } else if (id == R.Ids.iv_bottom_bar_share) {
            listener.onShareClick(v);
        } else if (id == R.Ids.rl_emoji || id == R.Ids.tv_emoji_text) {
            listener.onEmojiClick(v);
        } else if (id == R.Ids.iv_bottom_bar_more) {
            listener.onMoreClick(v);
        }
    }

    /**
     * Counts above 9999 are shown in units of ten thousand with one decimal and a "w" suffix. For
     * example, 12345 gives 12345 / 10000 = 1.2345, which formats as "1.2w", and 10000 gives
     * "1.0w". Smaller counts are truncated to an int, so 42.7 shows "42".
     */
    public CommonBottomBar setCommentCount(double count) {
        if (null == commentCount) {
            return this;
        }

        String showCommentCount = "";
        if (count > 9999) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            showCommentCount = decimalFormat.format(count / 10000) + "w";
        } else {
            showCommentCount = "" + (int) count;
        }
        // Visibility follows the raw count, not the formatted text: zero or a negative count hides
        // the label, while 0.5 stays visible and shows "0".
        if (count <= 0) {
            commentCount.setVisibility(View.GONE);
        } else {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(showCommentCount);
        }
        return this;
    }

    /**
     * emojiCount picks one of the display cases from 1 to 5. num is formatted the same way as the
     * comment count, so 25000 shows "2.5w". Images load only when data holds enough URLs for the
     * case: at least one for cases 1 and 3, two for case 4, three for case 5. Otherwise the
     * visible slots keep whatever image they already had.
     */
    public CommonBottomBar setEmojiData(int emojiCount, double num, String... data) {
        if (null == emojiLayout) {
            return this;
        }
        emojiLayout.setVisibility(View.VISIBLE);
        emojiLayout.setVisibility(View.VISIBLE);
        String showNum = "";
        if (num > 9999) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            showNum = decimalFormat.format(num / 10000) + "w";
        } else {
            showNum = "" + (int) num;
        }

        // Resets the common state first (idea label hidden, first emoji and text shown); each case
        // below then changes only what differs from it. An emojiCount outside 1 to 5 stops after
        // this reset.
        emojiShowIdea.setVisibility(View.GONE);
        emojiOne.setVisibility(View.VISIBLE);
        emojiText.setVisibility(View.VISIBLE);
        // Case 1 shows one emoji image next to the count.
        if (emojiCount == 1) {
            emojiTwo.setVisibility(View.GONE);
            emojiThree.setVisibility(View.GONE);
            emojiText.setText(showNum);
            if (data != null && data.length > 0) {
                // The placeholder is themed by the stored viewMode, which is null if setupViewMode
                // has not run yet.
                PlaceHolderDrawable placeHolderDrawable = new PlaceHolderDrawable(context, viewMode, 3);
                FrescoImageLoader.getInstance(context).displayImage(data[0], emojiOne, placeHolderDrawable);
            }
        } else if (emojiCount == 2) {
            emojiTwo.setVisibility(View.GONE);
            emojiThree.setVisibility(View.GONE);
            emojiText.setVisibility(View.GONE);
            emojiShowIdea.setVisibility(View.VISIBLE);
        } else if (emojiCount == 3) {
            emojiTwo.setVisibility(View.GONE);
            emojiThree.setVisibility(View.GONE);
            emojiText.setText(showNum);
            if (data != null && data.length > 0) {
                PlaceHolderDrawable placeHolderDrawable = new PlaceHolderDrawable(context, viewMode, 3);
                FrescoImageLoader.getInstance(context).displayImage(data[0], emojiOne, placeHolderDrawable);
            }
        } else if (emojiCount == 4) {
            emojiTwo.setVisibility(View.VISIBLE);
            emojiThree.setVisibility(View.GONE);
            emojiText.setText(showNum);
            if (data != null && data.length > 1) {
                PlaceHolderDrawable placeHolderDrawable = new PlaceHolderDrawable(context, viewMode, 3);
                FrescoImageLoader.getInstance(context).displayImage(data[0], emojiOne, placeHolderDrawable);
                PlaceHolderDrawable placeHolderDrawable2 = new PlaceHolderDrawable(context, viewMode, 3);
                FrescoImageLoader.getInstance(context).displayImage(data[1], emojiTwo, placeHolderDrawable2);
            }
        } else if (emojiCount == 5) {
            emojiTwo.setVisibility(View.VISIBLE);
            emojiThree.setVisibility(View.VISIBLE);
            emojiText.setText(showNum);
            if (data != null && data.length > 2) {
                PlaceHolderDrawable placeHolderDrawable = new PlaceHolderDrawable(context, viewMode, 3);
                FrescoImageLoader.getInstance(context).displayImage(data[0], emojiOne, placeHolderDrawable);
                PlaceHolderDrawable placeHolderDrawable2 = new PlaceHolderDrawable(context, viewMode, 3);
                FrescoImageLoader.getInstance(context).displayImage(data[1], emojiTwo, placeHolderDrawable2);
                PlaceHolderDrawable placeHolderDrawable3 = new PlaceHolderDrawable(context, viewMode, 3);
                FrescoImageLoader.getInstance(context).displayImage(data[2], emojiThree, placeHolderDrawable3);
            }
        }
        return this;
    }

    /**
     * Toggles only the emoji container; the next call to setEmojiData makes it visible again
     * regardless of this setting.
     */
    public CommonBottomBar setEmojiVisible(boolean visible) {
        if (null != emojiLayout) {
            if (visible) {
                emojiLayout.setVisibility(View.VISIBLE);
            } else {
                emojiLayout.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Shows or hides the icon and the count label together. Showing them skips the rule in
     * setCommentCount that hides the label for zero or less, so the label appears with whatever
     * text it last held.
     */
    public CommonBottomBar setCommentVisible(boolean visible) {
        if (null == commentIcon || null == commentCount) {
            return this;
        }

        if (visible) {
            commentIcon.setVisibility(View.VISIBLE);
            commentCount.setVisibility(View.VISIBLE);
        } else {
            commentIcon.setVisibility(View.GONE);
            commentCount.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonBottomBar setShareVisible(boolean visible) {
        if (null != shareIcon) {
            if (visible) {
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                shareIcon.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Only one listener is kept: setting a new one replaces the old, and setting null makes
     * onClick ignore clicks.
     */
    public CommonBottomBar setListener(BottomBarListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Callbacks that onClick invokes with the clicked view, one for each action on the bar.
     */
    public interface BottomBarListener {
        void onCommentClick(View v);

        void onShareClick(View v);

        void onEmojiClick(View v);

        void onMoreClick(View v);
    }
}
