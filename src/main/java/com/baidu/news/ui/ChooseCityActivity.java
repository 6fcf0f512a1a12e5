/*
 * Lets the user pick a city from one list: a section label and the currently located city, then
 * recently chosen cities, then hot cities once they are loaded. onCreate builds the list, wires
 * the search bar, the index bar and two list views (full list and search results), and asks
 * cityLoader to fill hotCities through messageHandler. onResume reapplies the theme and rebuilds
 * the list, so the provinces section only shows after hot cities arrive. A tap either opens
 * ChooseCityEnterActivity for a city with sub-areas, returns the choice to the caller when opened
 * from reading, or saves it as the location and closes.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.base.ui.component.SearchTopBar;
import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.city.RecentCityStore;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.widget.IndexView;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseCityActivity extends SlidingBackActivity
        implements AdapterView.OnItemClickListener {

    RelativeLayout indicatorBackground;
    private CommonTopBar topBar;
    //SearchTopBar
    SearchTopBar searchBar;
    private RelativeLayout rootLayout;

    ListView cityListView;
    ListView searchListView = null;

    private RelativeLayout titleTextLayout;
    boolean pendingRefresh = false;

    /**
     * cityAdapter backs cityListView and searchAdapter backs searchListView; both are created with
     * fromReading and keep their arrows hidden.
     */
    SearchResultAdapter cityAdapter = null;
    SearchResultAdapter searchAdapter = null;

    IndexView indexView = null;
    TextView indexIndicator = null;

    TextView titleText = null;

    /**
     * Supplies the current ThemeMode to getContentView, which compares it with currentMode to skip
     * redundant restyling.
     */
    private ChannelCacheAdapter themeProvider = null;
    NewsListPresenter cityLoader = null;

    Handler handler = new Handler();
    ThemeMode currentMode = null;

    /**
     * Rows shown in the main list, rebuilt by buildCityItems; rows with id "-1" are section
     * labels, not cities.
     */
    ArrayList<City> cityItems;
    ArrayList<City> searchResults;
    HashMap<String, String> cityNames;
    ArrayList<City> recentCities;

    /**
     * Passed to cityLoader in onCreate and read by buildCityItems, which adds a labelled section
     * for it only when it is non-empty.
     */
    ArrayList<City> hotCities = new ArrayList<City>();

    /**
     * Taken from the "from_reading" intent extra; when true a pick is handed back through
     * setResult instead of being saved as the app location.
     */
    private boolean fromReading = false;
    boolean searching = false;
    private Application application;
    protected LoadDataLayout loadDataLayout;

    StatsReporter statsReporter;

    private TextWatcher searchTextWatcher = new CitySearchTextWatcher(this);

    /**
     * Passed to NewsListPresenter as its callback target; closePage drops its pending messages so
     * none arrive after the page finishes.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new CityHandler(this);


    /**
     * True only when the text has at least one non-whitespace character; "  " gives false because
     * it trims to empty.
     */
    static boolean isNotBlank(String text) {
        return !AppUtils.isEmpty(text) && !AppUtils.isEmpty(text.trim());
    }

    /**
     * A null or blank query restores the full list, refills searchResults from cityItems, shows
     * the title and index bar and scrolls to the top. Any other text sets searching, hides the
     * title and index bar, refreshes both adapters and scrolls the main list back to the top.
     */
    void filterCities(String text) {
        String key = text != null ? text.trim() : null;
        searchResults.clear();
        if (null == key || key.equals("")) {
            searching = false;
            titleTextLayout.setVisibility(View.VISIBLE);

            searchResults.addAll(cityItems);
            cityAdapter.setItems(cityItems);
            cityAdapter.notifyDataSetChanged();
            cityListView.setSelectionFromTop(0, 0);

            indexView.setVisibility(View.VISIBLE);

            titleText.setText("\u5f53\u524d\u5b9a\u4f4d\u57ce\u5e02");
        } else {
            searching = true;

            titleTextLayout.setVisibility(View.GONE);
            indexView.setVisibility(View.GONE);

            cityAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();

            cityListView.setSelectionFromTop(0, 0);
        }
    }


    /**
     * buildCityItems must run before the adapters are created, because it allocates cityItems and
     * searchResults; otherwise both adapters would receive null lists.
     */
    @Override
    @SuppressLint("UseSparseArrays")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("from_reading")) {
            fromReading = intent.getBooleanExtra("from_reading", false);
        }

        // messageHandler is already set at field initialization, so the presenter gets a live
        // handler here.
        cityLoader = new NewsListPresenter(getApplication(), messageHandler);
        topBar = (CommonTopBar) findViewById(R.id.title_layout);
        searchBar = ViewUtils.findView(this, R.id.search_bar);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        application = getApplication();
        themeProvider = new ChannelCacheAdapter(getApplicationContext(), handler);
        searchBar.addTextWatcher(searchTextWatcher);
        searchBar.setHint(ResourceUtil.getString(R.string.search_city_hint));
        searchBar.setSearchTopBarType(2);
        statsReporter = StatsManager.getInstance();
        buildCityItems();
        cityAdapter = new SearchResultAdapter(this, cityItems, fromReading);
        searchAdapter = new SearchResultAdapter(this, searchResults, fromReading);

        cityAdapter.setArrowHidden(true);
        searchAdapter.setArrowHidden(true);

        // hotCities is still empty when buildCityItems runs above, so the provinces section only
        // appears when buildCityItems runs again, as in onResume.
        cityLoader.requestListIfEmpty("0", hotCities);
        onClearClick();

        searchBar.setOnSearchTopBarClickListener(new CitySearchBarListener(this));

        topBar.setTitle(getString(R.string.city_choose));
        topBar.setOnTopBarClickListener(new CityTopBarListener(this));

        // get the view
        indicatorBackground = (RelativeLayout) findViewById(R.id.index_text_indicator_bckg);

        titleTextLayout = (RelativeLayout) findViewById(R.id.top_title_text_layout);
        titleText = (TextView) titleTextLayout.findViewById(R.id.item_title_text);
        indexView = (IndexView) findViewById(R.id.index_view);
        indexView.setOnIndexTouchedListener(new CityIndexListener(this));

        indexIndicator = (TextView) findViewById(R.id.index_text_indicator);
        cityListView = (ListView) findViewById(R.id.select_city_list);
        searchListView = ViewUtils.findView(this, R.id.select_city_lv_result);

        cityListView.setOnItemClickListener(this);
        searchListView.setOnItemClickListener(this);

        cityListView.setAdapter(cityAdapter);
        searchListView.setAdapter(searchAdapter);

        cityListView.setOnScrollListener(new CityListScrollListener(this));

        loadDataLayout = (LoadDataLayout) findViewById(R.id.loadDataView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9231 is the request code used by openCityEnter; a successful pick in the nested page is
        // forwarded with its data and this page closes too, unwinding the whole chain.
        if (requestCode == 9231 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            closePage();
        }
    }

    //ListView OnItemClickListener methods.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City item = null;
        if (parent == searchListView && searchResults != null
                && searchResults.size() > 0 && position <= searchResults.size() - 1) {
            item = searchResults.get(position);
        } else {
            item = cityItems.get(position);
        }

        if (item == null) {
            return;
        }

        // Section label rows are built with id "-1", so tapping a label does nothing.
        if (!TextUtils.isEmpty(item.id) && Integer.parseInt(item.id) == -1) {
            return;
        }


        // Cities with sub-areas open the next level unless isSpecialCity forces them to be picked
        // directly; leaf cities either return to the caller or become the saved location.
        if (item != null && item.hasMore && !isSpecialCity(item)) {
            openCityEnter(item);
        } else {
            if (fromReading) {
                returnResult(item);
            } else {
                saveLocation(item);
                if (searchBar.getText().toString().length() <= 0 && cityAdapter.getItems() == cityItems
                        && position != 1 && recentCities.size() > 0 && position > 2) {
                    int recentEnd = 3 + recentCities.size();
                }
            }
        }
    }

    private void returnResult(City item) {
        Intent intent = new Intent();
        intent.putExtra("result_city_id", item.id);
        intent.putExtra("result_city_name", item.name);
        setResult(RESULT_OK, intent);
        closePage();
    }

    /**
     * Only matters when fromReading is true: the four listed ids are then treated as final picks
     * even though they have sub-areas. An id that is not a number is logged and counts as not
     * special.
     */
    private boolean isSpecialCity(City item) {
        try {
            if (fromReading) {
                int id = Integer.parseInt(item.id);

                if (id == 1 || id == 125 || id == 2354 || id == 6425) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    /**
     * The bundle keys "id", "name" and "from_reading" under "parent_city" are exactly what
     * ChooseCityEnterActivity reads back.
     */
    private void openCityEnter(City item) {
        Intent in = new Intent(application, ChooseCityEnterActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("id", item.id);
        bundle.putString("name", item.name);
        bundle.putBoolean("from_reading", fromReading);
        in.putExtra("parent_city", bundle);

        startActivityForResult(in, 9231);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The location-changed flag is raised when no id was stored yet or the stored id differs, e.g.
     * stored "5" and picked "7"; picking "5" again leaves it unset. The preferences and recent
     * list are written before the network check, so they persist even if the page then stays open.
     */
    private void saveLocation(City city) {

        String locationId = AppUtils.getPreferenceString(
                application, "location_id");

        if (null == locationId || !city.id.equals(locationId)) {
            ReaderSettingsProvider.getInstance().setLocationChanged(true);
        }
        AppUtils.setPreferenceString(
                application, "location_id", city.id);
        AppUtils.setPreferenceString(
                application, "location_displayName", city.name);
        RecentCityStore.saveRecent(city);
        checkNetworkAndFinish();
    }

    /**
     * Lists are allocated once and then cleared and refilled in place. For example, two recent
     * cities and no hot cities give five rows: label, located city, label, recent city, recent
     * city. With three hot cities a further label and three rows follow.
     */
    final void buildCityItems() {
        if (null == cityItems) {
            cityItems = new ArrayList<City>();
        }

        if (null == searchResults) {
            searchResults = new ArrayList<City>();
        }

        if (null == cityNames) {
            cityNames = new HashMap<String, String>();
        }

        // Prepare the recent cities.
        if (null == recentCities) {
            recentCities = new ArrayList<City>();
        }

        cityItems.clear();
        searchResults.clear();
        cityNames.clear();
        recentCities.clear();

        String locateCityName = LocationController.getInstance().getLogLocationName();
        String locateCityId = LocationController.getInstance().getLogLocationId();

        City locationSection = new City("-1",
                "\u5f53\u524d\u5b9a\u4f4d\u57ce\u5e02", false);
        cityItems.add(locationSection);

        City cityLocation = new City(locateCityId, locateCityName, false);
        // Add the current city.
        cityItems.add(cityLocation);

        // recentCities is replaced by a fresh load here, so the clear above only matters for the
        // old instance.
        recentCities = RecentCityStore.loadRecent();
        // The located city is keyed by its name, while the hot cities below are keyed by id.
        cityNames.put(locateCityName, locateCityId);

        // Add the recent cities.
        List<City> recentCity = RecentCityStore.loadRecent();
        City recentCityLabel = new City("-1",
                "\u5e38\u9009\u5730\u70b9", false);

        if (recentCity.size() > 0) {
            cityItems.add(recentCityLabel);
            for (City city : recentCity) {
                cityItems.add(city);
            }
        }

        // Add the hot cities.

        int resultSize = hotCities.size();
        if (resultSize > 0) {
            City hotLabel = new City("-1",
                    "\u5168\u56fd\u7701\u4efd", false);

            cityItems.add(hotLabel);
        }
        for (int i = 0; i < resultSize; i++) {
            City cityItem = hotCities.get(i);
            cityItems.add(cityItem);

            if (!TextUtils.isEmpty(cityItem.name)) {
                cityNames.put(cityItem.id, cityItem.name);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    /**
     * Pending messages are removed first so presenter callbacks cannot touch this page after
     * finish().
     */
    final void closePage() {
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    /**
     * The list is rebuilt on every resume so recent cities saved elsewhere and hot cities loaded
     * since onCreate appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContentView();
        buildCityItems();
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * currentMode starts null, so the first call always styles the views; later calls return early
     * until the theme changes. It relies on the views found in onCreate, so it must not run before
     * them.
     */
    @Override
    public void getContentView() {
        ThemeMode mode = themeProvider.getViewMode();
        if (mode == currentMode) {
            return;
        }
        super.getContentView();

        currentMode = mode;

        searchBar.setupViewMode(mode);

        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.title_layout);

        if (null != topBar) {
            topBar.setupViewMode(mode);
        }

        // Light and night modes set different list, root and title bar backgrounds and title text
        // colors, while the indicator background is the same drawable in both.
        if (mode == ThemeMode.LIGHT) {
            rootLayout.setBackgroundResource(R.color.common_bg);
            cityListView.setBackgroundColor(ResourceUtil.getColor(R.color.common_bg));
            searchListView.setBackgroundColor(ResourceUtil.getColor(R.color.common_bg));

            indicatorBackground.setBackgroundResource(R.drawable.night_mode_local_list_enlarge_letter_focus);
            titleBarLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));

            indexView.applyTheme();

            titleText.setTextColor(Color.rgb(84, 84, 84));
            titleTextLayout.setBackgroundResource(R.drawable.local_list_title_bg);
        } else {
            cityListView.setBackgroundColor(ResourceUtil.getColor(R.color.common_bg_night));
            searchListView.setBackgroundColor(ResourceUtil.getColor(R.color.common_bg_night));
            rootLayout.setBackgroundResource(R.color.common_bg_night);

            indicatorBackground.setBackgroundResource(R.drawable.night_mode_local_list_enlarge_letter_focus);
            titleBarLayout.setBackgroundColor(this.getResources()
                    .getColor(R.color.title_bar_backgroud_night_color));

            indexView.applyTheme();

            titleText.setTextColor(Color.rgb(86, 86, 86));
            titleTextLayout.setBackgroundResource(R.drawable.night_mode_local_list_title);
        }

        loadDataLayout.setViewMode(mode);
        cityAdapter.refreshTheme();
    }


    /**
     * Without a network the page stays open and only shows a message, so the user can pick again
     * once connected.
     */
    final void checkNetworkAndFinish() {
        if (AppUtils.isNetworkAvailable(application)) {
            setResult(RESULT_OK);
            closePage();
        } else {
            AppUtils.showMessage(R.string.localnews_nonet);
        }
    }

    private void onClearClick() {
    }
}
