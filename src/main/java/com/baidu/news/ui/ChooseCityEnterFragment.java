/*
 * Screen for picking a city from one level of a city hierarchy. CityPresenter loads the children
 * of parentCity and posts them back through messageHandler, which refills cityList and notifies
 * the adapter. A tap on a city with children opens another level of this screen for a result;
 * otherwise the choice is returned to the caller when fromReading is set, or saved to preferences
 * and CityCache. setCity must be called before the view is created, since initViews and onResume
 * read parentCity.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.location.CityCache;
import com.baidu.news.location.model.City;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class ChooseCityEnterFragment extends AbstractFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private CommonTopBar topBar;
    private View titleBarDivider;
    private ListView cityListView;
    private ArrayList<City> cityList;
    private CityListAdapter cityAdapter;
    private City parentCity;
    private CityPresenter cityPresenter = null;
    private boolean fromReading;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ArrayList<City> results = (ArrayList<City>) msg.obj;
                    int len = results.size();
                    // An empty result leaves the current list untouched rather than clearing it.
                    if (len > 0) {
                        Logger.debug("msg refresh complete size = " + len);
                        cityList.clear();
                        // Outside reading mode the parent itself is listed first, so it can be
                        // chosen as the location.
                        if (!fromReading) {
                            cityList.add(parentCity);
                        }
                        cityList.addAll(results);
                        cityAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it exists before onCreateView calls applyTheme, which asks it for the
        // view mode.
        cityPresenter = new CityPresenter(mContext, messageHandler);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume; results arrive later through messageHandler, while the adapter
        // is refreshed right away with what cityList already holds.
        cityPresenter.loadCities(parentCity.id, cityList);

        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }

        applyTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.choose_city_fragment, null);
        initViews();
        applyTheme();

        return mViewGroup;
    }

    private void applyTheme() {
        // Needs initViews to have run first, since the adapter, list view and divider are all set
        // up there.
        cityAdapter.updateViewMode();
        ThemeMode mode = cityPresenter.getViewMode();

        if (topBar != null) {
            topBar.setupViewMode(mode);
        }

        if (mode == ThemeMode.LIGHT) {
            mViewGroup.setBackgroundResource(R.color.common_bg);
            cityListView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_day));
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
        } else {
            mViewGroup.setBackgroundResource(R.color.common_bg_night);
            cityListView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_night));
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
        }
    }

    private void initViews() {
        topBar = (CommonTopBar) mViewGroup.findViewById(R.id.top_bar_setting_id);
        topBar.setTitle(parentCity.name);
        // Starts light; applyTheme, called right after initViews, switches it to the presenter's
        // mode.
        topBar.setupViewMode(ThemeMode.LIGHT);
        topBar.setOnCommonTopBarClickListener(new CommonTopBar.OnCommonTopBarClickListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
                }

            }

            @Override
            public void onRightClick() {
            }
        });
        titleBarDivider = mViewGroup.findViewById(R.id.title_bar_divider);
        cityListView = (ListView) mViewGroup.findViewById(R.id.choose_city_listview);
        cityList = new ArrayList<City>();

        // The adapter takes fromReading at construction, so setFromReading must be called before
        // the view is created.
        cityAdapter = new CityListAdapter(mContext, cityList, fromReading);
        cityAdapter.setSelectable(false);

        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);
    }

    private void startCityChooser(City parentCity) {
        Intent results = new Intent(mContext, ChooseCityEnterActivity.class);
        Bundle parentCityBundle = new Bundle();
        parentCityBundle.putString("id", parentCity.id);
        parentCityBundle.putString("name", parentCity.name);
        results.putExtra("parent_city", parentCityBundle);
        // Request code 9231 is matched in onActivityResult so this level closes when a deeper one
        // succeeds.
        startActivityForResult(results, 9231);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        City city = cityList.get(position);

        // In reading mode every tap returns the tapped city, even one with children.
        if (city != null && city.hasChildren && !fromReading) {
            startCityChooser(city);
        } else {
            if (fromReading) {
                finishWithResult(city);
            } else {
                saveLocation(city);
            }

        }
    }

    private void finishWithResult(City city) {
        Intent dataIntent = new Intent();

        dataIntent.putExtra("result_city_id", city.id);
        dataIntent.putExtra("result_city_name", city.name);
        // The province name comes from parentCity, the level this screen was opened for.
        if (parentCity != null) {
            dataIntent.putExtra("result_province_name", parentCity.name);
        }

        getActivity().setResult(Activity.RESULT_OK, dataIntent);
        finishActivity();
    }

    private void saveLocation(City city) {
        String oldLocationId = AppUtils.getPreferenceString(mContext, "location_id");
        // A location change is flagged only when no id was stored or the id differs; the new id
        // and name are written either way.
        if (oldLocationId == null || !city.id.equals(oldLocationId)) {
            ReaderSettingsProvider.getInstance().setLocationChanged(true);
        }
        AppUtils.setPreferenceString(mContext, "location_id", city.id);
        AppUtils.setPreferenceString(mContext, "location_displayName", city.name);

        // Saved before the network check, so offline the choice is kept even though the screen
        // stays open.
        CityCache.save(city);

        finishIfOnline();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful deeper level finishes this one too, so the whole chain closes with
        // RESULT_OK and no data.
        if (requestCode == 9231
                && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void setCity(City city) {
        parentCity = city;
    }

    private void finishIfOnline() {
        if (AppUtils.isNetworkAvailable(mContext)) {
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        } else {
            AppUtils.showMessage(Integer.valueOf(R.string.localnews_nonet));
        }
    }

    private void finishActivity() {
        if (messageHandler != null) {
            // Pending messages are dropped first so a late city list does not update the views of
            // a finishing screen.
            messageHandler.removeCallbacksAndMessages(null);
        }

        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    public void setFromReading(boolean b) {
        fromReading = b;
    }
}
