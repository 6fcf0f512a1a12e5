/*
 * Settings screen for the scheduled offline-download times. It reads the list and the enabled flag
 * from the store and shows the list in a ListView whose header holds the add control. It shares
 * its package-private state (timerList, adapter, store, subText) with small listener classes that
 * change it. Adding and editing both go through showTimerDialog, whose positive button calls
 * addTimer, and each accepted change rebinds the adapter and saves the whole list. The enable
 * checkbox gates the add control and row swiping together.
 */
package com.baidu.news.offline.timer;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.BaseFragment;
import com.baidu.news.ui.widget.TimePickerDialog;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class OfflineTimerFragment extends BaseFragment implements View.OnClickListener {
    private ViewGroup mainView;
    private View rootView;
    private TopBar topBar;
    private View titleDivider;
    private CommonBottomBar bottomBar;
    /**
     * initViews replaces this with the store's list before building the adapter, so the adapter
     * wraps the same object that the listener classes change in place before calling
     * notifyDataSetChanged.
     */
    ArrayList<String> timerList = new ArrayList<String>();
    TimerItemAdapter adapter = null;
    OfflineTimerStore store = null;
    ReaderSettings themeManager = null;
    private ListView listView = null;
    private ScrollView scrollView = null;
    private View headerView = null;
    private View checkBar = null;
    private CheckBox checkBox = null;
    private TextView titleText = null;
    TextView subText = null;
    private View divider = null;
    private TextView addTitle = null;
    private CheckBox addCheckBox = null;
    private View addDivider = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast relies on the shared instance from OfflineTimerManager implementing
        // OfflineTimerStore.
        store = (OfflineTimerStore) OfflineTimerManager.getInstance();
        themeManager = ReaderSettingsProvider.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.offline_timer_settting, null);
        // The header is inflated before initViews because initViews looks up the add title, add
        // control and divider inside it; applyTheme must run after initViews because it colours
        // the views found there.
        headerView = inflater.inflate(R.layout.offline_timer_item_header, null);
        initViews();
        applyTheme();
        return mainView;
    }

    void setAddClickEnabled(boolean enable) {
        if (enable) {
            addCheckBox.setOnClickListener(this);
        } else {
            addCheckBox.setOnClickListener(null);
        }
    }

    private void initViews() {
        timerList = store.getTimers();
        boolean enable = store.isTimerEnabled();
        addTitle = (TextView) headerView.findViewById(R.id.offline_time_add_title_id);
        addCheckBox = (CheckBox) headerView.findViewById(R.id.offline_time_add_txt_id);
        addCheckBox.setOnClickListener(this);
        addDivider = headerView.findViewById(R.id.offline_time_add_div_id);
        listView = (ListView) mainView.findViewById(R.id.offline_time_listview_id);
        // The header is added before setAdapter, which older ListView versions require. Because
        // the header sits outside the adapter, the positions passed to getView stay valid indexes
        // into timerList.
        listView.addHeaderView(headerView);
        adapter = new TimerItemAdapter(appContext, timerList);
        setupAdapterListener();
        // Swiping, row taps and the add click all follow the stored flag; when timers are off,
        // this removes the add listener set a few lines above.
        adapter.setSwipeEnabled(enable);
        setAddClickEnabled(enable);
        listView.setAdapter(adapter);

        scrollView = (ScrollView) mainView.findViewById(R.id.offline_time_root_id);
        checkBar = mainView.findViewById(R.id.offline_time_check_bar_id);
        checkBar.setOnClickListener(this);
        titleText = (TextView) mainView.findViewById(R.id.offline_time_title_txt_id);
        checkBox = (CheckBox) mainView.findViewById(R.id.offline_time_check_id);
        subText = (TextView) mainView.findViewById(R.id.offline_time_sub_txt_id);
        divider = mainView.findViewById(R.id.setting_diliver_0);

        // The checkbox is set before its change listener is attached below, so this first setup
        // does not run CheckedChangeListener.
        checkBox.setChecked(enable);
        subText.setText(enable ? R.string.setting_offline_time_close
                : R.string.setting_offline_time_open);
        store.setTimerEnabled(enable);
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        rootView = mainView.findViewById(R.id.root);
        topBar = (TopBar) mainView.findViewById(R.id.top_bar_offline_timer_id);
        topBar.setTitle(getString(R.string.offlineTimerSetting));
        titleDivider = mainView.findViewById(R.id.title_bar_divider);
        scrollView.smoothScrollTo(0, 0);
        bottomBar = (CommonBottomBar) mainView.findViewById(R.id.common_bottom_bar);
        bottomBar.setBottomBarClickListener(new BottomBarListener(this));
    }

    private void setupAdapterListener() {
        adapter.setListener(new ItemActionListener(this));
    }

    void setAddEnabled(ThemeMode mode, boolean enabled) {
        addCheckBox.setEnabled(enabled);
    }

    /**
     * Colours each view for the current mode: ThemeMode.LIGHT gets the day resources and any other
     * mode the night ones. Only topBar and bottomBar are null-checked, so this must run after
     * initViews has found the rest.
     */
    private void applyTheme() {
        ThemeMode mode = themeManager.getViewMode();
        Resources resources = appContext.getResources();

        if (topBar != null)
            topBar.setupViewMode(mode);

        if (bottomBar != null) {
            bottomBar.updateTheme();
        }
        if (mode == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(resources.getColor(R.color.common_bg));
            scrollView.setBackgroundColor(resources.getColor(R.color.setting_list_bg_day));
            titleDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
            checkBar.setBackgroundResource(R.drawable.setting_section_item_selector);
            titleText.setTextColor(resources.getColor(R.color.setting_item_title_day));
            checkBox.setBackgroundResource(R.drawable.setting_checkbox_selector);
            subText.setTextColor(resources.getColor(R.color.setting_item_dec_day));
            divider.setBackgroundColor(resources.getColor(R.color.setting_item_div_day));
            addTitle.setTextColor(resources.getColor(R.color.setting_item_group_day));
            addCheckBox.setTextColor(resources
                    .getColorStateList(R.color.setting_item_group_oper_day));
            addDivider.setBackgroundColor(resources.getColor(R.color.setting_item_div_day));
        } else {
            rootView.setBackgroundColor(resources.getColor(R.color.common_bg_night));
            scrollView.setBackgroundColor(resources.getColor(R.color.setting_list_bg_night));
            titleDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
            checkBar.setBackgroundResource(R.drawable.setting_section_item_selector_night);
            titleText.setTextColor(resources.getColor(R.color.setting_item_title_night));
            checkBox.setBackgroundResource(R.drawable.setting_checkbox_selector_night);
            subText.setTextColor(resources.getColor(R.color.setting_item_dec_night));
            divider.setBackgroundColor(resources.getColor(R.color.setting_item_div_night));
            addTitle.setTextColor(resources.getColor(R.color.setting_item_group_night));
            addCheckBox.setTextColor(resources
                    .getColorStateList(R.color.setting_item_group_oper_night));
            addDivider.setBackgroundColor(resources.getColor(R.color.setting_item_div_night));
        }
        // The add control's enabled state is taken from the checkbox again, and the adapter gets
        // the mode before the rebind so every visible row is recoloured.
        setAddEnabled(mode, checkBox.isChecked());
        adapter.setTheme(mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * A tap on the add control opens an empty picker, with a null old timer, so the result is
     * added. A tap anywhere on the check bar flips the checkbox, which runs CheckedChangeListener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.offline_time_add_txt_id) {
            showTimerDialog(null);
        } else if (id == R.id.offline_time_check_bar_id) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * oldTimer is null when adding and the existing value when editing. It seeds the picker and is
     * carried to addTimer by TimerTagClickListener. Because the dialog is not cancelable, the back
     * key does not dismiss it.
     */
    void showTimerDialog(String oldTimer) {
        TimePickerDialog.TimePickerParams params = new TimePickerDialog.TimePickerParams();
        params.positiveListener = new TimerTagClickListener(this, oldTimer);
        params.initialTime = oldTimer;
        TimePickerDialog picker = new TimePickerDialog.TimePickerBuilder(getActivity()).create(params);
        picker.setCancelable(false);
        picker.show();
    }

    /**
     * Looks for newTimer at every index except oldPosition, so leaving an edited value unchanged
     * is not a clash. Example: with list [A, B], editing index 0 to B skips i = 0 and matches at i
     * = 1, so it returns true; editing index 0 to A finds no other match and returns false.
     */
    private boolean isDuplicate(int oldPosition, String newTimer) {
        int size = timerList.size();
        for (int i = 0; i < size; i++) {
            if (oldPosition == i) {
                continue;
            }
            if (newTimer.equals(timerList.get(i))) {
                return true;
            }
        }
        return false;
    }

    // Returns true when oldTimer is in the list, i.e. the edit has been handled here.
    private boolean replaceTimer(String newTimer, String oldTimer) {
        // A false result covers a null argument or an old value that is no longer listed; addTimer
        // then treats newTimer as a new addition.
        if (newTimer == null || oldTimer == null || timerList == null) {
            return false;
        }
        int index = timerList.indexOf(oldTimer);
        if (index == -1) {
            return false;
        }
        // A clash only shows a message and still returns true, so addTimer stops and the list
        // keeps oldTimer.
        if (isDuplicate(index, newTimer)) {
            AppUtils.showMessage(R.string.offlineTimerExits);
        } else {
            // The store is told to drop oldTimer before refreshList rebinds the rows and saves the
            // list with newTimer at the same index.
            store.removeTimer(oldTimer);
            timerList.set(index, newTimer);
            refreshList();
        }
        return true;
    }

    /**
     * Entry point for the picker result. Edits of a listed timer are finished by replaceTimer.
     * Otherwise the value is appended unless the store reports the limit reached or the value is
     * already listed. The limit check comes first, so a full list reports the limit even for a
     * duplicate.
     */
    void addTimer(String newTimer, String oldTimer) {
        if (replaceTimer(newTimer, oldTimer)) {
            return;
        }
        if (timerList == null) {
            timerList = new ArrayList<String>();
        }

        if (store.isLimitReached(timerList)) {
            AppUtils.showMessage(String.format(getString(R.string.offlineTimerNumLimited)));
            return;
        }

        boolean duplicate = false;
        int size = timerList.size();
        for (int i = 0; i < size; i++) {
            if (newTimer.equals(timerList.get(i))) {
                duplicate = true;
                break;
            }
        }

        LogUtil.logLong("offline_timer", "newTimer:" + newTimer);

        if (duplicate) {
            AppUtils.showMessage(R.string.offlineTimerExits);
        } else {
            timerList.add(newTimer);
            adapter.notifyDataSetChanged();
            store.saveTimers(timerList);
        }
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        store.saveTimers(timerList);
    }
}
