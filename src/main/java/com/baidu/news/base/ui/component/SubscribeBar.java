/*
 * Shows a title, an optional count and an operate button whose label and icon switch between a
 * subscribe state and a second state. Layout and styling follow a page type read from XML. init
 * reads the styled attributes first, because the page type selects which layout is inflated, and
 * binds the views only after that. setOperate restyles the text parts for the current page type,
 * and applyTheme adds backgrounds and icons on top. setNavigateSentiTopicItem feeds both the title
 * and the state from a topic item. Clicks are forwarded to a SubscribeBarListener with that item
 * stored as a tag on the clicked view.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.player.ReaderSettingsProvider;

/**
 * Subscribe bar view. Support custom attribute.
 */
public class SubscribeBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Each constant carries the integer used for the page-type XML attribute.
     */
    public enum PageType {
        // 文章详情页面
        PAGE_DETAIL(0),
        // 搜索页面
        PAGE_SEARCH(1),
        // 首页列表页
        PAGE_LIST(2);

        private int code;

        /**
         * Searches the constants in order; any unknown code, e.g. 7, falls back to PAGE_DETAIL
         * instead of failing.
         */
        static PageType fromCode(int code) {
            for (PageType type : PageType.values()) {
                if (code == type.getCode()) {
                    return type;
                }
            }
            return PAGE_DETAIL;
        }

        private PageType(int code) {
            this.code = code;
        }

        int getCode() {
            return this.code;
        }
    }

    /**
     * Last value given to setOperate; applyTheme reapplies it and onClick reports it to the
     * listener.
     */
    private boolean operated;

    private int marginLeft;

    private int marginRight;

    /**
     * Title text size in pixels, applied with COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    private float titleSize;

    private boolean showDivider;

    private TextView titleView;

    private TextView countView;

    private RelativeLayout opLayout;

    private ImageView plusIcon;

    private TextView opText;

    private View titleDivider;

    private PageType pageType;

    /** 相关话题图标 */
    private ImageView topicIcon;
    /** 箭头图标 */
    private ImageView arrowIcon;

    // 相关话题有关数据
    private NavigateSentiTopicItem topicItem;

    /**
     * SubscribeBar click event listener.
     */
    public interface SubscribeBarListener {
        void onTitleClick(View v);

        void onOperateClick(View v, boolean isOperate);
    }

    public SubscribeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public SubscribeBar(Context context) {
        this(context, null);
    }

    public SubscribeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        inflateLayout(context);

        bindViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.SubscribeBar);
        // Attributes are read by position in the SubscribeBar styleable: 0 left margin, 1 right
        // margin, 2 divider flag, 3 title size, 4 page type. A missing page type yields
        // PAGE_DETAIL's code.
        pageType = PageType.fromCode(t.getInt(4, PageType.PAGE_DETAIL
                .getCode()));

        // Dimensions come back in pixels; the defaults are dimension resources already converted
        // to pixel offsets.
        titleSize = t.getDimension(3,
                getResources().getDimensionPixelOffset(
                        R.dimen.app_title_font_size));
        marginLeft = (int) t
                .getDimension(
                        0,
                        getResources().getDimensionPixelOffset(
                                R.dimen.subscribe_bar_margin_left));
        marginRight = (int) t
                .getDimension(
                        1,
                        getResources().getDimensionPixelOffset(
                                R.dimen.subscribe_bar_margin_right));
        showDivider = t.getBoolean(2, false);
        // Recycled only after every value has been copied into fields.
        t.recycle();
    }

    private void inflateLayout(Context context) {
        // PAGE_SEARCH takes the common layout and is the only type given a minimum height.
        if (pageType == PageType.PAGE_LIST) {
            inflate(context, R.layout.subscribe_bar_feed_layout, this);
        } else if (pageType == PageType.PAGE_DETAIL) {
            inflate(context, R.layout.subscribe_bar_detail_layout, this);
        } else {
            inflate(context, R.layout.subscribe_bar_common_layout, this);
            setMinimumHeight(getResources().getDimensionPixelSize(
                    R.dimen.tab_layout_height));
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_subscribe_bar_title);
        countView = (TextView) findViewById(R.id.tv_subscribe_bar_count);
        opLayout = (RelativeLayout) findViewById(R.id.rl_subscribe_bar_op);
        plusIcon = (ImageView) findViewById(R.id.iv_subscribe_bar_op_plus);
        opText = (TextView) findViewById(R.id.tv_subscribe_bar_op_text);
        titleDivider = findViewById(R.id.view_subscribe_bar_title_divider);

        // 相关话题
        topicIcon = (ImageView) ViewUtils.findView(SubscribeBar.this,
                R.id.iv_subscribe_bar_icon);
        arrowIcon = (ImageView) ViewUtils.findView(SubscribeBar.this,
                R.id.iv_subscribe_bar_arrow);

        // Only detail and list pages make the title clickable; on the search page the title
        // listener is cleared.
        if (pageType == PageType.PAGE_DETAIL || pageType == PageType.PAGE_LIST) {
            titleView.setOnClickListener(this);
        } else {
            titleView.setOnClickListener(null);
        }
        opLayout.setOnClickListener(this);
        // showDivider defaults to false, so the divider stays hidden unless the XML attribute
        // enables it.
        titleDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCount(int count) {
        if (countView != null) {
            // The count is inserted into the home_subscribe_count format string; nothing happens
            // when countView is null.
            countView.setText(String.format(getResources().getString(
                    R.string.home_subscribe_count), count));
        }
    }

    public void setCountVisible(boolean isVisible) {
        if (countView != null) {
            countView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 文章详情页样式
     */
    private void applyDetailTheme(boolean isOperate, ThemeMode themeMode) {
        // true shows the plus icon with the subscribe label; false hides it and shows the
        // home_subscribe_look label.
        if (isOperate) {
            plusIcon.setVisibility(View.VISIBLE);
            opText.setText(getResources()
                    .getString(R.string.home_subscribe_txt));
        } else {
            plusIcon.setVisibility(View.GONE);
            opText.setText(getResources().getString(
                    R.string.home_subscribe_look));
        }

        if (pageType == PageType.PAGE_DETAIL) {
            titleView.setTextColor(ResourceUtil
                    .getColor(R.color.feed_template_t8));
        } else {
            titleView.setTextColor(getResources().getColor(
                    themeMode == ThemeMode.LIGHT ? R.color.home_frame_c1_day
                            : R.color.home_frame_c1_night));
        }

        // Pages other than detail also get a theme-specific arrow drawable at the end of the
        // title.
        if (pageType != PageType.PAGE_DETAIL) {
            Drawable arrayDrawable;
            if (themeMode == ThemeMode.LIGHT) {
                arrayDrawable = getResources().getDrawable(
                        R.drawable.subscribe_bar_title_arrow_day);
            } else {
                arrayDrawable = getResources().getDrawable(
                        R.drawable.subscribe_bar_title_arrow_night);
            }
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    arrayDrawable, null);

        }

        opText.setTextColor(getResources().getColorStateList(
                themeMode == ThemeMode.LIGHT ? R.color.subscribe_bar_op_text_day
                        : R.color.subscribe_bar_op_text_night));

        if (countView != null) {
            countView.setTextColor(getResources().getColor(
                    themeMode == ThemeMode.LIGHT ? R.color.subscribe_bar_title_text_click_disable_day
                            : R.color.subscribe_bar_title_text_click_disable_night));
        }
    }

    /**
     * 搜索页样式
     */
    private void applySearchTheme(boolean isOperate, ThemeMode themeMode) {
        // On the search page the operate state is bold with the op-text colour list. The other
        // state shows the home_subscribe_done label in normal weight and the disabled colour.
        if (isOperate) {
            plusIcon.setVisibility(View.VISIBLE);
            opText.setText(getResources().getString(
                    R.string.home_subscribe_txt));
            opText.setTypeface(null, Typeface.BOLD);
            opText.setTextColor(getResources().getColorStateList(
                    themeMode == ThemeMode.LIGHT ? R.color.subscribe_bar_op_text_day
                            : R.color.subscribe_bar_op_text_night));
        } else {
            plusIcon.setVisibility(View.GONE);
            opText.setText(getResources()
                    .getString(R.string.home_subscribe_done));
            opText.setTypeface(null, Typeface.NORMAL);
            opText.setTextColor(getResources()
                    .getColor(
                            themeMode == ThemeMode.LIGHT ? R.color.subscribe_bar_title_text_click_disable_day
                                    : R.color.subscribe_bar_title_text_click_disable_night));
        }

        titleView.setTextColor(getResources().getColor(
                themeMode == ThemeMode.LIGHT ? R.color.home_frame_c1_day
                        : R.color.home_frame_c1_night));

        if (countView != null) {
            countView.setTextColor(getResources().getColor(
                    themeMode == ThemeMode.LIGHT ? R.color.subscribe_bar_title_text_click_disable_day
                            : R.color.subscribe_bar_title_text_click_disable_night));
        }
    }

    /**
     * 首页列表页样式
     */
    private void applyListTheme(boolean isOperate, ThemeMode themeMode) {
        if (isOperate) {
            plusIcon.setVisibility(View.VISIBLE);
            opText.setText(getResources()
                    .getString(R.string.home_subscribe_txt));
        } else {
            plusIcon.setVisibility(View.GONE);
            opText.setText(getResources().getString(
                    R.string.home_subscribe_look));
        }

        // List pages use the feed title colours and, at night, a feed-specific op-text colour
        // list.
        titleView
                .setTextColor(getResources().getColor(
                        (themeMode == ThemeMode.LIGHT) ? R.color.feed_template_t7_day
                                : (R.color.feed_template_t7_night)));
        opText.setTextColor(getResources().getColorStateList(
                (themeMode == ThemeMode.LIGHT) ? R.color.subscribe_bar_op_text_day
                        : R.color.subscribe_bar_feed_op_text_night));
        if (countView != null) {
            countView
                    .setTextColor(getResources()
                            .getColor(
                                    themeMode == ThemeMode.LIGHT ? R.color.subscribe_bar_title_text_click_disable_day
                                            : R.color.subscribe_bar_title_text_click_disable_night));
        }
    }

    public void setOperate(boolean operate) {
        // The flag is stored before styling so that applyTheme and onClick see it. The theme is
        // read from ReaderSettingsProvider here, so a mode passed to applyTheme only affects the
        // backgrounds and icons that applyTheme sets itself.
        operated = operate;
        final ThemeMode themeMode = ReaderSettingsProvider.getInstance()
                .getViewMode();
        switch (pageType) {
        case PAGE_DETAIL:
            applyDetailTheme(operate, themeMode);
            break;
        case PAGE_SEARCH:
            applySearchTheme(operate, themeMode);
            break;
        case PAGE_LIST:
            applyListTheme(operate, themeMode);
            break;
        default:
            break;
        }
    }

    protected void applyTheme(ThemeMode themeMode) {
        if (themeMode == null) {
            themeMode = ReaderSettingsProvider.getInstance().getViewMode();
        }

        // Text styling is refreshed first through setOperate with the stored state; the rest of
        // this method sets backgrounds and icons.
        setOperate(operated);

        if (ThemeMode.LIGHT == themeMode) {
            // The list page keeps its own background and only swaps the plus icon, using a
            // feed-specific icon at night; other pages also get the title-bar background.
            if (pageType == PageType.PAGE_LIST) {
                plusIcon.setImageResource(R.drawable.subscribe_bar_op_plus_day);
            } else {
                setBackgroundResource(R.color.title_bar_bg_day);

                plusIcon.setImageResource(R.drawable.subscribe_bar_op_plus_day);
            }
            titleDivider.setBackgroundResource(R.color.color_ffeaeaea);
            if (arrowIcon != null) {
                arrowIcon.setImageResource(R.drawable.day_ic_detail_subsrcip_arrow);
            }
            if (topicIcon != null) {
                topicIcon.setImageResource(R.drawable.day_ic_detail_subscrip_topic);
            }

        } else {
            if (pageType == PageType.PAGE_LIST) {
                plusIcon.setImageResource(R.drawable.subscribe_bar_feed_op_plus_night);
            } else {
                setBackgroundResource(R.color.title_bar_bg_night);
                plusIcon.setImageResource(R.drawable.subscribe_bar_op_plus_night);
            }
            if (arrowIcon != null) {
                arrowIcon
                        .setImageResource(R.drawable.night_ic_detail_subsrcip_arrow);
            }
            if (topicIcon != null) {
                topicIcon
                        .setImageResource(R.drawable.night_ic_detail_subscrip_topic);
            }

            titleDivider.setBackgroundResource(R.color.color_ff232323);
        }
    }

    public void setupViewMode(ThemeMode themeMode) {
        applyTheme(themeMode);
    }

    /**
     * Null until setOnSubscribeBarClickListener is called; onClick returns early while it is null,
     * without setting any tag.
     */
    private SubscribeBarListener clickListener;

    public void setOnSubscribeBarClickListener(SubscribeBarListener listener) {
        clickListener = listener;
    }

    /**
     * 设置相关话题信息
     */
    public void setNavigateSentiTopicItem(NavigateSentiTopicItem item) {
        // A null item is ignored and the previous topic item stays in place.
        if (item == null) {
            return;
        }

        topicItem = item;

        setTitle(item.name);
        // An isBooked of 1 gives operate false, the second-state label; any other value, e.g. 0,
        // shows the subscribe label with the plus icon.
        setOperate(item.isBooked != 1);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        switch (v.getId()) {
        case R.id.tv_subscribe_bar_title:
        	// The topic item is stored on the view under the view's own id, so the listener can
        	// read it with getTag(id); it is null if no item was ever set.
        	v.setTag(v.getId(), topicItem);
            clickListener.onTitleClick(v);
            break;
        case R.id.rl_subscribe_bar_op:
        	v.setTag(v.getId(), topicItem);
            // operated is passed as it stands: true while the bar shows the subscribe label.
            clickListener.onOperateClick(v, this.operated);
            break;
        default:
            break;
        }
    }

}
