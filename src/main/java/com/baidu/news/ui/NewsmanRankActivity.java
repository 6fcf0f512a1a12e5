/*
 * Shows a ranking screen whose title text cycles through a string array of labels and passes the
 * chosen label to a MediaRankingController fragment. A popup list of ranking types opens from the
 * category icon or the view with id title_text_view, and its footer opens an about dialog.
 * onCreate builds the popup, applies the day or night theme, sets the background and then selects
 * the first label. The theme is applied again whenever a ThemeEvent arrives; the EventBus
 * subscription is registered in onCreate and removed in onDestroy.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.ExtraFragmentActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.ui.widget.AppDialog;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记者排行榜Activity
 *
 */
public class NewsmanRankActivity extends ExtraFragmentActivity {
    // 媒体排行标签
    private String[] mediaRankingLabels = null;

    // 当前排行标签索引
    private int labelIndex = -1;

    private ImageView aboutIcon;

    // 跟选择框相关
    ImageView categoryIcon;
    PopupWindow popupWindow;
    /**
     * One map per ranking type title, each holding the title under share_key; loadRankingTypes
     * fills it and the popup's adapter shows it.
     */
    List<Map<String, String>> rankingTypes;

    /**
     * Multiplier on the list's measured height that gives the popup's height.
     */
    private static final int POPUP_LIST_ITEM_COUNTS = 6;
    private TextView titleView;
    private View rootLayout;
    private ViewGroup titleBar;
    private ImageView searchIcon;
    private ImageView footerIcon;
    private TextView footerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initPopupWindow must run before setCommonTitleViewMode, because it sets resources on
        // footerIcon and footerText, which are only assigned here.
        initPopupWindow();
        // The same call runs again from onEventMainThread, so the title icons and the popup footer
        // follow theme changes after creation too.
        setCommonTitleViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        initBackground();
        // 数据初始化
        mediaRankingLabels = getResources().getStringArray(R.array.media_ranking_views_label);
        // 设置初始排行榜信息
        cycleRankingLabel();
        // Passing false turns off the base activity's gesture handling for this screen.
        isNeedGesture(false);
        // Registration here is matched by the unregister in onDestroy, so events stop reaching a
        // destroyed activity.
        registerEventBus();
    }

    /**
     * 加载排行榜分类
     */
    private void loadRankingTypes() {
        // A new list is built on each call, so calling it again replaces the types rather than
        // adding duplicates.
        rankingTypes = new ArrayList<Map<String, String>>();
        String[] titles = getResources().getStringArray(R.array.journalist_ranking_type_label);
        for (String title : titles) {
            Map<String, String> map = new HashMap<String, String>();
            // The key must match the from array given to RankingTypeAdapter, which binds it to
            // tv_list_item.
            map.put("share_key", title);
            rankingTypes.add(map);
        }
    }
    
    private void initPopupWindow() {
    	loadRankingTypes();
    	
        LayoutInflater inflater = (LayoutInflater)getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.journalist_rank_popup_window_layout, null);
        ListView listView = (ListView)layout.findViewById(R.id.lv_popup_list);
        View footer = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.journalist_rank_type_popup_footer_vw, null);
        // The activity handles the footer click, and onClick sends it to showAboutDialog.
        footer.findViewById(R.id.journalist_popup_type_footer).setOnClickListener(this);
        listView.addFooterView(footer, null, true);
        // These footer views are themed in setCommonTitleViewMode, so they must be assigned before
        // that method first runs.
        footerIcon = (ImageView) footer.findViewById(R.id.footer_img);
        footerText = (TextView) footer.findViewById(R.id.footer_tx);
        popupWindow = new PopupWindow(layout);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        // A focusable popup takes key input, so the back key closes it before it reaches the
        // activity.
        popupWindow.setFocusable(true);
        RankingTypeAdapter adapter = new RankingTypeAdapter(this, rankingTypes, 
                R.layout.list_item_popupwindow, new String[] {"share_key"}, new int[] { R.id.tv_list_item } );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RankingItemClickListener(this));
        // measure(0, 0) passes UNSPECIFIED specs for both axes, so the list reports its natural
        // size, which then sets the popup's size.
        listView.measure(0, 0);

        int w = listView.getMeasuredWidth();
        // Example: a measured height of 50 px gives a popup 300 px tall.
        int h = listView.getMeasuredHeight() * POPUP_LIST_ITEM_COUNTS;
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        // With a background drawable set, setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_elasticframe));
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    protected void initFragment() {
        setContentView(R.layout.media_ranking_act);
        // cycleRankingLabel casts mFragment to MediaRankingController, so it relies on the
        // instance made here.
        mFragment = new MediaRankingController();
        ((MediaRankingController)mFragment).setRankType(2);
    }

	private void registerEventBus() {
        // ThreadMode.MAIN on the subscriber delivers ThemeEvent on the main thread, where the view
        // updates in setCommonTitleViewMode must run.
        EventBus.getDefault().register(this);
    }
    
    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * 收到主题切换消息进行日/夜间适配
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        setCommonTitleViewMode(ReaderSettingsProvider.getInstance().getViewMode());
    }

    private void initBackground() {
        rootLayout = findViewById(R.id.layoutMediaRankingAct);
        // The root layout must already exist, so the content view set in initFragment has to be in
        // place before this runs.
        rootLayout.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
    }

    @Override
    protected void initCommonTitle() {
        super.initCommonTitle();

        // 切换标题
        titleView = ((TextView)findViewById(R.id.txtViewTitleChange));
        titleView.setOnClickListener(this);

        // 关于
        aboutIcon = ((ImageView)findViewById(R.id.txtAboutMediaRanking));
        aboutIcon.setOnClickListener(this);
        // The about icon stays hidden; the about dialog is reached through the popup footer
        // instead.
        aboutIcon.setVisibility(View.GONE);

        //选择框
        categoryIcon = (ImageView)findViewById(R.id.icon_title_category);
        categoryIcon.setOnClickListener(this);
        categoryIcon.setVisibility(View.VISIBLE);

        // 搜索
        searchIcon = (ImageView) findViewById(R.id.searchRanking);
        searchIcon.setOnClickListener(this);

        titleBar = (ViewGroup)findViewById(R.id.mediaRankingTitle);
        titleBar.setOnClickListener(this);

        // A view that still has a parent cannot be added to another, so the icons leave titleBar
        // first; aboutIcon is removed and never re-added, while search and category move to
        // titleContainer.
        titleBar.removeView(aboutIcon);
        titleBar.removeView(searchIcon);
        titleBar.removeView(categoryIcon);
        titleContainer.addView(searchIcon);
        titleContainer.addView(categoryIcon);
        getTitleRightView().setOnClickListener(this);
    }

    public void setTitleEnabled(boolean enable) {
        // Nothing in this class sets the title back to enabled after a label switch.
        titleView.setEnabled(enable);
    }

    @Override
    protected String getTitleLabel() {
        return getString(R.string.newsman_ranking_default_title);
    }

    @Override
    protected void setCommonTitleViewMode(ThemeMode theme) {
        super.setCommonTitleViewMode(theme);
        // Only ThemeMode.LIGHT picks the day resources; any other mode gets the night set. Each
        // view used here must be non-null, so initCommonTitle and initPopupWindow must already
        // have run.
        if (theme == ThemeMode.LIGHT) {
            titleView.setTextColor(getResources().getColorStateList(
                    R.color.media_ranking_of_selector));
            aboutIcon.setImageResource(R.drawable.title_about_info_btn_selector);
            footerIcon.setImageResource(R.drawable.title_about_info_btn_selector);
            footerText.setTextColor(getResources().getColorStateList(
                    R.color.media_ranking_of_selector));
            searchIcon.setBackgroundResource(R.drawable.top_bar_search_btn_selector);
            categoryIcon.setBackgroundResource(R.drawable.change_channel_btn_selector);

        } else {
            titleView.setTextColor(getResources().getColorStateList(
                    R.color.media_ranking_of_selector_night));
            aboutIcon.setImageResource(R.drawable.title_about_info_btn_selector_night);
            searchIcon.setBackgroundResource(R.drawable.top_bar_search_btn_night_selector);
            footerIcon.setImageResource(R.drawable.title_about_info_btn_selector_night);
            footerText.setTextColor(getResources().getColorStateList(
                    R.color.media_ranking_of_selector_night));
            categoryIcon.setBackgroundResource(R.drawable.change_channel_btn_selector_night);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own view ids first, and the switch adds this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtViewTitleChange:
                cycleRankingLabel();
                // Disabling the title after a switch blocks further taps from cycling labels until
                // a caller enables it again.
                setTitleEnabled(false);
                break;
            case R.id.txtAboutMediaRanking:
                showAboutDialog();
                break;
            case R.id.title_text_view:
                toggleTypePopup();
                break;
            case R.id.journalist_popup_type_footer:
                showAboutDialog();
                break;
            case R.id.searchRanking:
                Intent intent = new Intent(this, RankingSearchActivity.class);
                // The from extra tells RankingSearchActivity that the request came from this
                // screen.
                intent.putExtra("from", "from_newsman");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
                break;
            case R.id.icon_title_category:
                toggleTypePopup();
                break;
            default:
                break;
        }
    }

    private void toggleTypePopup() {
        // 65 dp is converted to pixels for the popup's vertical offset, measured from the top of
        // the window and centred horizontally.
        int showy = AppUtils.dpToPx(getApplicationContext(), 65);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(categoryIcon, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    showy);
            // The icon is marked selected only when the popup opens; the dismiss branch here does
            // not clear it.
            categoryIcon.setSelected(true);
        }
    }

    /**
     * 循环切换排行榜标签
     */
    private void cycleRankingLabel() {
        // labelIndex starts at -1, so the first call shows label 0; with three labels, repeated
        // calls go 0, 1, 2, 0.
        labelIndex++;
        // The label array needs at least one entry: with none, the index resets to 0 and the
        // lookup below throws.
        if (labelIndex > mediaRankingLabels.length - 1) {
            labelIndex = 0;
        }
        // Controller排行模式
        ((MediaRankingController)mFragment).setLabel(mediaRankingLabels, this.labelIndex);
        titleView.setText(mediaRankingLabels[labelIndex]);
    }

    public void showAboutDialog() {
        AppDialog.Params info = new AppDialog.Params();
        info.buttonMode = 1;

        Resources res = this.getResources();
        // 设置按钮上的文字
        info.confirmText = res.getString(R.string.close);
        // 设置提示标题和内容
        info.content = res.getString(R.string.newsmanrank_about_title) + "\n" + res.getString(R.string.newsmanrank_about_message);

        AppDialog.Builder builder = new AppDialog.Builder(NewsmanRankActivity.this);
        builder.create(info).show();
    }
}
