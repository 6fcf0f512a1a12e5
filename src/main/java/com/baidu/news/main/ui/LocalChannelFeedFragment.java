/*
 * Shows a local-news feed with a weather header above the list, and ties news refresh and paging
 * to the location id from LocationController. setupViews builds the header first, sizes it to the
 * screen width and the configured height, and adds it to the adapter as a header view. Weather
 * comes first from the cached entry for today and then from a request whose reply WeatherHandler
 * handles: code 0 carries fresh data and -1 falls back to the cache. Picking a city in
 * ChooseCityActivity drops the old news and refreshes weather and news for the new place. A theme
 * change recolors the header and redraws the temperature digits.
 */
package com.baidu.news.main.ui;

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
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.ChooseCityActivity;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.ui.LocationController;
import com.baidu.news.util.AppUtils;
import com.baidu.news.weather.WeatherList;
import com.baidu.news.weather.WeatherLoader;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: LocalChannelFeedFragment
 * @Description: 本地资讯界面
 */
public class LocalChannelFeedFragment extends ChannelFeedFragment {

    // 弹出城市选择页面的REQUEST_CODE
    public static final int REQUEST_CODE_CHOOSE_CITY = 101;
    //天气头部刷新handler
    private WeatherHandler weatherHandler;
    // 是否还需要请求地理位置权限
    private boolean permissionPrompted = true;
    // 设置管理类
    private ReaderSettings settingsManager;
    // 天气提示头部以及缓存的天气提示信息
    private ViewGroup weatherHeader;
    // 城市父布局
    private View cityParent;
    private ImageView changeCityIcon;
    private TextView cityText;
    private ImageView weatherIcon;
    private TextView weatherInfo;
    /**
     * Last non-empty weather description shown, kept so updateWeatherIcon can redraw the icon for
     * a new theme when it is called with no weather text.
     */
    private String weatherText;
    /**
     * Computed in onCreate and applied in setupViews, so onCreate must run before setupViews.
     */
    private int headerWidth;
    private int headerHeight;
    private View divider;
    private View invalidLayout;
    private TextView invalidText1;
    private TextView invalidText2;
    private View temperatureLayout;
    private ImageView minusIcon;
    private ImageView temperatureIcon1;
    private ImageView temperatureIcon2;
    private ImageView degreeIcon;
    /**
     * Raw current-temperature string from the latest showWeather, kept so setupViewMode can redraw
     * the digits with the drawables for the new theme.
     */
    private String currentTemp;
    /**
     * Row index equals the digit, so updateTemperature reads the drawable as
     * dayTempIcons[digit][1]; the first column is never read.
     */
    private static final int[][] dayTempIcons = {
            {0, R.drawable.num_0}, {1, R.drawable.num_1}, {2, R.drawable.num_2}, {3, R.drawable.num_3},
            {4, R.drawable.num_4},  {5, R.drawable.num_5}, {6, R.drawable.num_6}, {7, R.drawable.num_7},
            {8, R.drawable.num_8},  {9, R.drawable.num_9}};
    /**
     * Same layout as dayTempIcons, chosen whenever the view mode is not LIGHT.
     */
    private static final int[][] nightTempIcons = {
            {0, R.drawable.num_night_0}, {1, R.drawable.num_night_1}, {2, R.drawable.num_night_2}, {3, R.drawable.num_night_3},
            {4, R.drawable.num_night_4}, {5, R.drawable.num_night_5}, {6, R.drawable.num_night_6}, {7, R.drawable.num_night_7},
            {8, R.drawable.num_night_8}, {9, R.drawable.num_night_9}};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler holds only a weak reference to this fragment (see WeatherHandler).
        weatherHandler = new WeatherHandler(this);
        // 获取设置管理类
        settingsManager = ReaderSettingsProvider.getInstance();
        //初始化天气头部尺寸
        headerWidth = AppUtils.getScreenWidth(mContext.getApplicationContext());
        // Header height comes from a dimension resource already converted to pixels; the width is
        // the full screen width.
        headerHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.news_local_weather_header_height);
    }

    @Override
    protected void setupViews() {
        // The header views must exist before the click listener and layout params below are
        // applied, because those calls do not check for null.
        initHeaderViews();
        super.setupViews();
        cityParent.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                headerWidth, headerHeight);
        weatherHeader.setLayoutParams(params);
        mRecyclerAdapter.setVisibilityFlag(false);
        // The header is sized with LinearLayout params and then added ahead of the news items.
        mRecyclerAdapter.addHeaderView(weatherHeader);
        setFromLocalChannel(true);
    }

    @Override
    protected void loadLocalNews() {
        super.loadLocalNews();
        // Weather and city name follow the base news load, so the header shows the location
        // currently stored in LocationController.
        loadWeather();
        setCityName(LocationController.getInstance().getLocationName());
    }

    @Override
    protected void startRefresh(boolean bRefresh) {
        // Refresh is keyed by the location id, so after a city change this loads news for the new
        // place.
        refreshNews(bRefresh,
                LocationController.getInstance().getLocationId());
    }

    @Override
    protected void startLoadNext() {
        loadNextNews(LocationController.getInstance().getLocationId());
    }

    // 设置城市名称
    private void setCityName(String cityName) {
        if (cityText != null) {
            cityText.setText(cityName);
        }
    }

    // 先显示缓存的天气，再请求最新天气
    private void loadWeather() {
        // City name and id are read at call time; the cached entry shows at once and the request
        // result arrives later through weatherHandler.
        String district = LocationController.getInstance().getLocationId();
        String city = LocationController.getInstance().getLocationName();
        WeatherList.WeatherEntity weatherEntity = WeatherLoader.getTodayWeather(mContext, city, district);
        // With no cached entry the header keeps whatever it showed before until the request
        // returns.
        if(weatherEntity != null){
            showWeather(weatherEntity);
        }
        WeatherLoader.requestWeather(weatherHandler, city, district);
    }

    @Override
    public void setupViewMode(ThemeMode viewMode) {
        super.setupViewMode(viewMode);
        // Passing null weather makes updateWeatherIcon reuse weatherText, so the icon switches
        // theme without new data.
        updateWeatherIcon(null, viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            weatherHeader.setBackgroundResource(R.drawable.bg_news_weather_header);
            cityText.setTextColor(getResources().getColor(R.color.color_weather_day));
            changeCityIcon.setImageResource(R.drawable.weather_change_city);
            invalidText1.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
            invalidText2.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
            minusIcon.setImageResource(R.drawable.weather_minus_icon);
            degreeIcon.setImageResource(R.drawable.weather_degree_icon);
            weatherInfo.setTextColor(getResources().getColor(R.color.color_weather_day));
            divider.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_day));
        } else {
            weatherHeader.setBackgroundResource(R.drawable.bg_news_weather_header_night);
            changeCityIcon.setImageResource(R.drawable.weather_change_city_night);
            cityText.setTextColor(getResources().getColor(R.color.color_weather_night));
            invalidText1.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
            invalidText2.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
            minusIcon.setImageResource(R.drawable.weather_minus_icon_night);
            degreeIcon.setImageResource(R.drawable.weather_degree_icon_night);
            weatherInfo.setTextColor(getResources().getColor(R.color.color_weather_night));
            divider.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_night));
        }
        // Digit drawables depend on the theme, so they are redrawn here; updateTemperature reads
        // the view mode from ReaderSettingsProvider, not from viewMode.
        updateTemperature(currentTemp);
        notifyDataSetChanged();
    }

    private void initHeaderViews() {
        // Inflated without a parent, so the root has no layout params until setupViews sets them.
        weatherHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.news_weather_header, null);
        cityParent = weatherHeader.findViewById(R.id.showcity_parent);
        changeCityIcon = (ImageView) weatherHeader.findViewById(R.id.change_cityicon);
        cityText = (TextView) weatherHeader.findViewById(R.id.showcity);
        weatherIcon = (ImageView) weatherHeader.findViewById(R.id.weather_icon);
        weatherInfo = (TextView) weatherHeader.findViewById(R.id.weather_info);
        invalidLayout = weatherHeader.findViewById(R.id.weather_invalid_layout);
        invalidText1 = (TextView) weatherHeader.findViewById(R.id.weather_invalid_tv1);
        invalidText2 = (TextView) weatherHeader.findViewById(R.id.weather_invalid_tv2);
        temperatureLayout = weatherHeader.findViewById(R.id.weather_temperature_layout);
        minusIcon = (ImageView) weatherHeader.findViewById(R.id.weather_minus_icon);
        temperatureIcon1 = (ImageView) weatherHeader.findViewById(R.id.weather_temperature_1);
        temperatureIcon2 = (ImageView) weatherHeader.findViewById(R.id.weather_temperature_2);
        degreeIcon = (ImageView) weatherHeader.findViewById(R.id.weather_degree_icon);
        divider = weatherHeader.findViewById(R.id.weather_divider);
    }

    /**
     * Looks up the icon for the given weather, or for the cached weatherText when the argument is
     * empty. A lookup result of 0 falls back to the default day or night icon. A null viewMode is
     * read from the settings.
     */
    private void updateWeatherIcon(String weather, ThemeMode viewMode) {
        if (weatherIcon != null) {
            if (viewMode == null) {
                viewMode = settingsManager.getViewMode();
            }
            int weatherResId = WeatherLoader.getWeatherImageRes(TextUtils.isEmpty(weather) ? weatherText : weather, viewMode);
            if (weatherResId == 0) {
                weatherIcon.setImageResource(viewMode == ThemeMode.LIGHT ?
                        R.drawable.weather_default_day : R.drawable.weather_default_night);
            } else {
                weatherIcon.setImageResource(weatherResId);
            }
            // Only non-empty text replaces the cache, so theme-only calls with null do not erase
            // it.
            if (!TextUtils.isEmpty(weather)) {
                weatherText = weather;
            }
        }
    }

    // 显示天气数据
    private void showWeather(WeatherList.WeatherEntity weatherInfo) {
        if (weatherInfo != null) {
            updateWeatherIcon(weatherInfo.getWeather(), settingsManager.getViewMode());
            // Temperature text and weather text are joined with no separator.
            this.weatherInfo.setText(weatherInfo.getTemperature() + weatherInfo.getWeather());
            // Stored so a later theme change can redraw the same temperature.
            currentTemp = weatherInfo.getCurrenttemp();
            updateTemperature(currentTemp);
        }
    }

    /**
     * 更新当前气温
     */
    private void updateTemperature(String temperature) {
        try {
            ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
            int temperatureInt = Integer.parseInt(temperature);
            // The bound keeps the value to at most two digits, so the tens digit below always
            // indexes the icon tables within 0..9.
            if (temperatureInt < -99 || temperatureInt > 99) {
                invalidLayout.setVisibility(View.VISIBLE);
                temperatureLayout.setVisibility(View.GONE);
                return;
            }
            invalidLayout.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.VISIBLE);
            minusIcon.setVisibility(temperatureInt >= 0 ? View.GONE : View.VISIBLE);
            int digit = Math.abs(temperatureInt) / 10;
            // A tens digit of 0 hides the first icon, so 5 shows as a single digit rather than 05.
            if (digit > 0 && digit <= 9) {
                temperatureIcon1.setVisibility(View.VISIBLE);
                temperatureIcon1.setImageResource(viewMode == ThemeMode.LIGHT ? dayTempIcons[digit][1] : nightTempIcons[digit][1]);
            } else {
                temperatureIcon1.setVisibility(View.GONE);
            }
            // The units digit is always shown; 0 gives the zero drawable.
            digit = Math.abs(temperatureInt) % 10;
            temperatureIcon2.setImageResource(viewMode == ThemeMode.LIGHT ? dayTempIcons[digit][1] : nightTempIcons[digit][1]);
        } catch (Exception e) {
            invalidLayout.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        if (mController != null) {
            setupViewMode(mController.getViewMode());
        }
        String district = LocationController.getInstance().getLocationId();
        String city = LocationController.getInstance().getLocationName();

        showWeather(WeatherLoader.getTodayWeather(mContext, city, district));
        WeatherLoader.requestWeather(weatherHandler, city, district);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the city picker started in onClick is handled; a cancelled
        // pick leaves news and weather unchanged.
        if (Activity.RESULT_OK == resultCode
                && REQUEST_CODE_CHOOSE_CITY == requestCode) {
            if (mController != null) {
                // News for the old city is cleared from memory and cache before refreshing, so old
                // items are not shown under the new city.
                mController.clearNews();
                mController.deleteCachedNews();
            }
            notifyDataSetChanged();
            LocationController locationController = LocationController.getInstance();
            String locateDistrict = locationController.getLocationId();
            String locateCityName = locationController.getLocationName();
            setCityName(locateCityName);
            // The location is read again here because the picker has stored the new selection in
            // LocationController.
            WeatherLoader.requestWeather(weatherHandler, locateCityName,
                    locateDistrict);
            // startRefresh(true) reads the location id again, so it loads news for the new city.
            startRefresh(true);
            if (statsReporter != null) {
                statsReporter.report(locateDistrict, locateCityName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.showcity_parent) {
            // 如果处在离线的模式下，弹toast提示用户，点击无效
            if (AppUtils.isNetworkAvailable(mContext)) {
                Intent changeCity = new Intent(mContext, ChooseCityActivity.class);
                startActivityForResult(changeCity, REQUEST_CODE_CHOOSE_CITY);
                if (getActivity() != null) {
                    // The slide-in animation is applied only while the fragment is attached to an
                    // activity.
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                }
            } else {
                AppUtils.showMessage(Integer.valueOf(R.string.localnews_nonet));
            }
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        requestLocationPermissionIfNeed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestLocationPermissionIfNeed();
        }
    }

    /**
     * Shows the location permission dialog at most once per fragment instance. The flag is cleared
     * before the dialog opens, whatever the user answers. It needs the sound flag on
     * SmartNewsActivity, a live activity that is not finishing, and a missing location permission.
     */
    private void requestLocationPermissionIfNeed() {
        FragmentActivity activity = getActivity();
        if (SmartNewsActivity.isSoundEnabled
                && permissionPrompted && activity != null
                && !activity.isFinishing() && !PermissionHelper.hasLocationPermission()) {
            permissionPrompted = false;
            PermissionHelper.showPermissionDialog(activity, R.string.permission_message_request_location);
        }
    }

    /**
     * The weak reference lets queued weather replies arrive without keeping the fragment alive;
     * replies are dropped once the fragment is collected or detached.
     */
    class WeatherHandler extends Handler {
        private WeakReference<LocalChannelFeedFragment> fragmentRef;

        public WeatherHandler(LocalChannelFeedFragment fragment) {
            fragmentRef = new WeakReference<LocalChannelFeedFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || fragmentRef == null || fragmentRef.get() == null
                    || fragmentRef.get().isDetached()) {
                return;
            }
            LocalChannelFeedFragment fragment = fragmentRef.get();
            switch (msg.what) {
                // Success: only the first weather entry is shown, after the list-level day and
                // night images are copied onto it.
                case 0:
                    if (msg.obj != null) {
                        WeatherList weatherList = (WeatherList) msg.obj;
                        WeatherList.WeatherEntity weatherEntity = weatherList.getWeather().get(0);
                        weatherEntity.setImage(weatherList.getImage());
                        weatherEntity.setNightImage(weatherList.getNightimage());
                        fragment.showWeather(weatherEntity);
                    }
                    // The title-bar refresh indicator stops even when the message carries no data.
                    fragment.showTitleBarRefreshing(false);
                    break;
                // Failure: the header falls back to the cached weather for the current location;
                // showWeather ignores a null result.
                case -1:
                    String district = LocationController.getInstance().getLocationId();
                    String city = LocationController.getInstance().getLocationName();

                    fragment.showWeather(WeatherLoader.getTodayWeather(mContext, city,
                            district));
                    fragment.showTitleBarRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    }
}
