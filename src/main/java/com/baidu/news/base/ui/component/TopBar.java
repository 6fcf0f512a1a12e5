/*
 * Builds a top bar whose child views depend on an integer bar type read from XML attributes. The
 * constructors read that type and a height, inflate one of several layouts, and keep references to
 * whichever views that layout supplies. Views absent from the chosen layout stay null, so the
 * setters check for null before use, while applyTheme and setTitle rely on the type matching the
 * views it inflated. Clicks on the bar's views all arrive at onClick, which maps each view id to
 * the left or right callback of a single registered listener. Colours switch between light and
 * night through setupViewMode, chosen per bar type.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.home.component.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶栏控件
 * Top bar.
 */
public class TopBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the two bar actions; onClick decides which view ids count as left and which count
     * as right.
     */
    public interface TopBarClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Kept from construction because setupLayout inflates every layout with it.
     */
    protected Context context;

    // 标题标签
    protected TextView operateText;
    /**
     * Title text view, assigned by types 0, 2, 4, 5, 6, 7 and 8; it stays null for type 1 and for
     * values that reach the default branch.
     */
    private TextView titleText;

    // 标题图片标签
    private ImageView titleImage;

    // 分栏标签
    private SlidingTabLayout tabLayout;

    // 分栏标题
    private List<String> titles;

    // 返回按钮
    private ImageView backImage;

    // 关闭按钮
    private ImageView closeImage;

    // 语音播报
    private ImageView voiceImage;

    // 操作按钮
    private ImageView operateImage;
    /**
     * Only types 7 and 8 look this up, and setupTtsSwitch pads it immediately afterwards.
     */
    protected TTSSwitchButton ttsSwitch;
    /**
     * Single listener; while it is null, onClick ignores every click.
     */
    private TopBarClickListener clickListener;
    /**
     * Set once from the top_bar_type attribute (default 0). Both setupLayout and applyTheme switch
     * on it, so they must agree on which views each value inflates.
     */
    private int barType;
    // 应用右侧标签按钮
    protected ImageView rightImage;
    // 顶栏高度
    private int barHeight;

    /**
     * Code-created bars have no attributes, so they get type 0 and the default height resource.
     */
    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the layout is inflated during construction, before any setter
     * can run.
     */
    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * The attributes must be read first because setupLayout uses both barType and barHeight.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(context, attrs);
        setupLayout(barType);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads only the two TopBar attributes; a missing top_bar_type gives 0, which selects the
        // common title layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        barType = typedArray.getInt(R.styleable.TopBar_top_bar_type, 0);
        // 顶栏高度设置
        barHeight = typedArray.getDimensionPixelSize(R.styleable.TopBar_top_bar_height, getResources().getDimensionPixelSize(R.dimen.top_bar_height));
        // The TypedArray must be recycled after use; both values have already been copied into
        // fields.
        typedArray.recycle();
    }

    /**
     * Runs from the constructor, so a subclass override runs before that subclass's own field
     * initialisers. Each branch inflates a layout into this bar and caches the views that layout
     * provides; views used only by other branches stay null.
     */
    protected void setupLayout(int type) {
        // The bar is never shorter than barHeight, but the inflated layout can still make it
        // taller.
        setMinimumHeight(barHeight);
        switch (type) {
            // Type 0 has no break and falls into type 2, so both inflate the common layout and
            // wire the same views; they differ only in applyTheme.
            case 0:
                // 普通标题
            case 2:
                // 带操作标签的普通标题
                inflate(context, R.layout.top_bar_common_layout, this);
                // 左侧"返回"标签
                backImage = (ImageView) findViewById(R.id.img_top_bar_back);
                // 标题
                titleText = (TextView) findViewById(R.id.tv_top_bar_title);
                // 右侧标签
                operateText = (TextView) findViewById(R.id.tv_top_bar_op);
                rightImage = (ImageView) findViewById(R.id.right_iv);
                titleImage = (ImageView) findViewById(R.id.title_iv);
                // Press feedback for the right text label; type 7 attaches
                // TopBarPressAlphaListener instead.
                operateText.setOnTouchListener(new TopBarPressListener(this));

                // 8 is View.GONE, so the back arrow starts hidden. It still gets a click listener,
                // so showing it later needs no rewiring.
                backImage.setVisibility(8);
                backImage.setOnClickListener(this);
                operateText.setOnClickListener(this);
                rightImage.setOnClickListener(this);
                break;
            // Tab variant that assigns only backImage and tabLayout; tab titles reach tabLayout
            // later through setTitle with two or more strings, followed by setViewPager.
            case 1:
                // 含SlidingLayout的TopBar
                inflate(context, R.layout.top_bar_sliding_layout, this);
                // 左侧"返回"标签
                backImage = (ImageView) findViewById(R.id.img_top_bar_back);
                // 横向TAB排列标签
                tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout_title);

                // 去掉返回键
                backImage.setVisibility(8);

                backImage.setOnClickListener(this);
                break;
            // Looks views up through ViewUtils.findView rather than findViewById; onClick reports
            // the close image as a left click.
            case 4:
                // 带右侧关闭按钮的普通标题
                inflate(context, R.layout.top_bar_rightclose_layout, this);
                // 标题
                titleText = (TextView) ViewUtils.findView(this, R.id.tv_top_bar_title);
                // 右侧标签
                operateImage = (ImageView) ViewUtils.findView(this, R.id.img_top_bar_op);
                closeImage = (ImageView) ViewUtils.findView(this, R.id.img_top_bar_close);

                operateImage.setOnClickListener(this);
                closeImage.setOnClickListener(this);
                break;
            // In this variant the voice image is the only view given a click listener here, and it
            // maps to onRightClick. operateImage gets its listener only when setOperateDrawable is
            // called with a positive id.
            case 5:
                // 热点专题
                inflate(context, R.layout.top_bar_hot_subject_layout, this);

                operateImage = (ImageView) findViewById(R.id.img_top_bar_op);
                titleText = (TextView) findViewById(R.id.tv_top_bar_title);
                voiceImage = (ImageView) findViewById(R.id.img_top_bar_voice);
                voiceImage.setOnClickListener(this);
                break;
            // Two image buttons flank a title: the left image maps to onLeftClick and the right
            // image to onRightClick.
            case 6:
                // 带操作的普通标题
                inflate(context, R.layout.top_bar_config_layout, this);

                operateImage = (ImageView) findViewById(R.id.img_top_bar_op_left);
                operateImage.setOnClickListener(this);

                titleText = (TextView) findViewById(R.id.tv_top_bar_title);
                rightImage = (ImageView) findViewById(R.id.img_top_bar_op_right);
                rightImage.setOnClickListener(this);
                break;
            // Same views as type 0 plus the TTS switch, which is padded before use; applyTheme
            // treats types 0 and 7 alike.
            case 7:
                // 添加TTS按钮的普通标题
                inflate(context, R.layout.top_bar_tts_layout, this);
                // 左侧"返回"标签
                backImage = (ImageView) findViewById(R.id.img_top_bar_back);
                // 标题
                titleText = (TextView) findViewById(R.id.tv_top_bar_title);
                // 右侧标签
                operateText = (TextView) findViewById(R.id.tv_top_bar_op);
                titleImage = (ImageView) findViewById(R.id.title_iv);
                rightImage = (ImageView) findViewById(R.id.right_iv);
                ttsSwitch = (TTSSwitchButton) findViewById(R.id.id_tts_switch);
                setupTtsSwitch();
                operateText.setOnTouchListener(new TopBarPressAlphaListener(this));

                backImage.setVisibility(8);

                backImage.setOnClickListener(this);
                operateText.setOnClickListener(this);
                rightImage.setOnClickListener(this);
                break;
            // Type 6 plus a TTS switch, using the same left and right image ids.
            case 8:
                // 添加TTS按钮的配置栏
                inflate(context, R.layout.top_bar_config_and_tts_layout, this);

                operateImage = (ImageView) findViewById(R.id.img_top_bar_op_left);
                operateImage.setOnClickListener(this);

                titleText = (TextView) findViewById(R.id.tv_top_bar_title);
                rightImage = (ImageView) findViewById(R.id.img_top_bar_op_right);
                ttsSwitch = (TTSSwitchButton) findViewById(R.id.id_tts_switch);
                setupTtsSwitch();
                rightImage.setOnClickListener(this);
                break;
            // Any other value, including 3, inflates the common layout but caches no views. The
            // setters that check for null therefore return early, and applyTheme only sets a
            // drawable background.
            default:
                inflate(context, R.layout.top_bar_common_layout, this);
                break;
        }
    }

    /**
     * Pads the switch equally on left and right and equally on top and bottom, using two dimension
     * resources converted to pixels.
     */
    private void setupTtsSwitch() {
        final int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.dimens_5dp);
        final int paddingVertical = getResources().getDimensionPixelSize(R.dimen.dimens_13dp);
        ViewUtils.setPadding(ttsSwitch, paddingHorizontal, paddingVertical, paddingHorizontal,
                paddingVertical);
    }

    /**
     * Does nothing for a null mode, and treats any mode other than LIGHT as night. Each branch
     * touches only views that its bar type inflated, so the case values must stay in step with
     * setupLayout.
     */
    protected void applyTheme(ThemeMode themeMode) {
        if (themeMode == null) {
            return;
        }
        switch (barType) {
            case 0:
            case 7:
                if (ThemeMode.LIGHT == themeMode) {
                    setBackgroundResource(R.color.title_bar_bg_day);
                    backImage.setImageResource(R.drawable.day_top_bar_back_img);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_day));
                    // A ColorStateList rather than a single colour, so the right label's colour
                    // can follow its view state.
                    operateText.setTextColor(getResources().getColorStateList(R.color.day_top_bar_right_tv_selector));
                } else {
                    setBackgroundResource(R.color.title_bar_bg_night);
                    backImage.setImageResource(R.drawable.night_top_bar_back_img);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_night));
                    operateText.setTextColor(getResources().getColorStateList(R.color.night_top_bar_right_tv_selector));
                }
                break;
            case 1:
                if (ThemeMode.LIGHT == themeMode) {
                    setBackgroundResource(R.color.title_bar_bg_day);
                    backImage.setImageResource(R.drawable.day_top_bar_back_img);
                    // The indicator and the selected tab text share one colour; unselected tabs
                    // use a separate colour.
                    tabLayout.setIndicatorColor(getResources().getColor(R.color.tab_text_day_selected));
                    tabLayout.setTextSelectColor(getResources().getColor(R.color.tab_text_day_selected));
                    tabLayout.setTextUnselectColor(getResources().getColor(R.color.tab_text_day_unselected));
                } else {
                    setBackgroundResource(R.color.title_bar_bg_night);
                    backImage.setImageResource(R.drawable.night_top_bar_back_img);
                    tabLayout.setIndicatorColor(getResources().getColor(R.color.tab_text_night_selected));
                    tabLayout.setTextSelectColor(getResources().getColor(R.color.tab_text_night_selected));
                    tabLayout.setTextUnselectColor(getResources().getColor(R.color.tab_text_night_unselected));
                }
                break;
            case 2:
                if (ThemeMode.LIGHT == themeMode) {
                    setBackgroundResource(R.color.title_bar_bg_day);
                    backImage.setImageResource(R.drawable.day_top_bar_back_img);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_day));
                    operateText.setBackgroundResource(R.drawable.day_top_bar_search_selector);
                } else {
                    setBackgroundResource(R.color.title_bar_bg_night);
                    backImage.setImageResource(R.drawable.night_top_bar_back_img);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_night));
                    operateText.setBackgroundResource(R.drawable.night_top_bar_search_selector);
                }
                // Type 2 makes the right label visible on every theme change, which overrides an
                // earlier setOperate call with empty text.
                operateText.setVisibility(View.VISIBLE);
                break;
            case 4:
                // 带右侧关闭按钮的普通标题
                if (ThemeMode.LIGHT == themeMode) {
                    setBackgroundResource(R.color.title_bar_bg_day);
                    closeImage.setImageResource(R.drawable.day_top_bar_close_selector);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_day));
                } else {
                    setBackgroundResource(R.color.title_bar_bg_night);
                    closeImage.setImageResource(R.drawable.night_top_bar_close_selector);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_night));
                }
                break;
            case 5:
                // 热点专题
                if (ThemeMode.LIGHT == themeMode) {
                    setBackgroundResource(R.color.title_bar_bg_day);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_day));
                    voiceImage.setImageResource(R.drawable.day_top_bar_voice);
                } else {
                    setBackgroundResource(R.color.title_bar_bg_night);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_night));
                    voiceImage.setImageResource(R.drawable.night_top_bar_voice);
                }
                break;
            // Types 6 and 8 theme only the background and title; their image buttons keep the
            // drawables given by the layout or by setOperateDrawable.
            case 6:
                if (ThemeMode.LIGHT == themeMode) {
                    setBackgroundResource(R.color.title_bar_bg_day);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_day));
                } else {
                    setBackgroundResource(R.color.title_bar_bg_night);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_night));
                }
                break;
            case 8:
                if (ThemeMode.LIGHT == themeMode) {
                    setBackgroundResource(R.color.title_bar_bg_day);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_day));
                } else {
                    setBackgroundResource(R.color.title_bar_bg_night);
                    titleText.setTextColor(getResources().getColor(R.color.top_bar_text_night));
                }
                break;
            default:
                // Unlike the other branches, which use colour resources, this one sets drawable
                // backgrounds.
                setBackgroundResource(themeMode == ThemeMode.LIGHT ? R.drawable.day_top_bar_bg : R.drawable.night_top_bar_bg);
                break;
        }
    }

    /**
     * Public entry point for theme changes. The constructor applies no theme, so callers invoke
     * this after creating the bar.
     */
    public void setupViewMode(ThemeMode themeMode) {
        applyTheme(themeMode);
    }

    /**
     * 设置标题
     *
     * @param text 参数个数不定（1个或者2个以上），1个时设置一个标题，2个以上设置分栏标题
     */
    public void setTitle(String... text) {
        // Null or empty input is ignored. One string sets titleText, while two or more replace the
        // stored tab titles, which take effect only when setViewPager is called afterwards. For
        // example, setTitle("A", "B") stores [A, B] and leaves the title view unchanged.
        if (text != null && text.length > 0) {
            if (text.length == 1) {
                // 设置标题
                titleText.setText(text[0]);
            } else {
                // 设置分栏标签
                titles = new ArrayList<String>();
                for (String tn : text) {
                    titles.add(tn);
                }
            }
        }
    }

    /**
     * 设置右侧标签
     *
     * @param text 标签文字
     */
    public void setOperate(String text) {
        // Null for the bar types without the text label: 1, 4, 5, 6, 8 and the default branch.
        if (operateText == null) {
            return;
        }
        // Empty text uses INVISIBLE rather than GONE, so the label keeps its space in the layout.
        if (TextUtils.isEmpty(text)) {
            operateText.setVisibility(View.INVISIBLE);
        } else {
            operateText.setText(text);
            operateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧标签图片
     *
     * @param drawableId 图片资源ID
     */
    public void setRightOperateDrawable(int drawableId) {
        if (rightImage == null) {
            return;
        }
        // Only a positive id counts as a resource; 0 or a negative id hides the image with GONE.
        if (drawableId > 0) {
            rightImage.setImageResource(drawableId);
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text title and always hides titleImage, so a text title and an image title are
     * never shown together. The guard tests titleImage, which only types 0, 2 and 7 assign.
     */
    public void setTitleText(String text) {
        if (titleImage == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        titleImage.setVisibility(View.GONE);
    }

    /**
     * Mirrors setTitleText: a positive id shows the image and any other id hides it, and the text
     * title is hidden in both cases.
     */
    public void setTitleImage(int drawableId) {
        if (titleImage == null) {
            return;
        }
        if (drawableId > 0) {
            titleImage.setImageResource(drawableId);
            titleImage.setVisibility(View.VISIBLE);
        } else {
            titleImage.setVisibility(View.GONE);
        }
        titleText.setVisibility(View.GONE);
    }

    /**
     * Registers this bar as the click listener again. Type 5 depends on this, because setupLayout
     * does not wire its operate image; for types 4, 6 and 8 the call repeats existing wiring.
     */
    public void setOperateDrawable(int drawableId) {
        if (operateImage == null) {
            return;
        }
        if (drawableId > 0) {
            operateImage.setVisibility(View.VISIBLE);
            operateImage.setImageResource(drawableId);
            operateImage.setOnClickListener(this);
        } else {
            operateImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置ViewPager
     *
     * @param viewPager 设置显示ViewPager的分栏标签
     */
    public void setViewPager(ViewPager viewPager) {
        // Requires an earlier setTitle call with two or more strings; otherwise titles is null and
        // nothing is bound.
        if (tabLayout == null || titles == null || titles.isEmpty()) {
            return;
        }
        // Copies the list into an array, so [A, B] becomes {"A", "B"}, and then applies the same
        // checks as a direct call to setupTabs.
        setupTabs(viewPager, titles.toArray(new String[0]));
    }

    public void setupTabs(ViewPager viewPager, String[] titles) {
        // Does nothing unless the bar inflated a tab layout (type 1) and a pager plus at least one
        // title are given.
        if (tabLayout == null || viewPager == null || titles == null || titles.length <= 0) {
            return;
        }
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every click is dropped.
        if (clickListener == null) {
            return;
        }
        int viewId = v.getId();
        // The back and close images both trigger the left action.
        if (viewId == R.id.img_top_bar_back || viewId == R.id.img_top_bar_close) {
            clickListener.onLeftClick();
        } else if (viewId == R.id.tv_top_bar_op || viewId == R.id.img_top_bar_voice || viewId == R.id.right_iv
                || viewId == R.id.img_top_bar_op_right || viewId == R.id.id_tts_switch) {
            // The text label, the voice image, both right images and the TTS switch id all trigger
            // the right action.
            clickListener.onRightClick();
        } else if (viewId == R.id.img_top_bar_op || viewId == R.id.img_top_bar_op_left) {
            // The operate image, and the left image of types 6 and 8, also trigger the left
            // action; any other id is ignored.
            clickListener.onLeftClick();
        }
    }

    /**
     * Replaces any previous listener; passing null turns off all callbacks.
     */
    public void setOnTopBarClickListener(TopBarClickListener l) {
        this.clickListener = l;
    }

}
