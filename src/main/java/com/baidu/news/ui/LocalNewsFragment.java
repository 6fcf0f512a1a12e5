/*
 * Shows a list of local news in a recycler view, with an optional weather header on top, for
 * either the device's located district or a fixed district taken from the navigation item.
 * Lifecycle methods create a LocalNewsDataLoader and the header views, then fill newsList from a
 * TTS cache, the loader's cache or the database. The loader and WeatherManager report back through
 * the shared handler, whose message codes replace, append or restore the list and redraw the
 * weather. Auto-refresh waits until a first load has arrived and the tab is selected. EventBus
 * events re-theme or redraw the list while the fragment is registered, from onCreate to onDestroy.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.tts.TtsCache;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.TtsStateHelper;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.baidu.news.weather.WeatherList;
import com.baidu.news.weather.WeatherList.WeatherEntity;
import com.baidu.news.weather.WeatherManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地新闻综合Fragment
 */
public class LocalNewsFragment extends RefreshableRecycleTabFragment {
    /**
     * Argument key read in onCreate; its string value decides whether the fragment works in
     * located-city mode or fixed-district mode.
     */
    public static final String KEY_FROM = "from";
    /**
     * Computed once at class load by NavigateItem.resolveSerType. It is the default fromType, and
     * in this mode the weather header is added and the city and district come from
     * LocationProvider.
     */
    public static final String KEY_FROM_LOCAL = NavigateItem.resolveSerType(9, null, null);
    /**
     * fromType value that makes getCityName and getDistrictId use the cityName and districtId
     * copied from mNavItem in onCreate. No header view is added in this mode.
     */
    public static final String KEY_FROM_AREA = NavigateItem.resolveSerType(34, null, null);
    /**
     * Request code for ChooseCityActivity. A RESULT_OK reply clears the list and starts a refresh
     * for the newly located city.
     */
    public static final int REQUEST_CODE_CHOOSE_CITY = 6;
    /**
     * Request code for NewsDetailActivity. A RESULT_OK reply carrying reload_data=true reloads the
     * list from the database.
     */
    public static final int REQUEST_CODE_NEWS_DETAIL = 1001;
    /**
     * The adapter's backing list. Handler cases, onActivityResult and the TTS path fill it in
     * place with clear() and addAll(), so the adapter keeps seeing the same instance.
     */
    private ArrayList<News> newsList = new ArrayList<News>();

    /**
     * 天气头部视图
     */
    private ViewGroup weatherHeaderView;
    /**
     * 天气标题
     */
    private ViewGroup weatherTitleBar;
    /**
     * 切换城市图标
     */
    private ImageView changeCityIcon;
    /**
     * 城市名称
     */
    private TextView cityNameView;
    /**
     * 天气图标
     */
    private ImageView weatherIconView;

    /**
     * 天气信息
     */
    private TextView weatherInfoView;

    /**
     * 天气无效信息层
     */
    private View weatherInvalidLayout;

    /**
     * 天气无效提示文字1
     */
    private TextView weatherInvalidTv1;
    /**
     * 天气无效提示文字2
     */
    private TextView weatherInvalidTv2;

    /**
     * 温度层
     */
    private View weatherTemperatureLayout;
    /**
     * 负号图标
     */
    private ImageView minusIconView;

    /**
     * 温度 十位
     */
    private ImageView temperatureTens;

    /**
     * 温度 个位
     */
    private ImageView temperatureOnes;

    /**
     * 度图标
     */
    private ImageView degreeIcon;
    /**
     * 分割线
     */
    private View dividerView;

    /**
     * Created in onCreate with the shared handler and set to null in onDestroy. isRefreshing,
     * isLoading and startRefresh check for null, so they stay usable after destruction.
     */
    private LocalNewsDataLoader dataLoader = null;

    /**
     * Fixed district copied from mNavItem.b in onCreate. getDistrictId returns it only in
     * KEY_FROM_AREA mode.
     */
    private String districtId;
    /**
     * 城市名称
     */
    private String cityName;

    /**
     * Created in setupViews over newsList with load-more turned off. The fragment's own footer
     * handling drives paging instead.
     */
    private NewsListAdapter2<?> adapter;

    /**
     * Read for the theme in updateWeatherView and updateWeatherIcon, and used when
     * updateWeatherIcon is called with a null mode.
     */
    private ReaderSettings appSettings;

    /**
     * Set by onSelected and cleared by onRecycleView. It is one of the two conditions
     * tryAutoRefresh requires.
     */
    private boolean isSelected = false;
    /**
     * Set only after handler case 1 has delivered a list, so an automatic network refresh never
     * starts before that first load has been handled.
     */
    private boolean isDataLoaded = false;

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
    /**
     * Redraws the list in place; the data is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 t) {
        notifyDataSetChanged();
    }

    /**
     * Re-applies the list background and redraws the rows. Any exception is printed and swallowed,
     * so a failing theme change leaves the fragment running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent t) {
        try {
            setListViewBg();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent t) {
        notifyDataSetChanged();
    }

    /**
     * Re-themes the header and list, then redraws the weather at once from the cache for the
     * current city and district. It also requests fresh weather, which later arrives in handler
     * case 0 (or case -1 on failure).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent t) {
        setupViewMode();
        WeatherEntity weatherData = WeatherManager.getCachedWeather(mContext, getCityName(), getDistrictId());
        updateWeatherView(weatherData);
        WeatherManager.requestWeather(handler, getCityName(), getDistrictId());
    }

    /**
     * A null or empty id is ignored. Otherwise only the first News with a matching newsId gets its
     * extras refilled and triggers a redraw; later duplicates are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent t) {
        String docID = t.newsId;
        if (!AppUtils.isEmpty(docID)) {
            for (News news : newsList) {
                if (docID.equals(news.newsId)) {
                    AppUtils.fillNewsExtras(news);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called from both onSelected and handler case 1, so the refresh starts on whichever of the
     * two comes second. The hasAutoRefresh guard limits it to one automatic refresh until cases 3
     * or 4 call setHasAutoRefresh. The true argument marks the refresh as automatic.
     */
    private void tryAutoRefresh() {
        if (isDataLoaded && isSelected) {
            if (!hasAutoRefresh()) {
                startRefresh(true);
            }
        }
    }

    /**
     * The loader needs the handler, which is a field initialised before this runs. The static
     * month and date labels are filled here, before getLastUpdateLabel can use them. cityName and
     * districtId are copied from mNavItem only when it is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = ReaderSettingsProvider.getInstance();
        dataLoader = new LocalNewsDataLoader(mContext, handler);
        monthText = mContext.getString(R.string.month);
        dateText = mContext.getString(R.string.date);
        registerEventBus();

        // 读取fromType
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_FROM)) {
            fromType = bundle.getString(KEY_FROM);
        }

        if (mNavItem != null) {
            cityName = mNavItem.d;
            districtId = mNavItem.b;
        }

        if (bundle != null && bundle.containsKey("from_preview")) {
            isFromPreview = bundle.getBoolean("from_preview");
        }
    }

    /**
     * 日期单位
     */
    private static String monthText = "";
    /**
     * Shared by all instances because it is static. It stays empty until the first onCreate, so a
     * label built earlier would have no month or day units.
     */
    private static String dateText = "";

    /**
     * First load when no TTS list applies. It shows weather (cached or requested), then the city
     * name, then asks the loader to fill newsList from its cache for the current district.
     */
    private void loadLocalData() {
        markStartTime();

        refreshWeather();

        setCityName(getCityName());
        // 从缓存读原来的数据
        if (dataLoader.hasCachedData(newsList, getDistrictId())) {
            // The new Handler binds to the calling thread's looper. The cached-data UI update
            // therefore runs as a later message, after onActivityCreated has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setupCanLoadNext(true);
                    notifyDataSetChanged();
                    setupEmpty();
                }
            });
        } else {
            // With no cached data, the loading indicator shows only if the loader is already busy.
            // Paging stays off until a result arrives through the handler.
            if (dataLoader.isLoading()) {
                showLoading();
            }
            setupCanLoadNext(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Fallback used by handler case 4 after a failed refresh. It fills newsList from the database
     * for the current district; if nothing is found, paging is disabled and the loader's loading
     * state is reflected.
     */
    private void loadDataFromCache() {
        setCityName(getCityName());
        if (dataLoader.loadNewsFromDb(newsList, getDistrictId())) {
            setupCanLoadNext(true);
            notifyDataSetChanged();
            setupEmpty();
        } else {
            if (dataLoader.isLoading()) {
                showLoading();
            }
            setupCanLoadNext(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before setupViews has inflated the header, so calls made earlier in the
     * lifecycle are harmless.
     */
    private void setCityName(String strCityName) {
        if (cityNameView != null) {
            cityNameView.setText(strCityName);
        }
    }

    /**
     * Prefers cached weather and goes to the network only on a cache miss. The network reply
     * reaches handler case 0 or -1.
     */
    private void refreshWeather() {
        WeatherEntity weatherData = WeatherManager.getCachedWeather(mContext, getCityName(), getDistrictId());
        if (weatherData != null) {
            updateWeatherView(weatherData);
        } else {
            WeatherManager.requestWeather(handler, getCityName(), getDistrictId());
        }
    }

    /**
     * A null entity leaves every weather view as it was. The raw temperature string is kept in
     * currentTemp so that setupViewMode can redraw the digits with the other theme's icons.
     */
    private void updateWeatherView(WeatherEntity entity) {
        if (entity != null) {
            // 更新天气图标
            updateWeatherIcon(entity.getWeather(), appSettings.getViewMode());
            // 更新天气信息
            weatherInfoView.setText(entity.getTemperature() + entity.getWeather());
            // 更新温度
            currentTemp = entity.getCurrenttemp();
            updateTemperature(currentTemp);

        }

    }

    // 天，夜间 颜色
    private int dayTextColor;
    /**
     * Day and night text colours, read from resources in setupViews and applied by setupViewMode.
     */
    private int nightTextColor;
    /**
     * Last temperature string from the weather data. It starts as null, so the first setupViewMode
     * call shows the invalid layout.
     */
    private String currentTemp;

    /**
     * Draws the temperature as digit images. Example: "-23" parses to -23, which shows the minus
     * sign, tens 23/10=2 and ones 23%10=3. "7" gives tens 0, so the tens image is hidden and only
     * 7 shows. "100", "-100", null or non-numeric text all end in the invalid layout, either
     * through the range check or because parseInt throws.
     */
    private void updateTemperature(String currentTemp) {
        try {
            Logger.debug("LocalNewsFragment", "temper=" + currentTemp);

            ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();

            int temperNum = Integer.parseInt(currentTemp);
            if (temperNum < -99 || temperNum > 99) {
                // 天气数据无效
                weatherInvalidLayout.setVisibility(View.VISIBLE);
                weatherTemperatureLayout.setVisibility(View.GONE);

            } else {
                // 天气数据有效
                weatherInvalidLayout.setVisibility(View.GONE);
                weatherTemperatureLayout.setVisibility(View.VISIBLE);

                minusIconView.setVisibility(temperNum < 0 ? View.VISIBLE : View.GONE);
                int tempTensPos = Math.abs(temperNum) / 10;

                // Because the range check already limits |temperNum| to 99, tempTensPos is 0 to 9.
                // A value of 0 hides the tens digit instead of drawing a leading zero.
                if (tempTensPos > 0 && tempTensPos <= 9) {
                    temperatureTens.setVisibility(View.VISIBLE);
                    temperatureTens.setImageResource(viewMode == ThemeMode.LIGHT ? DAY_DIGIT_ICONS[tempTensPos][1]
                            : NIGHT_DIGIT_ICONS[tempTensPos][1]);
                } else {
                    temperatureTens.setVisibility(View.GONE);
                }
                int tempOnesPos = Math.abs(temperNum) % 10;
                temperatureOnes.setImageResource(viewMode == ThemeMode.LIGHT ? DAY_DIGIT_ICONS[tempOnesPos][1]
                        : NIGHT_DIGIT_ICONS[tempOnesPos][1]);
            }
        } catch (Exception e) {
            // 天气数据无效
            weatherInvalidLayout.setVisibility(View.VISIBLE);
            weatherTemperatureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Row index equals the digit. Column 0 repeats the digit and column 1 holds the drawable,
     * which is the only column read.
     */
    private static final int[][] DAY_DIGIT_ICONS = {
            {0, R.drawable.num_0},
            {1, R.drawable.num_1},
            {2, R.drawable.num_2},
            {3, R.drawable.num_3},
            {4, R.drawable.num_4},
            {5, R.drawable.num_5},
            {6, R.drawable.num_6},
            {7, R.drawable.num_7},
            {8, R.drawable.num_8},
            {9, R.drawable.num_9},
    };

    /**
     * Night-theme counterpart of DAY_DIGIT_ICONS, with the same layout and indexing by digit.
     */
    private static final int[][] NIGHT_DIGIT_ICONS = {
            {0, R.drawable.num_night_0},
            {1, R.drawable.num_night_1},
            {2, R.drawable.num_night_2},
            {3, R.drawable.num_night_3},
            {4, R.drawable.num_night_4},
            {5, R.drawable.num_night_5},
            {6, R.drawable.num_night_6},
            {7, R.drawable.num_night_7},
            {8, R.drawable.num_night_8},
            {9, R.drawable.num_night_9},
    };

    /**
     * Remembers the last non-empty weather text, so a later call with null (from setupViewMode)
     * can pick the icon again for a new theme.
     */
    private String lastWeatherText;

    /**
     * An empty weather text falls back to lastWeatherText. A null mode falls back to the saved
     * setting. A resource id of 0 from WeatherManager means no icon was found, and the theme's
     * default weather image is used instead.
     */
    private void updateWeatherIcon(String weather, ThemeMode viewMode) {
        if (weatherIconView != null) {
            if (viewMode == null) {
                viewMode = appSettings.getViewMode();
            }
            int resId = WeatherManager.getWeatherIconResId(TextUtils.isEmpty(weather) ? lastWeatherText : weather,
                    viewMode);
            if (resId == 0) {
                resId = viewMode == ThemeMode.LIGHT ? R.drawable.weather_default_day : R.drawable.weather_default_night;
                weatherIconView.setImageResource(resId);
            } else {
                weatherIconView.setImageResource(resId);
            }
            if (!TextUtils.isEmpty(weather)) {
                lastWeatherText = weather;
            }
        }
    }

    /**
     * If TTS is active for this tag and holds a cached list, that list is shown as-is, so the rows
     * match what is being read aloud. Otherwise the normal cache and weather load runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TtsStateHelper.isTtsActive(getUniqueTag()) && TtsStateHelper.hasTtsCache(getUniqueTag())) {
            newsList.clear();
            newsList.addAll(TtsCache.getInstance().getNewsList(getUniqueTag()));
            setupEmpty();
            notifyDataSetChanged();
        } else {
            loadLocalData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the weather header and the adapter, wires item clicks, installs the layout manager,
     * and finally applies the theme. setupHeaderView must run after the adapter exists because it
     * adds the header to it.
     */
    @Override
    protected void setupViews() {
        super.setupViews();

        // 天气模块
        weatherHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.news_weather_header, null);
        weatherTitleBar = (ViewGroup) weatherHeaderView.findViewById(R.id.weather_title_bar);

        changeCityIcon = (ImageView) weatherHeaderView.findViewById(R.id.change_cityicon);
        cityNameView = (TextView) weatherHeaderView.findViewById(R.id.showcity);

        weatherIconView = (ImageView) weatherHeaderView.findViewById(R.id.weather_icon);
        weatherInfoView = (TextView) weatherHeaderView.findViewById(R.id.weather_info);

        weatherInvalidLayout = (View) weatherHeaderView.findViewById(R.id.weather_invalid_layout);
        weatherInvalidTv1 = (TextView) weatherHeaderView.findViewById(R.id.weather_invalid_tv1);
        weatherInvalidTv2 = (TextView) weatherHeaderView.findViewById(R.id.weather_invalid_tv2);

        weatherTemperatureLayout = (View) weatherHeaderView.findViewById(R.id.weather_temperature_layout);

        minusIconView = (ImageView) weatherHeaderView.findViewById(R.id.weather_minus_icon);
        temperatureTens = (ImageView) weatherHeaderView.findViewById(R.id.weather_temperature_1);
        temperatureOnes = (ImageView) weatherHeaderView.findViewById(R.id.weather_temperature_2);
        degreeIcon = (ImageView) weatherHeaderView.findViewById(R.id.weather_degree_icon);

        dividerView = (View) weatherHeaderView.findViewById(R.id.weather_divider);

        changeCityIcon.setOnClickListener(this);
        cityNameView.setOnClickListener(this);

        // 初始化天气栏view
        weatherHeaderView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, headerHeight));

        adapter = new NewsListAdapter2<News>(getActivity(), newsList, 1);
        adapter.setLoadMoreEnabled(false);

        setupHeaderView();

        // Positions index newsList directly. Out-of-range positions, null items and footer clicks
        // other than MODE_MORE are ignored, and TTS can consume a click before any navigation
        // happens.
        adapter.setOnItemClickListener(new NewsListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0) {
                    return;
                }

                if (view.equals(getFooterView())) {
                    switch ((int) view.getTag()) {
                        case MODE_MORE:
                            startLoadNext();
                            break;
                        default:
                            break;
                    }
                } else {
                    if (position >= newsList.size()) {
                        return;
                    }
                    News news = newsList.get(position);
                    if (news == null) {
                        return;
                    }

                    if (consumeClickByTTS(news)) {
                        return;
                    }

                    // Each of the three branches opens a different screen. Only the detail branch
                    // uses startActivityForResult with REQUEST_CODE_NEWS_DETAIL, and it passes a
                    // one-item list at index 0 together with the current district.
                    if (news.isBrowserNews()) {
                        Intent intent = new Intent(mContext, BrowserActivity.class);
                        intent.putExtra("column_id", 1);
                        intent.putExtra("topic_name", "本地新闻");
                        intent.putExtra("url", news.url);
                        intent.putExtra("news", news);
                        AppUtils.startActivitySafely(getActivity(), intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                        AppUtils.markRead(news);
                    } else if (news.isShortVideo()) {
                        Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                        intent.putExtra("page_url", news.url);
                        intent.putExtra("news_from", 0);
                        intent.putExtra("topic_name", "本地新闻");
                        intent.putExtra("news", news);
                        AppUtils.startActivitySafely(getActivity(), intent);
                        AppUtils.markRead(news);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                    } else {
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        ArrayList<News> list = new ArrayList<News>();
                        list.add(news);
                        intent.putExtra("news_list", list);
                        intent.putExtra("index_in_list", 0);
                        intent.putExtra("district_id", getDistrictId());
                        intent.putExtra("news_from", 5);
                        intent.putExtra("news_type", news.newsType);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                    }

                    // Runs for all three branches: the loader records the click with the item's
                    // position and metadata, and then a click statistic is logged.
                    dataLoader.onNewsClicked(position, news.newsId, getUniqueTag(), news.newsType, news.source,
                            news.extInfo, news.getStatType());
                    // record clicked news
                    NewsStatistics.init();
                    NewsStatistics.logNewsClick(getNewsType(news), getUniqueTag(), getNavItemId(mNavItem), news.newsId);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // The layout manager and animator are set after setAdapter, on the same recycler view the
        // adapter was attached to.
        setFromLocalChannel(true);
        setAdapter(adapter);
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                LinearLayoutManager.VERTICAL, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());

        dayTextColor = mContext.getResources().getColor(R.color.color_weather_day);
        nightTextColor = mContext.getResources().getColor(R.color.color_weather_night);

        // Preview instances never enable TTS. getNewsItems also returns null for them.
        if (!isFromPreview) {
            setNeedTTS(true);
        }
        setupViewMode();
    }

    /**
     * Only located-city mode shows the weather header; fixed-district and any other fromType get
     * no header.
     */
    private void setupHeaderView() {
        if (KEY_FROM_LOCAL.equals(fromType)) {
            adapter.addHeaderView(weatherHeaderView);
        } else if (KEY_FROM_AREA.equals(fromType)) {

        }
    }

    /**
     * Reports the loader's state and returns false once onDestroy has cleared the loader.
     */
    @Override
    protected boolean isRefreshing() {
        return dataLoader == null ? false : dataLoader.isLoading();
    }

    /**
     * Formats the millisecond timestamp stored under district_info, or the current time if none is
     * stored. Example: for March 5 at 14:07 the pattern gives "3", monthText, "5", dateText, then
     * " 14:07". kk is the 1–24 hour field.
     */
    @Override
    protected String getLastUpdateLabel() {
        String info = AppUtils.getPreferenceString(NewsApplication.getInstance(), "district_info");
        if (AppUtils.isEmpty(info)) {
            info = System.currentTimeMillis() + "";
        }
        Object obj = DateFormat.format("M" + monthText + "d" + dateText + " kk:mm", Long.parseLong(info));
        return obj.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Applies the loader's theme to the list and to every header view. updateWeatherIcon(null,
     * mode) reuses the last weather text, and updateTemperature(currentTemp) redraws the digits
     * with that theme's icon set. The header views must already exist, so this has to run after
     * setupViews.
     */
    public void setupViewMode() {
        ThemeMode viewMode = dataLoader.getViewMode();
        super.setupViewMode(viewMode);
        updateWeatherIcon(null, viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            weatherHeaderView.setBackgroundResource(R.drawable.bg_news_weather_header);
            cityNameView.setTextColor(dayTextColor);
            changeCityIcon.setImageResource(R.drawable.weather_change_city);

            weatherInvalidTv1.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
            weatherInvalidTv2.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
            minusIconView.setImageResource(R.drawable.weather_minus_icon);

            degreeIcon.setImageResource(R.drawable.weather_degree_icon);

            weatherInfoView.setTextColor(dayTextColor);
            dividerView.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_day));
        } else {
            weatherHeaderView.setBackgroundResource(R.drawable.bg_news_weather_header_night);
            cityNameView.setTextColor(nightTextColor);
            changeCityIcon.setImageResource(R.drawable.weather_change_city_night);

            weatherInvalidTv1.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
            weatherInvalidTv2.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
            minusIconView.setImageResource(R.drawable.weather_minus_icon_night);

            degreeIcon.setImageResource(R.drawable.weather_degree_icon_night);
            weatherInfoView.setTextColor(nightTextColor);
            dividerView.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_night));
        }

        // 更新天气温度
        updateTemperature(currentTemp);
        notifyDataSetChanged();
    }

    /**
     * Only RESULT_OK replies are handled, and every other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_NEWS_DETAIL == requestCode) {
                if (data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("reload_data") &&
                        data.getExtras().getBoolean("reload_data")) {
                    // This local list shadows the field. It is copied into the field only when the
                    // reload returned rows, so an empty reload keeps the current list on screen.
                    // The extras are filled on the same News objects the field now holds.
                    ArrayList<News> newsList = new ArrayList<News>();
                    if (dataLoader != null) {
                        dataLoader.reloadNewsFromDb(newsList, getDistrictId());
                    }
                    if (newsList.size() > 0) {
                        this.newsList.clear();
                        this.newsList.addAll(newsList);
                        AppUtils.fillNewsListExtras(newsList);
                        notifyDataSetChanged();
                    }
                }
            } else if (REQUEST_CODE_CHOOSE_CITY == requestCode) {
                // A city change empties the list before refreshing, so stale rows from the
                // previous city are not shown while the new ones load.
                setFooterLoadingTxtHide();
                newsList.clear();
                notifyDataSetChanged();
                startRefresh(true);
            }
        }
    }

    /**
     * Defaults to the located district. Only KEY_FROM_AREA switches to the district copied from
     * mNavItem, and any unrecognised fromType keeps the located one.
     */
    private String getDistrictId() {
        String districtId = LocationProvider.getInstance().getDistrictId();

        if (KEY_FROM_LOCAL.equals(fromType)) {
            districtId = LocationProvider.getInstance().getDistrictId();
        } else if (KEY_FROM_AREA.equals(fromType)) {
            districtId = this.districtId;
        }
        return districtId;
    }

    @Override
    protected void startLoadNext() {
        if (!dataLoader.isLoading()) {
            if (dataLoader.hasMore(getDistrictId())) {
                setupLoadNextLoading(true);
            } else {
                setupLoadNextLoading(false);
            }
        }
    }

    @Override
    public void loadFailToast(Message msg) {
        if (msg != null) {
            if (msg.obj instanceof ServerException) {
                AppUtils.showMessage(mContext, (Object) mContext.getString(R.string.server_exception));
            } else if (msg.obj instanceof JsonDataErrorException) {
                AppUtils.showMessage(mContext, (Object) mContext.getString(R.string.json_data_error));
            } else {
                AppUtils.logLoadError(msg);
                AppUtils.showMessage(mContext, (Object) mContext.getString(R.string.network_exception));
            }
        }
    }

    /**
     * Follows the same mode rules as getDistrictId, so the city name and district id always come
     * from the same source.
     */
    private String getCityName() {
        String cityName = LocationProvider.getInstance().getCityName();

        if (KEY_FROM_LOCAL.equals(fromType)) {
            cityName = LocationProvider.getInstance().getCityName();
        } else if (KEY_FROM_AREA.equals(fromType)) {
            cityName = this.cityName;
        }
        return cityName;
    }


    @Override
    public void startRefresh(boolean fromAuto) {
        if (dataLoader != null && !dataLoader.isLoading()) {
            markStartTime();
            String districtId = getDistrictId();
            setCityName(getCityName());
            dataLoader.loadNews(districtId, fromAuto);

            WeatherManager.requestWeather(handler, getCityName(), getDistrictId());
            setupEmpty();
            showLoading();
        }
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        isSelected = false;
        isDataLoaded = false;
        newsList = new ArrayList<News>();
        notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewsHttpUtils.cancel("weather");
        unregisterEventBus();
        dataLoader = null;
    }

    @Override
    public String getUniqueTag() {
        return "本地新闻";
    }

    @Override
    public void onSelected() {
        super.onSelected();
        isSelected = true;
        tryAutoRefresh();
        notifyDataSetChanged();
    }

    /**
     * Same result as isRefreshing: the loader's busy state, or false after onDestroy.
     */
    protected boolean isLoading() {
        return dataLoader == null ? false : dataLoader.isLoading();
    }

    /**
     * Runs on the main thread that created the fragment. Cases 0 and -1 carry weather results.
     * Case 1 replaces the list and completes the first load. Case 2 appends a page, case 3
     * replaces the list after a refresh, and cases 4 and 5 handle failures.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fragment has been released
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        WeatherList weatherList = (WeatherList) msg.obj;

                        // Only the first weather entry is shown. The list-level day and night
                        // images are copied onto it before drawing.
                        WeatherEntity entity = (WeatherEntity) weatherList.getWeather().get(0);
                        entity.setImage(weatherList.getImage());
                        entity.setNightImage(weatherList.getNightimage());

                        updateWeatherView(entity);
                    }

                    showTitleBarRefreshing(false);
                    break;
                case -1: // 失败
                    WeatherEntity weatherData = WeatherManager.getCachedWeather(mContext, getCityName(), getDistrictId());
                    updateWeatherView(weatherData);

                    showTitleBarRefreshing(false);
                    break;

                // An empty list keeps the current rows, but it still counts as the first load, so
                // isDataLoaded is set and tryAutoRefresh can start the network refresh.
                case 1: // 成功
                    ArrayList<News> list = (ArrayList<News>) msg.obj;
                    boolean hasMore = msg.arg2 == 1;
                    setupCanLoadNext(hasMore);
                    if (list.size() > 0) {
                        ArrayList<News> tempNewsList = new ArrayList<News>();
                        tempNewsList.addAll(list);

                        // 刷新 新闻列表
                        newsList.clear();
                        newsList.addAll(tempNewsList);

                        notifyDataSetChanged();
                    }
                    refreshComplete();
                    isDataLoaded = true;
                    tryAutoRefresh();
                    break;
                case 2: // load next
                    hasMore = msg.arg2 == 1;
                    list = (ArrayList<News>) msg.obj;

                    // New items are appended, and are also passed to TTS if it is playing so that
                    // reading continues into them. The paging exposure report only covers the new
                    // items.
                    if (list.size() > 0) {
                        newsList.addAll(list);

                        notifyDataSetChanged();

                        if (TtsManager.getInstance(mContext).isPlaying()) {
                            TtsManager.getInstance(mContext).addNews(list);
                        }
                        sendRealShownPaging(handler, list, 1, "本地新闻", false);
                    }

                    setupLoadNextLoading(false);
                    setupCanLoadNext(hasMore);
                    break;
                case 3: //刷新
                    // size is taken before the list is copied, so refreshComplete gets the number
                    // of items returned. An empty result clears the rows and puts a no-news
                    // message in the footer. A non-empty result is saved as the TTS list for this
                    // tag.
                    list = (ArrayList<News>) msg.obj;
                    int size = list.size();
                    hasMore = msg.arg2 == 1;
                    setupCanLoadNext(hasMore);
                    if (list.size() > 0) {
                        getPullToRefreshRecycleView().scrollBy(0, 0);
                        newsList.clear();
                        newsList.addAll(list);

                        TtsStateHelper.saveTtsList(getUniqueTag(), list);

                        sendRealShown(handler, list, 1, "本地新闻", msg.arg1 == 1);
                    } else {
                        newsList.clear();
                        setFooterLoadingTxt("当前城市暂无新闻");
                    }

                    refreshComplete(size);
                    notifyDataSetChanged();
                    // Marks the automatic refresh as done for both success here and failure in
                    // case 4, so tryAutoRefresh does not repeat it.
                    setHasAutoRefresh();
                    sendLog();
                    break;
                case 4:
                    boolean hasData = hasAutoRefresh();
                    // The condition reduces to hasData || connected. The toast is therefore
                    // suppressed only when no automatic refresh has run yet and the device is
                    // offline.
                    if (!hasData && OfflineUtils.isNetworkConnected(mContext.getApplicationContext()) || hasData) {
                        loadFailToast(msg);
                    }
                    if (msg != null && msg.obj instanceof ServerException) {
                        ((ServerException) msg.obj).getErrno();
                    }
                    refreshComplete();
                    setupLoadNextLoading(false);
                    // After a failed refresh, the list falls back to whatever the database holds
                    // for the current district.
                    loadDataFromCache();
                    setHasAutoRefresh();
                    sendLog();
                    break;
                case 5:
                    // Unlike case 4, the toast is always shown and the list is left as it is. Only
                    // the empty view, the footer and the pull-to-refresh state are reset.
                    loadFailToast(msg);
                    if (msg != null && msg.obj instanceof ServerException) {
                        ((ServerException) msg.obj).getErrno();
                    }
                    setupEmpty();
                    setupLoadNextLoading(false);
                    getPullToRefreshRecycleView().onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public ArrayList<News> getNewsItems() {
        // Preview instances expose no items, so callers receive null instead of the list.
        return !isFromPreview ? newsList : null;
    }

    @Override
    public int getColumnId() {
        return 1;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.LOCAL;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.change_cityicon || id == R.id.showcity) {
            if (AppUtils.isNetworkAvailable(mContext)) {
                Intent intent = new Intent(mContext, ChooseCityActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_staying);
                }
            } else {
                AppUtils.showMessage(Integer.valueOf(R.string.localnews_nonet));
            }
        }
    }

    /**
     * 来源类型（本地新闻 或者 指定区县的本地新闻）
     */
    private String fromType = KEY_FROM_LOCAL;
    /**
     * 屏幕宽度
     */
    private int screenWidth = AppUtils.getScreenWidth(mContext.getApplicationContext());
    /**
     * 头部view的高度
     */
    private int headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.news_local_weather_header_height);

}
