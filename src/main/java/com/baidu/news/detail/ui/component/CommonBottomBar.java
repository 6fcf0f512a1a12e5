/*
 * A bottom bar for a detail screen that inflates a layout holding a back button, colors itself for
 * day or night mode, and passes back-button taps to an optional listener. The constructor reads
 * the shared reader settings before inflating, because inflation ends with updateTheme, which
 * needs them. updateTheme can be called again after the mode changes to recolor the bar in place.
 */
package com.baidu.news.detail.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

/**
 * 详情页底部Bar,包含返回按钮
 */
public class CommonBottomBar extends FrameLayout implements View.OnClickListener {
    private FrameLayout rootLayout;
    private LinearLayout bottomBarLayout;
    private ImageView backImage;
    /**
     * Stays null until setBottomBarClickListener is called, so back taps do nothing by default.
     */
    private BottomBarClickListener clickListener = null;
    /**
     * Shared settings object; each updateTheme call asks it for the current view mode.
     */
    private ReaderSettings themeManager;

    /**
     * 底部栏按钮点击监听
     */
    public static abstract class BottomBarClickListener {
        /**
         * 返回按钮点击事件
         */
        protected void onBackClick() {
        }
    }

    public CommonBottomBar(Context context) {
        this(context, null);
    }

    public CommonBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before initView, since initView ends in updateTheme, which dereferences this
        // field.
        themeManager = ReaderSettingsProvider.getInstance();
        initView();
        // A clickable view consumes touch events, so taps on the bar's empty area do not pass to
        // views behind it.
        setClickable(true);
    }

    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's views as children, so lookups
        // through view or this find the same views.
        View view = inflater.inflate(R.layout.common_bottombar_view, this);
        rootLayout = (FrameLayout) view.findViewById(R.id.fl_bottombar_root);
        bottomBarLayout = (LinearLayout) findViewById(R.id.rl_detail_bottombar);
        backImage = (ImageView) view.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        updateTheme();
    }

    /**
     * 更新夜间模式
     */
    public void updateTheme() {

        // Any mode other than LIGHT gets the night resources.
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            backImage.setImageResource(R.drawable.day_detail_bottombar_back_img);
            backImage.setBackgroundResource(R.drawable.day_commen_menu_item_non_pic_bg_selector);
            bottomBarLayout.setBackgroundResource(R.drawable.day_bottombar_bg);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.common_bg));
        } else {
            backImage.setImageResource(R.drawable.night_detail_bottombar_back_img);
            backImage.setBackgroundResource(R.drawable.night_common_menu_item_non_pic_bg_selector);
            bottomBarLayout.setBackgroundResource(R.drawable.night_bottombar_bg);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.common_bg_night));
        }
    }

    @Override
    public void onClick(View v) {

        // Only the back image's id is acted on; clicks from any other view fall to default and are
        // ignored.
        switch (v.getId()) {
            case R.id.img_back:
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置底部栏按钮点击监听
     *
     * @param listener 点击监听
     */
    public void setBottomBarClickListener(BottomBarClickListener listener) {
        // Passing null clears the listener, and later back taps are dropped.
        clickListener = listener;
    }

}
