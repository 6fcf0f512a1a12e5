/*
 * Shows a local news feed with a weather header above it: city name, weather icon, description
 * text and a temperature drawn from digit images. Weather is shown from WeatherManager's cache
 * when one exists; otherwise it is requested, and the answer comes back through weatherHandler.
 * The city and district used for weather and for loading news depend on fromType. For the local
 * type they come from LocationProvider; for the area type they come from the navigation item. The
 * header views are created in initHeaderViews, called from setupViews, and showWeather and
 * setupViewMode use them without null checks, so both rely on that having run.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.util.AppUtils;
import com.baidu.news.weather.WeatherList;
import com.baidu.news.weather.WeatherList.WeatherEntity;
import com.baidu.news.weather.WeatherManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewLocalNewsFragment extends FeedBaseFragment {

	/** 传入的参数键. */
	public static final String KEY_FROM = "from";

	public static final String KEY_TOPIC_NAME = "topic_name_info";

	/**
	 * The two fromType values the fragment branches on, built by NavigateItem.resolveSerType. Any
	 * other fromType gets no weather header and uses the location provider's city and district.
	 */
	public static final String KEY_FROM_LOCAL = NavigateItem.resolveSerType(9, null, null);

	public static final String KEY_FROM_AREA = NavigateItem.resolveSerType(34, null, null);

	/**
	 * onActivityResult forwards only this request code to the superclass; REQUEST_CODE_CHOOSE_CITY
	 * is handled here instead.
	 */
	public static final int REQUEST_CODE_NEWS_DETAIL = 1001;

	public static final int REQUEST_CODE_CHOOSE_CITY = 6;

	/**
	 * Static, so they are shared by every instance; they stay empty until some instance's onCreate
	 * fills them, and getLastUpdateLabel builds its date pattern from them.
	 */
	private static String monthLabel = "";
	private static String dateLabel = "";

	private String navCityName;
	private String navAreaName;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment. Messages that arrive after the fragment is detached are
	 * dropped. A what of -1 falls back to the cached entity, and 0 carries a WeatherList whose
	 * first entry is shown after the list's day and night images are copied into it. Both stop the
	 * title bar refresh indicator.
	 */
	private Handler weatherHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case -1:
					WeatherEntity entity = WeatherManager.getCachedWeather(mContext, getWeatherCity(),
									getWeatherDistrict());
					showWeather(entity);
					showTitleBarRefreshing(false);
					break;
				case 0:
					WeatherList weatherList = (WeatherList) msg.obj;
					if (weatherList != null) {
						WeatherEntity weatherEntity = weatherList.getWeather().get(0);
						weatherEntity.setImage(weatherList.getImage());
						weatherEntity.setNightImage(weatherList.getNightimage());
						showWeather(weatherEntity);
					}
					showTitleBarRefreshing(false);
					break;
				default:
					break;
			}
		}
	};

	private TextView weatherInfoView;

	private TextView cityNameView;

	private ImageView weatherIconView;

	private ViewGroup weatherHeaderView;

	/**
	 * Defaults to the local type, so the weather header is added unless the KEY_FROM argument says
	 * otherwise.
	 */
	private String fromType = KEY_FROM_LOCAL;

	// title bar
	private ViewGroup weatherTitleBar;
	private ImageView changeCityIcon;// 切换城市图标

	/** 天气无效布局. */
	private View weatherInvalidLayout;
	/**
	 * Only recolored for day or night in setupViewMode; their text is never set here.
	 */
	private TextView weatherInvalidTv1;
	private TextView weatherInvalidTv2;
	/**
	 * 天气温度布局.
	 */
	private View weatherTemperatureLayout;
	/** 负号. */
	private ImageView weatherMinusIcon;
	/** 十位. */
	private ImageView temperatureDigit1View;
	/** 个位. */
	private ImageView temperatureDigit2View;
	/** 温度单位 */
	private ImageView weatherDegreeIcon;
	/** 分割线 */
	private View weatherDividerView;
	/** 当前温度 */
	private String currentTemp;

	// day/night text color
	private int dayTextColor;
	private int nightTextColor;

	/**
	 * Each row pairs a digit with its drawable, and only column 1 is read, with the digit itself
	 * as the row index, so row i must hold digit i; nightDigitIcons follows the same layout.
	 */
	private static final int[][] dayDigitIcons = {
					{
									0, R.drawable.num_0
					}, {
									1, R.drawable.num_1
					}, {
									2, R.drawable.num_2
					}, {
									3, R.drawable.num_3
					}, {
									4, R.drawable.num_4
					}, {
									5, R.drawable.num_5
					}, {
									6, R.drawable.num_6
					}, {
									7, R.drawable.num_7
					}, {
									8, R.drawable.num_8
					}, {
									9, R.drawable.num_9
					}
	};
	private static final int[][] nightDigitIcons = {
					{
									0, R.drawable.num_night_0
					}, {
									1, R.drawable.num_night_1
					}, {
									2, R.drawable.num_night_2
					}, {
									3, R.drawable.num_night_3
					}, {
									4, R.drawable.num_night_4
					}, {
									5, R.drawable.num_night_5
					}, {
									6, R.drawable.num_night_6
					}, {
									7, R.drawable.num_night_7
					}, {
									8, R.drawable.num_night_8
					}, {
									9, R.drawable.num_night_9
					}
	};
	/**
	 * Last non-empty weather type, kept so the icon can be re-themed when showWeatherIcon gets a
	 * null type, as setupViewMode passes.
	 */
	private String weatherTypeCache;
	/**
	 * Set in onCreate; showWeather reads it, so it is null before then.
	 */
	private ReaderSettings viewModeSetting;

	/**
	 * Field initializers run at construction, right after the superclass constructor, so mContext
	 * is read at that moment.
	 */
	private int headerWidth = AppUtils.getScreenWidth(mContext.getApplicationContext());
	private int headerHeight = mContext.getResources().getDimensionPixelSize(
					R.dimen.news_local_weather_header_height);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * @param event 切换日夜间模式事件对象.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ViewModeChangedEvent event) {
		// Re-themes first, then shows the cached weather at once and also requests fresh weather,
		// whose reply later goes through weatherHandler.
		setupViewMode();

		WeatherEntity entity = WeatherManager.getCachedWeather(mContext, getWeatherCity(), getWeatherDistrict());
		showWeather(entity);
		WeatherManager.requestWeather(weatherHandler, getWeatherCity(), getWeatherDistrict());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fromType changes only when the KEY_FROM argument is present; the nav city and area names
		// are kept for the area type's weather lookup.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(KEY_FROM)) {
			fromType = bundle.getString(KEY_FROM);
		}
		if (mNavItem != null) {
			navCityName = mNavItem.cityName;
			navAreaName = mNavItem.areaName;
		}
		viewModeSetting = ReaderSettingsProvider.getInstance();
		monthLabel = mContext.getString(R.string.month);
		dateLabel = mContext.getString(R.string.date);
	}

	@Override
	public void loadLocalTopic() {
		// After the superclass loads the topic, the header shows cached weather or requests it,
		// and the city label is updated.
		super.loadLocalTopic();

		refreshWeather();
		setCityText(getWeatherCity());
	}

	private void setCityText(String cityTxt) {
		// Guards against a call before initHeaderViews has created the view.
		if (cityNameView != null) {
			cityNameView.setText(cityTxt);
		}
	}

	private void refreshWeather() {
		// Requests from the network only when nothing is cached, unlike startRefreshFeed, which
		// always requests.
		WeatherEntity entity = WeatherManager.getCachedWeather(mContext, getWeatherCity(), getWeatherDistrict());

		if (entity != null) {
			showWeather(entity);
		} else {
			WeatherManager.requestWeather(weatherHandler, getWeatherCity(), getWeatherDistrict());
		}
	}

	private void showWeather(WeatherEntity entity) {
		// A null entity leaves the header as it was. The info text is the temperature string
		// followed directly by the weather text. currentTemp is stored so setupViewMode can redraw
		// the digits in the new theme.
		if (entity != null) {
			// update weather icon
			String weatherType = entity.getWeather();
			showWeatherIcon(weatherType, viewModeSetting.getViewMode());

			// update info text view
			weatherInfoView.setText(entity.getTemperature() + entity.getWeather());

			// update temperature
			currentTemp = entity.getCurrenttemp();
			showTemperature(currentTemp);
		}
	}

	/**
	 * 设置温度.
	 * @param temper 温度
	 */
	private void showTemperature(String temper) {
		// Traces: "-7" shows the minus sign, hides the tens digit (0) and draws 7; "23" draws 2
		// and 3; "100" is out of range and shows the invalid layout. A null or non-numeric string
		// makes parseInt throw NumberFormatException, and the catch shows the invalid layout too.
		try {
			Logger.debug("NewLocalNewsFragment", "temper=" + temper);
			ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
			int intTemper = Integer.parseInt(temper);
			if (intTemper < -99 || intTemper > 99) {
				// 非法温度值
				weatherInvalidLayout.setVisibility(View.VISIBLE);
				weatherTemperatureLayout.setVisibility(View.GONE);
				return;
			}

			weatherInvalidLayout.setVisibility(View.GONE);
			weatherTemperatureLayout.setVisibility(View.VISIBLE);

			// minus
			weatherMinusIcon.setVisibility(intTemper < 0 ? View.VISIBLE : View.GONE);

			// 十位
			int digit1 = Math.abs(intTemper) / 10;
			if (digit1 > 0 && digit1 <= 9) {
				// 十位数大于0且小于10才显示
				temperatureDigit1View.setVisibility(View.VISIBLE);

				int iconId = viewMode == ThemeMode.LIGHT
								? dayDigitIcons[digit1][1] : nightDigitIcons[digit1][1];
				temperatureDigit1View.setImageResource(iconId);
			} else {
				temperatureDigit1View.setVisibility(View.GONE);
			}

			// 个位
			int digit2 = Math.abs(intTemper) % 10;
			int iconId = viewMode == ThemeMode.LIGHT
							? dayDigitIcons[digit2][1] : nightDigitIcons[digit2][1];
			temperatureDigit2View.setImageResource(iconId);
		} catch (Exception e) {
			// 非法温度值
			weatherInvalidLayout.setVisibility(View.VISIBLE);
			weatherTemperatureLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the icon view exists. A null viewMode falls back to the reader settings,
	 * and an empty type reuses weatherTypeCache. A result of 0 from getWeatherIconRes means no
	 * matching icon, so the day or night default is used. The cache is updated only after the
	 * lookup, and only with a non-empty type.
	 */
	private void showWeatherIcon(String weatherType, ThemeMode viewMode) {
		// set weather icon
		if (weatherIconView != null) {
			if (viewMode == null) {
				viewMode = viewModeSetting.getViewMode();
			}
			int type = WeatherManager.getWeatherIconRes(
							TextUtils.isEmpty(weatherType) ? weatherTypeCache : weatherType, viewMode);
			if (type == 0) {
				// 没有对应的天气
				weatherIconView.setImageResource(viewMode == ThemeMode.LIGHT ? R.drawable.weather_default_day
								: R.drawable.weather_default_night);
			} else {
				weatherIconView.setImageResource(type);
			}
			if (!TextUtils.isEmpty(weatherType)) {
				weatherTypeCache = weatherType;
			}
		}
	}

	@Override
	protected void setupViews() {
		// The header views must exist before the listeners, layout params and addWeatherHeader
		// below use them.
		initHeaderViews();
		super.setupViews();

		changeCityIcon.setOnClickListener(this);
		cityNameView.setOnClickListener(this);

		// Fixes the header to the full screen width and the weather header dimension height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(headerWidth, headerHeight);
		weatherHeaderView.setLayoutParams(param);
		mRecyclerAdapter.setFooterEnabled(false);
		addWeatherHeader();
		setFromLocalChannel(true);
	}

	/**
	 * Init header views.
	 */
	private void initHeaderViews() {
		// Inflated with a null parent, so the layout file's root layout params are not applied;
		// setupViews sets them afterwards.
		weatherHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.news_weather_header, null);
		weatherTitleBar = (ViewGroup) weatherHeaderView.findViewById(R.id.weather_title_bar);
		changeCityIcon = (ImageView) weatherHeaderView.findViewById(R.id.change_cityicon);
		cityNameView = (TextView) weatherHeaderView.findViewById(R.id.showcity);
		weatherIconView = (ImageView) weatherHeaderView.findViewById(R.id.weather_icon);
		weatherInfoView = (TextView) weatherHeaderView.findViewById(R.id.weather_info);
		weatherInvalidLayout = weatherHeaderView.findViewById(R.id.weather_invalid_layout);
		weatherInvalidTv1 = (TextView) weatherHeaderView.findViewById(R.id.weather_invalid_tv1);
		weatherInvalidTv2 = (TextView) weatherHeaderView.findViewById(R.id.weather_invalid_tv2);
		weatherTemperatureLayout = weatherHeaderView.findViewById(R.id.weather_temperature_layout);
		weatherMinusIcon = (ImageView) weatherHeaderView.findViewById(R.id.weather_minus_icon);
		temperatureDigit1View = (ImageView) weatherHeaderView.findViewById(R.id.weather_temperature_1);
		temperatureDigit2View = (ImageView) weatherHeaderView.findViewById(R.id.weather_temperature_2);
		weatherDegreeIcon = (ImageView) weatherHeaderView.findViewById(R.id.weather_degree_icon);
		weatherDividerView = weatherHeaderView.findViewById(R.id.weather_divider);
		dayTextColor = mContext.getResources().getColor(R.color.color_weather_day);
		nightTextColor = mContext.getResources().getColor(R.color.color_weather_night);
	}

	/**
	 * Only the local type gets the header; the area type and any other value add none.
	 */
	private void addWeatherHeader() {
		if (NewLocalNewsFragment.KEY_FROM_LOCAL.equals(fromType)) {
			mRecyclerAdapter.addHeaderView(weatherHeaderView);
		} else if (NewLocalNewsFragment.KEY_FROM_AREA.equals(fromType)) {
			// 频道天气无头
		}
	}

	@Override
	protected String getLastUpdateLabel() {
		// The "district_info" preference is parsed as decimal epoch milliseconds; when it is empty
		// the current time is used. Month and day are unpadded, followed by the two localized
		// labels and a two-digit hour and minute.
		String lastFlush = AppUtils.getPreferenceString(NewsApplication.getContext(), "district_info");
		if (AppUtils.isEmpty(lastFlush)) {
			lastFlush = "" + System.currentTimeMillis();
		}

		return DateFormat.format("M" + monthLabel + "d" + dateLabel + " kk:mm", Long.parseLong(lastFlush)).toString();
	}

	@Override
	public void setupViewMode() {
		// A null weather type makes the icon reuse weatherTypeCache in the new theme, and
		// showTemperature redraws the digits from currentTemp with the matching day or night
		// images.
		ThemeMode viewMode = mController.getViewMode();
		super.setupViewMode(viewMode);

		showWeatherIcon(null, viewMode);

		if (viewMode == ThemeMode.LIGHT) {// 日间模式
			weatherHeaderView.setBackgroundResource(R.drawable.bg_news_weather_header);
			cityNameView.setTextColor(dayTextColor);
			changeCityIcon.setImageResource(R.drawable.weather_change_city);
			weatherInvalidTv1.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
			weatherInvalidTv2.setTextColor(getResources().getColor(R.color.color_weather_invalid_day));
			weatherMinusIcon.setImageResource(R.drawable.weather_minus_icon);
			weatherDegreeIcon.setImageResource(R.drawable.weather_degree_icon);
			weatherInfoView.setTextColor(dayTextColor);
			weatherDividerView.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_day));
		} else {// 夜间模式
			weatherHeaderView.setBackgroundResource(R.drawable.bg_news_weather_header_night);
			changeCityIcon.setImageResource(R.drawable.weather_change_city_night);
			cityNameView.setTextColor(nightTextColor);
			weatherInvalidTv1.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
			weatherInvalidTv2.setTextColor(getResources().getColor(R.color.color_weather_invalid_night));
			weatherMinusIcon.setImageResource(R.drawable.weather_minus_icon_night);
			weatherDegreeIcon.setImageResource(R.drawable.weather_degree_icon_night);
			weatherInfoView.setTextColor(nightTextColor);
			weatherDividerView.setBackgroundColor(getResources().getColor(R.color.color_weather_divider_night));
		}
		// 设置温度
		showTemperature(currentTemp);

		notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. For the choose-city code, the controller's cache and
		// state are cleared and the feed reloads with "init", which also re-requests weather and
		// updates the city label.
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_CODE_NEWS_DETAIL == requestCode) {
				super.onActivityResult(requestCode, resultCode, data);
			} else if (REQUEST_CODE_CHOOSE_CITY == requestCode) {
				// 城市已切换，再次请求服务器.
				mController.clearCache();
				mController.reset();
				notifyDataSetChanged();
				startRefreshFeed("init");
			}
		}
	}

	private String getWeatherDistrict() {
		// The location provider's district is the default. The area type uses navAreaName instead,
		// which is null when no nav item was set in onCreate; getWeatherCity follows the same rule
		// for the city.
		String district = LocationProvider.getInstance().getDistrict();

		if (NewLocalNewsFragment.KEY_FROM_LOCAL.equals(fromType)) {
			district = LocationProvider.getInstance().getDistrict();
		} else if (NewLocalNewsFragment.KEY_FROM_AREA.equals(fromType)) {
			district = navAreaName;
		}

		return district;
	}

	private String getWeatherCity() {
		String city = LocationProvider.getInstance().getCity();

		if (NewLocalNewsFragment.KEY_FROM_LOCAL.equals(fromType)) {
			city = LocationProvider.getInstance().getCity();
		} else if (NewLocalNewsFragment.KEY_FROM_AREA.equals(fromType)) {
			city = navCityName;
		}

		return city;
	}

	@Override
	protected void startRefreshFeed(String action) {
		Logger.log("info", mTopicName, "refresh");
		if (mController == null || mController.isLoading()) {
			return;
		}
		markStartTime();
		showLoading();
		setCityText(getWeatherCity());
		String areaId = getWeatherDistrict();
		WeatherManager.requestWeather(weatherHandler, getWeatherCity(), areaId);
		mController.loadNews(action, areaId);
	}

	@Override
	public String getUniqueTag() {
		return "本地新闻";
	}

	@Override
	public NewsListType getNewsListType() {
		return NewsListType.LOCAL;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();

		if ((id == R.id.change_cityicon || id == R.id.showcity)
						&& AppUtils.isNetworkAvailable(mContext)) {
			startActivityForResult(new Intent(mContext, ChooseCityActivity.class), REQUEST_CODE_CHOOSE_CITY);
			if (getActivity() != null) {
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
			}
		} else if (id == R.id.change_cityicon || id == R.id.showcity) {
			AppUtils.showMessage(R.string.localnews_nonet);
		}
	}
}
