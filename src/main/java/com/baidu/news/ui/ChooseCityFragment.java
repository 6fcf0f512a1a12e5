/*
 * Shows one level of the city picker: the children of parentCity, loaded by a NewsListPresenter
 * that reports back through a RefreshHandler. Tapping a city does one of three things: it opens
 * the next level in a new ChooseCityEnterActivity, returns the city to the caller when selectOnly
 * is set, or saves it as the reading location. setParentCity and setSelectOnly must be called
 * before the view is created, because initViews, onResume and the adapter read them. A deeper
 * level that finishes with RESULT_OK closes this level too.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.city.RecentCityStore;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class ChooseCityFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private CommonTopBar topBar;
    private View divider;
    private ListView listView;
    SearchResultAdapter adapter;
    boolean selectOnly;
    /**
     * The handler holds a reference to this fragment, and its pending messages are cleared in
     * finishActivity before the activity closes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new RefreshHandler(this);

    /**
     * This list instance is created once in initViews and handed to both the adapter and the
     * presenter.
     */
    ArrayList<City> cities;
    City parentCity;

    private NewsListPresenter presenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built in onCreate, before onCreateView runs, because applyTheme asks it
        // for the view mode.
        presenter = new NewsListPresenter(appContext, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // parentCity must be set by now; its id selects which child cities are requested.
        presenter.requestListIfEmpty(parentCity.id, cities);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        applyTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(
                R.layout.choose_city_fragment, null);
        initViews();
        applyTheme();

        return container;
    }

    private void applyTheme() {
        // Needs the adapter created by initViews, which is why onCreateView calls initViews first.
        adapter.refreshTheme();
        ThemeMode vm = presenter.getViewMode();
        if (topBar != null) {
            topBar.setupViewMode(vm);
        }

        if (vm == ThemeMode.LIGHT) {
            container.setBackgroundResource(R.color.common_bg);
            listView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_day));
            divider.setBackgroundResource(R.drawable.title_bar_divider_day);
        } else {
            container.setBackgroundResource(R.color.common_bg_night);
            listView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_night));
            divider.setBackgroundResource(R.drawable.title_bar_divider_night);
        }
    }

    private void initViews() {
        topBar = (CommonTopBar) container.findViewById(R.id.top_bar_setting_id);
        topBar.setTitle(parentCity.name);
        // The bar starts in light mode; applyTheme switches it to the presenter's mode right
        // after.
        topBar.setupViewMode(ThemeMode.LIGHT);
        topBar.setOnTopBarClickListener(new TopBarListener(this));

        divider = container.findViewById(R.id.title_bar_divider);

        listView = (ListView) container.findViewById(R.id.choose_city_listview);
        cities = new ArrayList<>();
        adapter = new SearchResultAdapter(appContext, cities, selectOnly);
        adapter.setArrowHidden(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void openChildCities(City parent) {
        Intent intent = new Intent(appContext, ChooseCityEnterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", parent.id);
        bundle.putString("name", parent.name);
        intent.putExtra("parent_city", bundle);
        // 9231 is the request code checked in onActivityResult. The child page receives the
        // parent's id and name in a bundle under parent_city.
        startActivityForResult(intent, 9231);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onItemClick(AdapterView<?> list, View listItem, int position, long id) {
        City city = cities.get(position);
        // Example: a province with hasMore opens its children unless selectOnly is set. With
        // selectOnly, every tapped city is returned to the caller, even one that has children.
        // Otherwise the tapped city becomes the saved location.
        if (city != null && city.hasMore && !selectOnly) {
            openChildCities(city);
        } else if (selectOnly) {
            returnSelectedCity(city);
        } else {
            selectLocation(city);
        }
    }

    private void returnSelectedCity(City city) {
        Intent intent = new Intent();
        intent.putExtra("result_city_id", city.id);
        intent.putExtra("result_city_name", city.name);
        if (parentCity != null) {
            // The province name is added only when this level has a parent city.
            intent.putExtra("result_province_name", parentCity.name);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    private void selectLocation(City city) {
        String savedId =
                AppUtils.getPreferenceString(appContext, "location_id");
        // The location-changed flag is raised when no id was saved before or the saved id differs;
        // choosing the same city again leaves the flag as it was.
        if (savedId == null || !city.id.equals(savedId)) {
            ReaderSettingsProvider.getInstance().setLocationChanged(true);
        }
        AppUtils.setPreferenceString(appContext, "location_id", city.id);
        AppUtils.setPreferenceString(appContext, "location_displayName", city.name);
        RecentCityStore.saveRecent(city);
        saveAndFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a deeper level finishes with OK, this level closes as well, so the whole chain
        // returns to the original caller.
        if (requestCode == 9231 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void setParentCity(City parent) {
        parentCity = parent;
    }

    private void saveAndFinish() {
        // Without network the choice stays saved, but the page stays open and only a message is
        // shown.
        if (AppUtils.isNetworkAvailable(appContext)) {
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        } else {
            AppUtils.showMessage(Integer.valueOf(R.string.localnews_nonet));
        }
    }
    
    private void finishActivity() {
        if (handler != null) {
            // Removing every queued message first keeps late presenter results from being handled
            // while the activity is finishing.
            handler.removeCallbacksAndMessages(null);
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    public void setSelectOnly(boolean selectOnly) {
        this.selectOnly = selectOnly;
    }
}
