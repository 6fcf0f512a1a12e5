/*
 * Builds a top navigation bar whose child views come from one of ten layouts, chosen by an integer
 * type read from XML attributes or set later. Construction reads the type and height, inflates the
 * matching layout and keeps its back, title, right and TTS views in fields. It then colours those
 * views for the theme that the TtsController singleton reports. Clicks on the views become back or
 * right callbacks on a single listener, the TTS methods pass play, pause and stop to the TTS
 * button when the layout has one, and the setters return the bar so calls can be chained.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.videoplayer.R;
import com.baidu.news.util.TtsController;

/**
 * 顶部导航条
 */
public class CommonTopBar extends RelativeLayout implements View.OnClickListener {
    /**
     * 顶部条类型:默认类型
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * 顶部条类型:返回+标题
     */
    public static final int TYPE_BACK_TITLE = 1;
    /**
     * 顶部条类型:返回+右侧分享图标
     */
    public static final int TYPE_BACK_TITLE_RIGHT = 2;
    /**
     * 顶部条类型:大图，返回+标题，无背景
     */
    public static final int TYPE_BIG_IMAGE = 3;
    /**
     * 顶部条类型:返回+右侧更多图标
     */
    public static final int TYPE_BIG_IMAGE_TOP = 4;
    /**
     * 顶部条类型:视频横屏，返回+标题
     */
    public static final int TYPE_VIDEO_HORIZONTAL = 5;
    /**
     * 顶部条类型：大图布局，返回，标题隐藏
     */
    public static final int TYPE_ATLAS_HORIZONTAL = 6;
    /**
     * 顶部条类型:返回+右侧TTS播放图标
     */
    public static final int TYPE_BACK_TTS = 7;
    /**
     * 顶部条类型:返回+标题+右侧TTS播放图标
     */
    public static final int TYPE_FULL_TTS = 8;
    /**
     * 顶部条类型:标题+关闭
     */
    public static final int TYPE_TITLE_CLOSE = 9;
    /**
     * Context
     */
    protected Context context;
    /**
     * 顶部条类型
     */
    private int barType;
    /**
     * Top Bar 高度
     */
    private int barHeight;
    /**
     * 返回按键
     */
    private ImageView backButton;
    /**
     * 文字标题
     */
    private TextView titleView;
    /**
     * 右侧图标
     */
    private ImageView rightButton;
    /**
     * TTS播放按钮
     */
    private TTSButton ttsButton;
    /**
     * 导航文字内容
     */
    private String title;
    /**
     * 监听接口
     */
    private TopBarListener listener;

    /**
     * Delegates with no attribute set, so the type falls back to TYPE_DEFAULT and the height to
     * the common_top_bar_height dimension.
     */
    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and init runs only after the RelativeLayout super constructor
     * has finished.
     */
    public CommonTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Stored before inflation because setupLayout inflates with it and applyTitleStyle passes
        // it to the font helper.
        this.context = context;
        // Order matters: barType and barHeight must be read before setupLayout uses them, and
        // applyViewMode must come after setupLayout because it dereferences the views that
        // inflation assigns.
        readAttributes(context, attrs);
        setupLayout(barType);
        // The first colours follow the theme held by the TtsController singleton; a null theme
        // leaves the layout's own colours untouched.
        applyViewMode(TtsController.getInstance().getTheme());
    }

    /**
     * 读取XML配置参数
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.baidu.news.R.styleable.CommonTopBar);
        barType = typedArray.getInt(com.baidu.news.R.styleable.CommonTopBar_common_top_bar_type, TYPE_DEFAULT);
        // An explicit height attribute wins; otherwise the dimension resource is used, converted
        // to whole pixels.
        barHeight = typedArray.getDimensionPixelSize(com.baidu.news.R.styleable.CommonTopBar_common_top_bar_height,
                getResources().getDimensionPixelSize(R.Dimens.common_top_bar_height));
        // The values are already copied into fields, so the TypedArray is released and must not be
        // read after this.
        typedArray.recycle();
    }

    /**
     * 设置布局
     *
     * @param type 布局类型
     */
    private void setupLayout(int type) {
        // This is only a minimum, so a layout taller than barHeight still makes the bar taller.
        setMinimumHeight(barHeight);
        // Clears the previous children so that a call from setBarType replaces the layout instead
        // of stacking a second set of views.
        removeAllViews();
        // Each case inflates into this bar and looks up only the views that its layout has; fields
        // for views the layout lacks are not assigned here, and this bar is the click listener for
        // every clickable view.
        switch (type) {
            case TYPE_TITLE_CLOSE:
                // No back button in this type; the right icon acts as the close button and reports
                // through onRightClick.
                inflate(context, R.Layouts.common_top_bar_title_close_layout, this);
                titleView = (TextView) findViewById(R.Ids.tv_top_bar_title);//标题
                rightButton = (ImageView) findViewById(R.Ids.iv_top_bar_right);//关闭按钮
                rightButton.setOnClickListener(this);
                break;
            case TYPE_BACK_TITLE:
                inflate(context, R.Layouts.common_top_bar_back_title_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                titleView = (TextView) findViewById(R.Ids.tv_top_bar_title);
                break;
            case TYPE_VIDEO_HORIZONTAL:
                inflate(context, R.Layouts.common_top_bar_video_horizontal_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                titleView = (TextView) findViewById(R.Ids.tv_top_bar_title);
                // Only this type applies the custom title font while building the layout.
                applyTitleStyle();
                break;
            case TYPE_ATLAS_HORIZONTAL:
                // Reuses the big-image layout but hides the title, so only the back button shows.
                inflate(context, R.Layouts.common_top_bar_big_image_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                titleView = (TextView) findViewById(R.Ids.tv_top_bar_title);
                titleView.setVisibility(View.GONE);
                break;
            case TYPE_BIG_IMAGE:
                inflate(context, R.Layouts.common_top_bar_big_image_layout, this);
                // Transparent so the bar can sit over content; applyViewMode clears the background
                // again for this type.
                setBackground(null);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                titleView = (TextView) findViewById(R.Ids.tv_top_bar_title);
                break;
            case TYPE_BIG_IMAGE_TOP:
                // Shares the layout of TYPE_BACK_TITLE_RIGHT; only the right icon that
                // applyViewMode picks differs (more instead of share), and no title view is looked
                // up.
                inflate(context, R.Layouts.common_top_bar_back_title_share_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                rightButton = (ImageView) findViewById(R.Ids.iv_top_bar_right);
                rightButton.setOnClickListener(this);
                break;
            case TYPE_BACK_TTS:
                inflate(context, R.Layouts.common_top_bar_back_tts_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                // The TTS button gets its theme directly here, because applyViewMode does not
                // touch it for this type.
                ttsButton = (TTSButton) findViewById(R.Ids.tts_button);
                ttsButton.setViewMode(TtsController.getInstance().getTheme());
                ttsButton.setOnBtnClickListener(this);
                break;
            case TYPE_BACK_TITLE_RIGHT:
                inflate(context, R.Layouts.common_top_bar_back_title_share_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                rightButton = (ImageView) findViewById(R.Ids.iv_top_bar_right);
                rightButton.setOnClickListener(this);
                break;
            case TYPE_FULL_TTS:
                inflate(context, R.Layouts.common_top_bar_back_title_tts_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                titleView = (TextView) findViewById(R.Ids.tv_top_bar_title);
                // In this layout the TTS button carries the right-icon id, so when the clicked
                // view has that id, onClick reaches onRightClick through the id check rather than
                // the instanceof branch.
                ttsButton = (TTSButton) findViewById(R.Ids.iv_top_bar_right);
                ttsButton.setViewMode(TtsController.getInstance().getTheme());
                ttsButton.setOnBtnClickListener(this);
                // Day background set here; applyViewMode, which init and setBarType call right
                // after, swaps it for the night colour in dark mode.
                setBackgroundResource(R.Colors.title_bar_bg_day);
                break;
            case TYPE_DEFAULT:
            default:
                inflate(context, R.Layouts.common_top_bar_common_layout, this);
                backButton = (ImageView) findViewById(R.Ids.img_top_bar_back);
                backButton.setOnClickListener(this);
                break;
        }

        // 设置标题
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * 按日夜模式设置背景、图标和文字颜色
     *
     * @param mode Theme Mode
     */
    protected void applyViewMode(ThemeMode mode) {
        // A null mode returns at once and leaves the current colours as they are.
        if (null == mode) {
            return;
        }
        // Branches on barType, so it must run after setupLayout has assigned the views for that
        // type; any mode other than LIGHT takes the night branch.
        switch (barType) {
            case TYPE_BACK_TITLE:
                if (ThemeMode.LIGHT == mode) {
                    setBackgroundResource(R.Colors.title_bar_bg_day);
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_default);
                    titleView.setTextColor(getResources().getColor(R.Colors.color_313138));
                } else {
                    setBackgroundResource(R.Colors.title_bar_bg_night);
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_default);
                    titleView.setTextColor(getResources().getColor(R.Colors.color_727272));
                }
                break;
            case TYPE_VIDEO_HORIZONTAL:
            case TYPE_ATLAS_HORIZONTAL:
                // Overlay types: no background, a white back arrow and white title by day, and a
                // black arrow by night.
                setBackground(null);
                if (ThemeMode.LIGHT == mode) {
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_white);
                    titleView.setTextColor(getResources().getColor(R.Colors.white));
                } else {
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_black);
                    titleView.setTextColor(getResources().getColor(R.Colors.color_727272));
                }
                break;
            case TYPE_BIG_IMAGE:
                setBackground(null);
                if (ThemeMode.LIGHT == mode) {
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_white);
                    titleView.setTextColor(getResources().getColor(R.Colors.white));
                } else {
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_black);
                    // Differs from the horizontal types only in the night title colour.
                    titleView.setTextColor(getResources().getColor(R.Colors.color_444444));
                }
                break;
            case TYPE_BACK_TITLE_RIGHT:
                if (ThemeMode.LIGHT == mode) {
                    setBackgroundResource(R.Colors.title_bar_bg_day);
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_default);
                    rightButton.setImageResource(R.Drawables.day_common_top_bar_share);
                } else {
                    setBackgroundResource(R.Colors.title_bar_bg_night);
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_default);
                    rightButton.setImageResource(R.Drawables.night_common_top_bar_share);
                }
                break;
            case TYPE_BIG_IMAGE_TOP:
                if (ThemeMode.LIGHT == mode) {
                    setBackgroundResource(R.Colors.title_bar_bg_day);
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_default);
                    rightButton.setImageResource(R.Drawables.day_common_top_bar_more);
                } else {
                    setBackgroundResource(R.Colors.title_bar_bg_night);
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_default);
                    rightButton.setImageResource(R.Drawables.night_common_top_bar_more);
                }
                break;
            // Only the background and back icon change here; the TTS button was themed in
            // setupLayout.
            case TYPE_BACK_TTS:
                if (ThemeMode.LIGHT == mode) {
                    setBackgroundResource(R.Colors.title_bar_bg_day);
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_default);
                } else {
                    setBackgroundResource(R.Colors.title_bar_bg_night);
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_default);
                }
                break;
            case TYPE_TITLE_CLOSE:
                if (ThemeMode.LIGHT == mode) {
                    setBackgroundResource(R.Colors.title_bar_bg_day);
                    rightButton.setImageResource(R.Drawables.day_common_top_bar_right_close);
                    titleView.setTextColor(getResources().getColor(R.Colors.color_313138));
                } else {
                    setBackgroundResource(R.Colors.title_bar_bg_night);
                    rightButton.setImageResource(R.Drawables.night_common_top_bar_right_close);
                    titleView.setTextColor(getResources().getColor(R.Colors.color_727272));
                }
                break;
            case TYPE_FULL_TTS:
                if (ThemeMode.LIGHT == mode) {
                    setBackgroundResource(R.Colors.title_bar_bg_day);
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_default);
                    titleView.setTextColor(getResources().getColor(R.Colors.color_313138));
                } else {
                    setBackgroundResource(R.Colors.title_bar_bg_night);
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_default);
                    titleView.setTextColor(getResources().getColor(R.Colors.color_727272));
                }
                break;
            case TYPE_DEFAULT:
            default:
                if (ThemeMode.LIGHT == mode) {
                    setBackgroundResource(R.Colors.title_bar_bg_day);
                    backButton.setImageResource(R.Drawables.day_common_top_bar_back_default);
                } else {
                    setBackgroundResource(R.Colors.title_bar_bg_night);
                    backButton.setImageResource(R.Drawables.night_common_top_bar_back_default);
                }
                break;
        }
    }

    /**
     * 设置日夜模式
     *
     * @param mode Theme Mode
     */
    public void setupViewMode(ThemeMode mode) {
        // Public entry for theme changes; the mode is not stored, so a later setBarType reads the
        // theme from TtsController again instead of using this value.
        applyViewMode(mode);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored.
        if (null == listener) {
            return;
        }

        // In TYPE_BACK_TTS the TTS button is matched by its class, not its id, and counts as the
        // right action.
        if (barType == TYPE_BACK_TTS && v instanceof TTSButton) {
            listener.onRightClick();
            return;
        }

        // Other views are matched by id: the back icon goes to onBackClick, the right icon to
        // onRightClick, and any other id is ignored.
        int id = v.getId();
        if (id == R.Ids.img_top_bar_back) {
            listener.onBackClick();
        } else if (id == R.Ids.iv_top_bar_right) {
            listener.onRightClick();
        }
    }

    /**
     * Tts播放
     */
    public void playTts() {
        // ttsButton is assigned only when a TTS layout has been inflated; while it is null this
        // call does nothing, as do pauseTts and stopTts.
        if (null == ttsButton) {
            return;
        }
        ttsButton.showTtsAnimation();
    }

    /**
     * 暂停TTS播放
     */
    public void pauseTts() {
        if (null == ttsButton) {
            return;
        }
        ttsButton.stopTtsAnimation();
    }

    /**
     * 停止TTS播放
     */
    public void stopTts() {
        if (null == ttsButton) {
            return;
        }
        // Stopping restores the button's icon through refreshIcon, while pausing only stops the
        // animation.
        ttsButton.refreshIcon();
    }

    /**
     * 设置导航文字内容
     *
     * @param title 导航文字内容
     */
    public CommonTopBar setTitle(String title) {
        // Null or empty titles are ignored, so this method cannot clear a title; the previous text
        // stays.
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        // Kept in a field so that setupLayout can reapply it after a type change.
        this.title = title;
        if (null != titleView) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置顶部条类型
     *
     * @param type 顶部条类型
     */
    public CommonTopBar setBarType(int type) {
        // Rebuilds only on a real change; for example, calling setBarType(TYPE_FULL_TTS) twice
        // inflates the layout once, and the new views then take the current TtsController theme.
        if (barType != type) {
            barType = type;
            setupLayout(barType);
            applyViewMode(TtsController.getInstance().getTheme());
        }
        return this;
    }

    public CommonTopBar setBarBackground(int resId) {
        // Not remembered: every branch of applyViewMode sets or clears the background, so a later
        // theme change or type change replaces this one.
        setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置顶部条内容部分透明度
     *
     * @param alpha 透明度
     * @return 顶部条Object
     */
    public CommonTopBar setContentAlpha(float alpha) {
        // Alpha changes only when both the back and title views are assigned; with 0.5 both fade
        // to half while the bar background keeps its own opacity.
        if (backButton != null && titleView != null) {
            backButton.setAlpha(alpha);
            titleView.setAlpha(alpha);
        }
        return this;
    }

    /**
     * 设置标题字体
     */
    public CommonTopBar applyTitleStyle() {
        if (null != titleView) {
            // Uses the stored context; without a title view the call does nothing and still
            // returns the bar.
            TextViewUtil.applyFont(context, titleView);
        }
        return this;
    }

    /**
     * 设置监听接口
     *
     * @param listener 监听接口
     */
    public CommonTopBar setOnTopBarClickListener(TopBarListener listener) {
        // Replaces any earlier listener; passing null makes onClick ignore all clicks.
        this.listener = listener;
        return this;
    }

    /**
     * 事件监听接口定义
     */
    public interface TopBarListener {

        /**
         * 返回点击事件处理
         */
        void onBackClick();

        /**
         * 右侧按钮点击事件处理
         */
        void onRightClick();
    }
}
