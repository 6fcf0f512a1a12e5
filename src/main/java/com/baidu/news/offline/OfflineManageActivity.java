/*
 * Shows the offline download settings: a channel list under a select-all header, two content
 * options, and an entry into OfflineTimerActivity. onCreate builds the default channel list and
 * marks the entries found in OfflineUtils' saved selection. It then saves the merged list and
 * attaches the header and OfflineItemAdapter. Each single or select-all toggle is saved at once
 * through OfflineUtils.saveOfflineItems, whose first returned flag sets the select-all check box.
 * onResume refreshes the content marker, the timer label and the day or night colours read from
 * OfflineSettings.
 */
package com.baidu.news.offline;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.offline.timer.OfflineTimerActivity;

import java.util.ArrayList;

public class OfflineManageActivity extends SlidingBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Starts empty, is replaced in loadOfflineItems, and is set to null in onDestroy. The click
     * handlers check for that null.
     */
    private ArrayList<OfflineItem> offlineItems = new ArrayList<OfflineItem>();
    private OfflineItemAdapter adapter = null;
    private ListView listView = null;
    private ScrollView rootScrollView = null;
    private View headerView = null;
    private TextView selectAllLabel = null;
    private CheckBox selectAllCheckBox = null;
    /**
     * Created with the activity on the UI thread and handed to OfflineSettings.
     */
    private Handler handler = new Handler();
    private OfflineSettings offlineSettings = null;
    // offline timer.
    private View timerSettingRow;
    private TextView offlineTimeLabel;
    private TextView timerText;
    private TextView timerArrow;
    // offline content
    private TextView offlineContentLabel;
    private TextView offlineImgOption;
    private TextView offlineTxtOption;
    // divider
    private View divider0;
    private View divider1;
    private View divider2;
    private View divider7;
    private View divider8;
    // title bar
    private TopBar topBar;
    private View titleBarDivider;
    private CommonBottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_settting);
        offlineSettings = new OfflineSettings(getApplicationContext(), handler);
        // initViews finds the views and inflates the header first, because loadOfflineItems adds
        // that header and the adapter to listView.
        initViews();
        // Only loadOfflineItems is timed and logged.
        long current = System.currentTimeMillis();
        loadOfflineItems();
        LogUtil.logLong("OfflineUtils", "saveOfflineItems_time:"
                + (System.currentTimeMillis() - current));
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, including coming back from OfflineTimerActivity. The
        // marker, timer label, theme and rows are all redrawn from the current settings.
        super.onResume();
        updateOfflineWayMarker();
        updateTimerState();
        getContentView();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void initViews() {
        // Every view used later by getContentView, updateOfflineWayMarker and updateTimerState is looked
        // up here. A missing id leaves a null that those methods do not check.
        rootScrollView = (ScrollView) findViewById(R.id.layoutRoot);
        topBar = (TopBar) findViewById(R.id.top_bar_offline_manager_id);
        topBar.setTitle(getString(R.string.offlineManage));
        titleBarDivider = findViewById(R.id.title_bar_divider);
        // bottom bar.
        bottomBar = (CommonBottomBar) findViewById(R.id.common_bottom_bar);
        bottomBar.setBottomBarClickListener(new CloseBarAction(this));
        listView = (ListView) findViewById(R.id.listTopicItems);
        listView.setOnItemClickListener(this);
        offlineContentLabel = (TextView) findViewById(R.id.offline_content_id);
        offlineImgOption = (TextView) findViewById(R.id.offline_content_img_id);
        offlineImgOption.setOnClickListener(this);
        offlineTxtOption = (TextView) findViewById(R.id.offline_content_txt_id);
        offlineTxtOption.setOnClickListener(this);
        // timer.
        offlineTimeLabel = (TextView) findViewById(R.id.offline_time_label);
        timerSettingRow = findViewById(R.id.offline_setting_timer_id);
        timerSettingRow.setOnClickListener(this);
        timerText = (TextView) findViewById(R.id.offline_setting_timer_txt_id);
        timerArrow = (TextView) findViewById(R.id.offline_setting_timer_arrow_id);
        // Inflated with no parent. loadOfflineItems adds it to the list as a header.
        headerView = getLayoutInflater().inflate(
                R.layout.offline_manage_item_header, null);
        selectAllCheckBox = (CheckBox) headerView.findViewById(R.id.chxSelectAll);
        selectAllCheckBox.setOnClickListener(this);
        selectAllLabel = (TextView) headerView.findViewById(R.id.txtOfflineAll);
        // divider
        divider0 = findViewById(R.id.itemDivider_0);
        divider1 = findViewById(R.id.itemDivider_1);
        divider2 = findViewById(R.id.itemDivider_2);
        divider7 = findViewById(R.id.itemDivider_7);
        divider8 = findViewById(R.id.itemDivider_8);

        rootScrollView.smoothScrollTo(0, 0);

    }

    /**
     * Each saved item is matched to a default with equals, which marks it selected and counts it.
     * The break stops after the first match. Example: 6 defaults with all 6 saved gives
     * selectedSize 6 and checks select-all, while 5 saved leaves it unchecked. Saved items with no
     * matching default are not kept, because only the defaults list is passed to saveOfflineItems.
     * With no saved list, nothing is saved and select-all stays unchecked.
     */
    private void loadOfflineItems() {
        offlineItems = OfflineUtils.buildDefaultItems();
        ArrayList<OfflineItem> savedItems = OfflineUtils.getOfflineItems(null);
        if (null != savedItems) {
            int selectedSize = 0;
            for (OfflineItem offlineItem : savedItems) {
                for (OfflineItem item : offlineItems) {
                    if (item.equals(offlineItem)) {
                        selectedSize++;
                        item.setSelected(true);
                        break;
                    }
                }
            }
            // save on first load
            OfflineUtils.saveOfflineItems(offlineItems);
            if (offlineItems.size() == selectedSize) {
                setSelectAllChecked(true);
            }
        }
        adapter = new OfflineItemAdapter(this.getApplicationContext(),
                offlineItems);
        // The header goes in before setAdapter, which older Android versions require. It also
        // shifts list positions by one, which onItemClick subtracts.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    private void setSelectAllChecked(boolean needShow) {

        if (selectAllCheckBox == null) {
            return;
        }
        // The check state and label move together: checked shows the select-none text, unchecked
        // shows the select-all text.
        selectAllCheckBox.setChecked(needShow);
        selectAllCheckBox.setText(needShow ? R.string.offline_channel_select_none
                : R.string.offline_channel_select_all);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling offlineItems makes a late item click return early in onItemClick.
        offlineItems.clear();
        offlineItems = null;
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        OfflineItem item = null;
        LogUtil.logNews("onItemClick_position:" + position);
        // Positions count the header, so position 0 is the header and returns early, and position
        // 1 maps to item 0. Positions past the last item also return.
        int temp_position = position - listView.getHeaderViewsCount();
        if ((null == offlineItems) || (temp_position < 0)
                || (temp_position > offlineItems.size() - 1)) {
            return;
        }
        item = offlineItems.get(temp_position);
        item.setSelected(!item.isSelected());
        adapter.notifyDataSetChanged();
        boolean[] offlineSaveInfo = OfflineUtils.saveOfflineItems(offlineItems);
        // Select-all follows the save's first flag only after a selection. Deselecting any item
        // always unchecks it.
        setSelectAllChecked(item.isSelected() ? offlineSaveInfo[0] : false);
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.chxSelectAll) {
            if (offlineItems == null || offlineItems.size() <= 0) {
                return;
            }
            final int count = offlineItems.size();
            // The check box toggles itself before onClick runs, so isChecked is the new state that
            // every item copies. With an empty list, the early return leaves the box toggled and
            // nothing saved.
            if (selectAllCheckBox.isChecked()) {

                for (int i = 0; i < count; i++) {
                    offlineItems.get(i).setSelected(true);
                }

            } else {
                for (int i = 0; i < count; i++) {
                    offlineItems.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
            boolean[] offlineSaveInfo = OfflineUtils
                    .saveOfflineItems(offlineItems);
            // The box is then reset from the save result rather than left as clicked.
            setSelectAllChecked(offlineSaveInfo[0]);
        } else if (vId == R.id.offline_setting_timer_id) {// timer.
            // onResume refreshes the timer label when this screen comes back.
            startActivity(new Intent(this, OfflineTimerActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
        } else if (vId == R.id.offline_content_img_id) {
            setOfflineType(0);

        } else if (vId == R.id.offline_content_txt_id) {
            setOfflineType(1);

        }
    }

    /**
     * Saves the choice and redraws the marker at once, so the change shows without leaving the
     * screen.
     */
    private void setOfflineType(int type) {
        OfflineUtils.setOfflineWay(getApplicationContext(), type);
        // The marker is redrawn from the stored setting through isOfflineWayAuto, not from the
        // type passed here.
        updateOfflineWayMarker();
    }

    private void updateOfflineWayMarker() {
        // One option gets the right-hand check drawable: the image option when isOfflineWayAuto is
        // true, the text option otherwise. Any mode other than LIGHT uses the night drawable.
        int textId = R.drawable.setting_offline_type_selected;
        if (offlineSettings.getViewMode() != ThemeMode.LIGHT) {
            textId = R.drawable.setting_offline_type_selected_night;
        }
        if (OfflineUtils.isOfflineWayAuto(getApplicationContext())) {
            offlineImgOption.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    textId, 0);
            offlineTxtOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            offlineImgOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            offlineTxtOption.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    textId, 0);
        }
    }

    private void updateTimerState() {
        // Only the arrow's text tracks the timer; its colour and icon are set in getContentView.
        boolean status = offlineSettings.isTimerRunning();
        timerArrow.setText(status ? R.string.setting_offline_open
                : R.string.setting_offline_close);
    }

    /**
     * Re-themes the views found in initViews. topBar, bottomBar and adapter are null-checked and
     * the rest are not; this runs from onResume, after onCreate has called initViews. Any mode
     * other than LIGHT takes the night branch.
     */
    @Override
    public void getContentView() {
        super.getContentView();
        ThemeMode themeMode = offlineSettings.getViewMode();
        Resources res = getResources();
        // title bar.
        if (topBar != null) {
            topBar.setupViewMode(themeMode);
        }
        if (bottomBar != null) {
            bottomBar.updateTheme();
        }
        if (themeMode == ThemeMode.LIGHT) {
            rootScrollView.setBackgroundColor(res
                    .getColor(R.color.setting_list_bg_day));

            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
            selectAllLabel.setTextColor(res
                    .getColor(R.color.setting_item_group_day));

            selectAllCheckBox.setTextColor(res
                    .getColor(R.color.setting_item_group_oper_day));
            // timer.
            offlineTimeLabel.setTextColor(res
                    .getColor(R.color.setting_item_group_day));
            timerSettingRow
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            timerText
                    .setTextColor(res.getColor(R.color.setting_item_title_day));
            timerArrow.setTextColor(res
                    .getColor(R.color.setting_item_content_day));
            timerArrow
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0, // left
                            0, // top
                            R.drawable.settings_list_arrow, // right
                            0); // bottom
            // content.
            offlineContentLabel.setTextColor(res
                    .getColor(R.color.setting_item_group_day));
            offlineImgOption.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            offlineImgOption
                    .setBackgroundResource(R.drawable.setting_section_item_selector);
            offlineTxtOption.setTextColor(res
                    .getColor(R.color.setting_item_title_day));
            offlineTxtOption
                    .setBackgroundResource(R.drawable.setting_section_item_selector);

            // divider.
            divider0.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_day));
            divider1.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_day));
            divider2.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_day));
            divider7.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_day));
            divider8.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_day));
        } else {
            // Night Mode.
            rootScrollView.setBackgroundColor(res
                    .getColor(R.color.setting_list_bg_night));
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
            selectAllLabel.setTextColor(res
                    .getColor(R.color.setting_item_group_night));

            selectAllCheckBox.setTextColor(res
                    .getColor(R.color.setting_item_group_oper_night));
            // timer.
            offlineTimeLabel.setTextColor(res
                    .getColor(R.color.setting_item_group_night));
            timerSettingRow
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            timerText.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            timerArrow.setTextColor(res
                    .getColor(R.color.setting_item_content_night));
            timerArrow
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0, // left.
                            0, // top
                            R.drawable.night_personal_right_arrow, // right
                            0); // bottom
            // content.
            offlineContentLabel.setTextColor(res
                    .getColor(R.color.setting_item_group_night));
            offlineImgOption.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            offlineImgOption
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);
            offlineTxtOption.setTextColor(res
                    .getColor(R.color.setting_item_title_night));
            offlineTxtOption
                    .setBackgroundResource(R.drawable.setting_section_item_selector_night);

            // divider.
            divider0.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_night));
            divider1.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_night));
            divider2.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_night));
            divider7.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_night));
            divider8.setBackgroundColor(res
                    .getColor(R.color.setting_item_div_night));

        }
        if (adapter != null) {
            // List rows are themed by the adapter, which is handed the same mode.
            adapter.setTheme(themeMode);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed has begun finishing the activity, which
        // is the point where Android applies it.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
