/*
 * Shows a full-screen long-press menu with share, report, save and cancel entries over a dimmed
 * backdrop. The constructor inflates the layout, wires clicks, applies the theme and then hides
 * everything offscreen through resetState. show() fades the backdrop drawable's alpha from 0 to
 * 255 over 200ms and slides the menu container up from the screen height to 0 over 400ms. hide()
 * runs the same animations in reverse and hands the fade to a HideMenuAnimatorListener. Item
 * clicks go to an OnMenuItemClickListener and then close the menu.
 */
package com.baidu.news.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

/**
 * 长按图片操作菜单
 *
 **/
public class LongClickImagePreview extends LinearLayout implements View.OnClickListener {

    private View rootView;
    /**
     * This is the drawable created by setBackgroundColor. Its alpha is animated apart from the
     * children, so only the dim layer fades while the menu slides.
     */
    private Drawable background;
    private ViewGroup moreViewContainer;
    private RelativeLayout cancelMenu;
    private LinearLayout shareMenu;
    private LinearLayout reportMenu;
    private LinearLayout saveMenu;
    private OnMenuItemClickListener listener;

    private View moreViewContent;
    private View bottomCancel;
    private ImageView saveIcon; // 保存到相册 图标
    private TextView saveText; // 保存到相册 文字
    private ImageView shareIcon; // 分享 图标
    private TextView shareText; // 分享 文字
    private ImageView reportIcon; // 举报 图标
    private TextView reportTitle; // 举报 文字
    private TextView cancelButton; // 取消按钮



    public LongClickImagePreview(Context context) {
        this(context, null);
    }

    public LongClickImagePreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongClickImagePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Must follow initViews, because resetState uses background and moreViewContainer, which
        // are assigned there.
        resetState();
    }

    private void initViews() {

        // Inflates using the application-wide context from NewsApplication.getContext() rather
        // than this view's context. Because `this` is passed as the root, the layout is attached
        // here and inflate returns this view, so rootView is this view.
        LayoutInflater mInflater = LayoutInflater.from(NewsApplication.getContext());
        rootView = mInflater.inflate(R.layout.common_longclick_menu_new, this);

        moreViewContainer = (ViewGroup) rootView.findViewById(R.id.more_view_id);
        cancelMenu = (RelativeLayout) rootView.findViewById(R.id.rl_menu_cancel);
        shareMenu = (LinearLayout) rootView.findViewById(R.id.ll_menu_share);
        saveMenu = (LinearLayout) rootView.findViewById(R.id.ll_menu_save);
        reportMenu = (LinearLayout) rootView.findViewById(R.id.ll_menu_report);

        shareMenu.setOnClickListener(this);
        reportMenu.setOnClickListener(this);
        saveMenu.setOnClickListener(this);
        cancelMenu.setOnClickListener(this);

        int bgColor = getResources().getColor(R.color.common_non_pic_mask_bg_day);
        setBackgroundColor(bgColor);
        // Captured after setBackgroundColor so that the show and hide animators act on the colour
        // drawable currently installed.
        background = this.getBackground();

        moreViewContent = rootView.findViewById(R.id.more_view_content);
        bottomCancel = rootView.findViewById(R.id.bottom_cancel);
        saveIcon = (ImageView) rootView.findViewById(R.id.menu_save);
        saveText = (TextView) rootView.findViewById(R.id.text_save);
        shareIcon = (ImageView) rootView.findViewById(R.id.menu_share);
        shareText = (TextView) rootView.findViewById(R.id.text_share);
        reportIcon = (ImageView) rootView.findViewById(R.id.img_report);
        reportTitle = (TextView) rootView.findViewById(R.id.tv_report_title);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel_btn_id);

        applyTheme();
    }

    /**
     * resetState runs first, so every show starts from a transparent backdrop with the menu one
     * screen height below, even if a hide animation was interrupted.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        resetState();
        // ObjectAnimator drives the drawable's "alpha" property by calling setAlpha on each frame,
        // from 0 to 255 over 200ms.
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        backgroundAnim.setDuration(200);
        backgroundAnim.start();

        ViewPropertyAnimator animator = moreViewContainer.animate();
        animator.setDuration(400);
        animator.translationY(0);
        animator.start();
    }

    public void hide() {
        // Moves the container down by one screen height, which is the same offset resetState uses,
        // so the menu ends fully offscreen.
        final int height = AppUtils.getScreenHeight(getContext());
        ObjectAnimator bkgAnim = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        bkgAnim.setDuration(200);
        // The listener gets this view and the fade-out's lifecycle callbacks. The slide runs
        // separately and lasts twice as long (400ms against 200ms).
        bkgAnim.addListener(new HideMenuAnimatorListener(this));
        bkgAnim.start();

        ViewPropertyAnimator contentAnim = moreViewContainer.animate();
        contentAnim.setDuration(400);
        contentAnim.translationY(height);
        contentAnim.start();
    }

    /**
     * Puts the view in its hidden start state, with the backdrop fully transparent and the
     * container pushed down by the screen height. The constructor and show() both rely on this.
     */
    private void resetState() {
        final int height = AppUtils.getScreenHeight(getContext());
        background.setAlpha(0);
        moreViewContainer.setTranslationY(height);
    }

    public void applyTheme() {
        // The mode comes from the reader settings singleton. Any mode other than LIGHT uses the
        // night resources.
        ThemeMode themeMode = ReaderSettingsProvider.getInstance().getViewMode();
        if (ThemeMode.LIGHT == themeMode) {

            moreViewContent.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);
            bottomCancel.setBackgroundResource(R.drawable.day_common_menu_close_bg_selector);
            saveIcon.setImageResource(R.drawable.menu_more_save_day);
            saveText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
            shareIcon.setImageResource(R.drawable.menu_more_share_day);
            shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
            reportIcon.setImageResource(R.drawable.menu_more_report_day);
            reportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_day));
            cancelButton.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_day));

        } else {
        
            moreViewContent.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);
            bottomCancel.setBackgroundResource(R.drawable.night_common_menu_close_bg_selector);
            saveIcon.setImageResource(R.drawable.menu_more_save_night);
            saveText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
            shareIcon.setImageResource(R.drawable.menu_more_share_night);
            shareText.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
            reportIcon.setImageResource(R.drawable.menu_more_report_night);
            reportTitle.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_title_night));
            cancelButton.setTextColor(getResources().getColor(R.color.tv_bottombar_menu_cancel_night));

        }
    }

    public interface OnMenuItemClickListener {
        public void onShareClick();

        public void onReportClick();

        public void onSaveClick();
    }

    public void setLongClickImagePreviewListener(OnMenuItemClickListener l) {
        this.listener = l;
    }

    /**
     * Cancel always hides the menu. Share, report and save do nothing, not even hide, unless a
     * listener is set. When a listener is set, it is told first and the menu hides afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_menu_cancel:
                hide();
                break;
            case R.id.ll_menu_share:
                if (listener != null) {
                    listener.onShareClick();
                    hide();
                }
                break;
            case R.id.ll_menu_report:
                if (listener != null) {
                    listener.onReportClick();
                    hide();
                }
                break;
            case R.id.ll_menu_save:
                if (listener != null) {
                    listener.onSaveClick();
                    hide();
                }
                break;
        }
    }


}
