/*
 * Adds a weather header to a location-based news list and keeps it in step with the chosen city
 * and the day/night theme. markPageStart inflates the header, and initView sizes it and attaches
 * it to the adapter. loadWeather shows any cached WeatherEntity for the current location and then
 * asks WeatherLoader for a fresh one, which arrives on WeatherHandler. WeatherHandler shows that
 * result, or the cached entry on failure, and posts a refresh event either way. Tapping the city
 * row opens ChooseCityActivity with request code 101, and a successful return clears the list and
 * reloads news and weather for the new city. The temperature is drawn with per-digit images taken
 * from one of two tables, chosen by theme.
 */
package com.baidu.news.feedlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.ChooseCityActivity;
import com.baidu.news.ui.LocationController;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.news.weather.WeatherList;
import com.baidu.news.weather.WeatherList.WeatherEntity;
import com.baidu.news.weather.WeatherLoader;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * News weather head fragment
 *
 */
public class WeatherHeader extends NewsListFragment {

    /**
     * Row n holds digit n and its day-theme image; updateTemperature reads only column 1, indexed
     * by the digit, so rows must stay in order 0 to 9.
     */
    private final static int[][] DAY_DIGIT_RES = new int[][] {
        {0, R.drawable.num_0},
        {1, R.drawable.num_1},
        {2, R.drawable.num_2},
        {3, R.drawable.num_3},
        {4, R.drawable.num_4},
        {5, R.drawable.num_5},
        {6, R.drawable.num_6},
        {7, R.drawable.num_7},
        {8, R.drawable.num_8},
        {9, R.drawable.num_9}
    };

    /**
     * Night-theme counterpart of DAY_DIGIT_RES, indexed the same way.
     */
    private final static int[][] NIGHT_DIGIT_RES = new int[][] {
        {0, R.drawable.num_night_0},
        {1, R.drawable.num_night_1},
        {2, R.drawable.num_night_2},
        {3, R.drawable.num_night_3},
        {4, R.drawable.num_night_4},
        {5, R.drawable.num_night_5},
        {6, R.drawable.num_night_6},
        {7, R.drawable.num_night_7},
        {8, R.drawable.num_night_8},
        {9, R.drawable.num_night_9}
    };

    private TextView cityText;

    private ImageView weatherIcon;

    private ImageView changeCityIcon;

    private TextView weatherInfo;
    private View cityParent;

    private ReaderSettings themeManager;

    private int headerWidth;

    private int headerHeight;

    /**
     * Last temperature string shown, kept so applyViewMode can redraw the digits in the new theme
     * without a new request.
     */
    private String currentTemp;

    private WeatherHandler weatherHandler;

    private ViewGroup headerView;

    private View temperatureLayout;

    private View invalidLayout;

    private TextView invalidText1;

    private TextView invalidText2;

    private ImageView minusIcon;

    private ImageView tensDigitView;

    private ImageView unitsDigitView;

    private ImageView degreeIcon;

    private View divider;

    /**
     * Most recent non-empty weather description, reused to pick the icon when applyViewMode
     * redraws without one.
     */
    private String lastWeatherDesc;

    /**
     * Starts true and is cleared the first time reportPageStay shows the location permission
     * dialog, so that dialog appears at most once per fragment instance.
     */
    private boolean locationPromptShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because loadWeather, the theme handler and onActivityResult all pass it to
        // WeatherLoader.requestWeather.
        this.weatherHandler = new WeatherHandler(this);
        this.themeManager = ReaderSettingsProvider.getInstance();
        // the header spans the width of the screen
        this.headerWidth = AppUtils.getScreenWidth(appContext.getApplicationContext());
        // Both sizes are applied to the header's layout params in initView.
        this.headerHeight = appContext.getResources().getDimensionPixelSize(
                R.dimen.news_local_weather_header_height);
    }

    @Override
    protected void initView() {
        // add the weather head view to list
        markPageStart();
        super.initView();
        // markPageStart has already run, so cityParent and headerView are set when these lines use
        // them.
        cityParent.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(headerWidth, headerHeight);
        headerView.setLayoutParams(lp);

        adapter2.setHeaderVisible(false);
        adapter2.addHeaderView(headerView);

        setRefreshEnabled(true);
    }

    @Override
    protected void refreshNews() {
        super.refreshNews();
        // Weather and the city label both follow the current location on every news refresh.
        loadWeather();

        // update the location
        setCityText(LocationController.getInstance().getLocationName());
    }

    @Override
    protected void onSelectedChanged(boolean visible) {
        // Replaces the base behaviour: loads news for the current location id and passes the
        // visibility flag through.
        loadNews(visible, LocationController.getInstance().getLocationId());
    }

    @Override
    protected void setupList() {
        // Replaces the base setup with a load-more request for the current location id.
        loadMoreNews(LocationController.getInstance().getLocationId());
    }

    /**
     * Set city text
     *
     * @param cityname city name
     */
    private void setCityText(String cityname) {
        if (null != cityText) {
            cityText.setText(cityname);
        }
    }

    /**
     * Load weather data
     */
    private void loadWeather() {
        // A cached entry appears at once and is replaced when WeatherHandler gets the response;
        // with no cache entry, the header keeps its previous content until then.
        String currentCityId = LocationController.getInstance().getLocationId();
        String currentCityName = LocationController.getInstance().getLocationName();
        // get the weather data from cache first
        WeatherEntity today = WeatherLoader.getTodayWeather(appContext, currentCityName, currentCityId);
        if (today != null) {
            showWeather(today);
        }
        // request weather data
        WeatherLoader.requestWeather(weatherHandler, currentCityName, currentCityId);
    }

    @Override
    public void applyViewMode(ThemeMode mode) {
        super.applyViewMode(mode);
        // A null description makes updateWeatherIcon reuse lastWeatherDesc, so only the icon's
        // theme changes.
        updateWeatherIcon(null, mode);
        // Any mode other than LIGHT gets the night resources.
        if (ThemeMode.LIGHT == mode) {
            headerView.setBackgroundResource(R.drawable.bg_news_weather_header);
            cityText.setTextColor(getResources().getColor(R.color.color_weather_day));
            changeCityIcon.setImageResource(R.drawable.weather_change_city);
            invalidText1.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
            invalidText2.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
            minusIcon.setImageResource(R.drawable.weather_minus_icon);
            degreeIcon.setImageResource(R.drawable.weather_degree_icon);
            weatherInfo.setTextColor(getResources().getColor(R.color.color_weather_day));
            divider.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_day));
        } else {
            headerView.setBackgroundResource(R.drawable.bg_news_weather_header_night);
            changeCityIcon.setImageResource(R.drawable.weather_change_city_night);
            cityText.setTextColor(getResources().getColor(R.color.color_weather_night));
            invalidText1.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
            invalidText2.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
            minusIcon.setImageResource(R.drawable.weather_minus_icon_night);
            degreeIcon.setImageResource(R.drawable.weather_degree_icon_night);
            weatherInfo.setTextColor(getResources().getColor(R.color.color_weather_night));
            divider.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_night));
        }
        // updateTemperature reads the mode from ReaderSettingsProvider rather than from this
        // method's argument, so the digits follow the stored setting.
        updateTemperature(currentTemp);
        notifyDataChanged();
    }

    /**
     * Inflate the header layout and look up its views
     */
    private void markPageStart() {
        // Inflated without a parent; initView then sets its size and hands it to the adapter as a
        // header.
        headerView = (ViewGroup) newInflater().inflate(R.layout.news_weather_header, null);
        // Each view control definition
        cityParent = headerView.findViewById(R.id.showcity_parent);
        changeCityIcon = (ImageView) headerView.findViewById(R.id.change_cityicon);
        cityText = (TextView) headerView.findViewById(R.id.showcity);
        weatherIcon = (ImageView) headerView.findViewById(R.id.weather_icon);
        weatherInfo = (TextView) headerView.findViewById(R.id.weather_info);
        invalidLayout = headerView.findViewById(R.id.weather_invalid_layout);
        invalidText1 = (TextView) headerView.findViewById(R.id.weather_invalid_tv1);
        invalidText2 = (TextView) headerView.findViewById(R.id.weather_invalid_tv2);
        temperatureLayout = headerView.findViewById(R.id.weather_temperature_layout);
        minusIcon = (ImageView) headerView.findViewById(R.id.weather_minus_icon);
        tensDigitView = (ImageView) headerView.findViewById(R.id.weather_temperature_1);
        unitsDigitView = (ImageView) headerView.findViewById(R.id.weather_temperature_2);
        degreeIcon = (ImageView) headerView.findViewById(R.id.weather_degree_icon);
        divider = headerView.findViewById(R.id.weather_divider);
    }

    private void updateWeatherIcon(final String weatherDesc, ThemeMode mode) {
        // Returns early while the header views have not been looked up yet.
        if (weatherIcon == null) {
            return;
        }
        if (mode == null) {
            mode = themeManager.getViewMode();
        }
        // An empty description falls back to lastWeatherDesc; a resource of 0 from WeatherLoader
        // means no match, and the theme's default icon is shown instead.
        int weatherImageRes = WeatherLoader.getWeatherImageRes(
                TextUtils.isEmpty(weatherDesc) ? lastWeatherDesc : weatherDesc, mode);
        if (weatherImageRes == 0) {
            weatherIcon.setImageResource(mode == ThemeMode.LIGHT
                    ? R.drawable.weather_default_day : R.drawable.weather_default_night);
        } else {
            weatherIcon.setImageResource(weatherImageRes);
        }
        // Only a non-empty description is remembered, so a redraw with null never erases the last
        // one.
        if (!TextUtils.isEmpty(weatherDesc)) {
            lastWeatherDesc = weatherDesc;
        }
    }

    /**
     * show weather data
     *
     * @param weatherEntity today's weather
     */
    private void showWeather(WeatherEntity weatherEntity) {
        // A null entity, such as a cache miss passed by the theme or failure paths, leaves the
        // header unchanged.
        if (null != weatherEntity) {
            updateWeatherIcon(weatherEntity.getWeather(), themeManager.getViewMode());
            // The temperature text is followed directly by the weather description, with no
            // separator.
            weatherInfo.setText(weatherEntity.getTemperature()
                    + weatherEntity.getWeather());
            // Stored before drawing, so later theme changes can redraw the same value.
            currentTemp = weatherEntity.getCurrenttemp();
            updateTemperature(currentTemp);
        }
    }

    // Shows the temperature with digit images; values outside -99..99 or unparsable show the invalid layout
    private void updateTemperature(final String currentTemp) {
        try {
            ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
            // A null or non-numeric value makes parseInt throw, and the catch block then shows the
            // invalid layout.
            int current = Integer.parseInt(currentTemp);
            if (current < -99 || current > 99) {
                invalidLayout.setVisibility(View.VISIBLE);
                temperatureLayout.setVisibility(View.GONE);
            } else {
                invalidLayout.setVisibility(View.GONE);
                temperatureLayout.setVisibility(View.VISIBLE);
                minusIcon.setVisibility(current < 0 ? View.VISIBLE : View.GONE);
                // Examples: 23 gives tens 2 and units 3; -7 shows the minus sign, no tens image
                // and units 7; -45 shows minus, 4 and 5; 100 or -100 take the invalid branch
                // above.
                int tensDigit = Math.abs(current) / 10;
                // The upper bound always holds after the range check; a zero tens digit hides its
                // view, so single-digit values show one image.
                if (tensDigit > 0 && tensDigit <= 9) {
                    tensDigitView.setVisibility(View.VISIBLE);
                    tensDigitView.setImageResource(
                            mode == ThemeMode.LIGHT ? DAY_DIGIT_RES[tensDigit][1] : NIGHT_DIGIT_RES[tensDigit][1]);
                } else {
                    tensDigitView.setVisibility(View.GONE);
                }
                int unitDigit = Math.abs(current) % 10;
                unitsDigitView.setImageResource(
                        mode == ThemeMode.LIGHT ? DAY_DIGIT_RES[unitDigit][1] : NIGHT_DIGIT_RES[unitDigit][1]);
            }
        } catch (Exception e) {
            invalidLayout.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent themeEvent) {
        if (this.dataManager != null) {
            // Colours are reapplied only when dataManager exists, but the weather below is
            // refreshed in every case.
            this.applyViewMode(dataManager.getViewMode());
        }
        String currentCityId = LocationController.getInstance().getLocationId();
        String currentCityName = LocationController.getInstance().getLocationName();
        // The cached entry is shown at once and a fresh request follows; showWeather ignores a
        // cache miss.
        WeatherEntity today = WeatherLoader.getTodayWeather(appContext, currentCityName, currentCityId);
        showWeather(today);
        WeatherLoader.requestWeather(weatherHandler, currentCityName, currentCityId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the city list page
        if (Activity.RESULT_OK == resultCode && 101 == requestCode) {
            if (null != dataManager) {
                // News for the previous city is cleared and the adapter notified before news for
                // the new city is requested.
                dataManager.clear();
                dataManager.reset();
            }
            notifyDataChanged();
            LocationController controller = LocationController.getInstance();
            String locationId = controller.getLocationId();
            String locationName = controller.getLocationName();
            setCityText(locationName);
            WeatherLoader.requestWeather(weatherHandler, locationName, locationId);
            // Reloads news for the newly chosen location as if the page had just become visible.
            onSelectedChanged(true);
            if (statsReporter != null) {
                statsReporter.reportCityChange(locationId, locationName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.showcity_parent) {
            // Without a network, the city picker is not opened and a message is shown instead.
            if (AppUtils.isNetworkAvailable(appContext)) {
                startActivityForResult(new Intent(appContext, ChooseCityActivity.class), 101);
                if (null != getActivity()) {
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                }
            } else {
                AppUtils.showMessage(R.string.localnews_nonet);
            }
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // A refresh, like becoming visible, may trigger the one-time location permission prompt.
        reportPageStay();
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            reportPageStay();
        }
    }

    private void reportPageStay() {
        final FragmentActivity activity = getActivity();
        // All five conditions must hold; the flag is cleared before the dialog opens, so later
        // refreshes or visibility changes do not show it again.
        if (SmartNewsActivity.isSoundEnabled && locationPromptShown && activity != null && !activity.isFinishing()
                && !PermissionHelper.hasLocationPermission()) {
            locationPromptShown = false;
            PermissionHelper.showPermissionDialog(activity, R.string.permission_message_request_location);
        }
    }

    class WeatherHandler extends Handler {

        /**
         * Weak link to the fragment; messages that arrive after it is collected or destroyed are
         * dropped by the check below.
         */
        private WeakReference<WeatherHeader> ownerRef;

        public WeatherHandler(WeatherHeader owner) {
            ownerRef = new WeakReference<WeatherHeader>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == msg || null == ownerRef || null == ownerRef.get()
                    || ownerRef.get().isDestroyed()) {
                return;
            }
            WeatherHeader owner = ownerRef.get();
            switch (msg.what) {
                // Success: msg.obj is a WeatherList; its first entry is taken as today's and given
                // the list-level day and night images.
                case 0:
                    if (null != msg.obj) {
                        WeatherList olist = (WeatherList) msg.obj;
                        WeatherEntity today = (WeatherEntity) olist.getWeather().get(0);
                        today.setImage(olist.getImage());
                        today.setNightImage(olist.getNightimage());
                        // request finish, display the weather
                        owner.showWeather(today);
                    }
                    // Posted whether or not msg.obj was set, the same as on the failure path.
                    owner.postRefreshEvent(false);
                    break;
                case -1:
                    // request failed, display the weather from cache
                    String currentCityId = LocationController.getInstance().getLocationId();
                    String currentCityName = LocationController.getInstance().getLocationName();
                    // appContext here is the enclosing fragment's field, reachable because
                    // WeatherHandler is an inner class; a cache miss gives null, which showWeather
                    // ignores.
                    WeatherEntity today = WeatherLoader.getTodayWeather(appContext, currentCityName, currentCityId);
                    owner.showWeather(today);
                    owner.postRefreshEvent(false);
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    }

}
