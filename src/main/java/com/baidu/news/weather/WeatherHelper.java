/*
 * Queues weather requests for a city through RequestManager, maps Chinese weather condition names
 * to drawable ids, and reads today's entry from the cached forecast. Requests reply through the
 * caller's Handler via WeatherResponseListener or WeatherErrorListener. The cache read is
 * synchronous and does not depend on the requests.
 */
package com.baidu.news.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.baidu.news.R;
import com.baidu.news.RequestManager;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.ui.DisplayInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WeatherHelper {
    /**
     * Uses the city name and id currently held by DisplayInfo; requestWeather builds the same
     * request from explicitly given values.
     */
    public static void refreshWeather(Handler handler) {
        String city = DisplayInfo.getInstance().getCityName();
		String cityCode = DisplayInfo.getInstance().getCityId();
        WeatherRequest request = new WeatherRequest(cityCode,
                city, createWeatherCallback(cityCode, city, handler),
                createErrorCallback(city, handler));
        // This call only queues the request; results arrive later through the listeners bound to
        // handler.
        RequestManager.getInstance().addRequest(request);
    }

    public static void requestWeather(Handler handler, String city, String cityCode) {
        WeatherRequest request = new WeatherRequest(cityCode,
                city, createWeatherCallback(cityCode, city, handler),
                createErrorCallback(city, handler));
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Each request gets a new listener that holds the two strings and the handler it reports to.
     */
    private static Response.Listener<String> createWeatherCallback(String city,
                                                   String cityCode, Handler handler) {
        return new WeatherResponseListener(city, cityCode, handler);
    }

    private static Response.ErrorListener createErrorCallback(String city,
                                         Handler handler) {
        return new WeatherErrorListener(handler);
    }

    /**
     * Returns a drawable resource id for a condition name, or 0 when the name is null, empty or
     * not in the map, and the map is rebuilt on each call and emptied afterwards. For a change
     * such as "小雨转中雨", the text splits into "小雨" and "中雨", and the first part's icon wins; the
     * second is used only when the first is unknown. Range names joined with "-", such as "小雨-中雨",
     * are not split and must match a key exactly.
     */
    public static int getWeatherIcon(String name) {

        Integer resourceId = 0;
        if (!TextUtils.isEmpty(name)) {
            HashMap<String, Integer> iconMap = buildIconMap();
            String[] split = null;
            // "A转B" describes a change of weather; prefer the first part's icon
            if (name.contains("转")) {
                split = name.split("转");
                if (split != null && split.length > 0) {
                    resourceId = iconMap.get(split[0]);
                    if (resourceId == null) {
                        resourceId = iconMap.get(split[1]);
                    }
                }
            } else {
                resourceId = iconMap.get(name);
            }

            iconMap.clear();
        }

        // An unknown key makes HashMap.get return null, which this line turns into 0.
        return resourceId == null ? 0 : resourceId;

    }

    /**
     * Keys must equal the condition text exactly; "浮尘" and "霾" share the same drawable.
     */
    private static HashMap<String, Integer> buildIconMap() {

        // 天气图标
        HashMap<String, Integer> iconMap = new HashMap<String, Integer>();
        iconMap.put("晴", R.drawable.weather_qing);
        iconMap.put("多云", R.drawable.weather_duoyun);
        iconMap.put("阴", R.drawable.weather_ying);

        // 阵雨
        iconMap.put("阵雨", R.drawable.weather_zhenyu);
        iconMap.put("雷阵雨", R.drawable.weather_leizhenyu);
        iconMap.put("雷阵雨伴有冰雹", R.drawable.weather_leizhenyubanyoubingbao);

        // 雨
        iconMap.put("小雨", R.drawable.weather_xiaoyu);
        iconMap.put("中雨", R.drawable.weather_zhongyu);
        iconMap.put("大雨", R.drawable.weather_dayu);
        iconMap.put("暴雨", R.drawable.weather_baoyu);
        iconMap.put("大暴雨", R.drawable.weather_dabaoyu);
        iconMap.put("特大暴雨", R.drawable.weather_tedabaoyu);

        // 雪
        iconMap.put("阵雪", R.drawable.weather_zhenxue);
        iconMap.put("小雪", R.drawable.weather_xiaoxue);
        iconMap.put("中雪", R.drawable.weather_zhongxue);
        iconMap.put("雨夹雪", R.drawable.weather_yujiaxue);
        iconMap.put("大雪", R.drawable.weather_daxue);
        iconMap.put("暴雪", R.drawable.weather_baoxue);

        // 雾, 冻雨
        iconMap.put("雾", R.drawable.weather_wu);
        iconMap.put("冻雨", R.drawable.weather_dongyu);

        // 沙尘

        iconMap.put("沙尘暴", R.drawable.weather_shachenbao);

        iconMap.put("小雨-中雨", R.drawable.weather_xiaoyudaozhongyu);
        iconMap.put("中雨-大雨", R.drawable.weather_zhongyudaodayu);
        iconMap.put("大雨-暴雨", R.drawable.weather_dayudaobaoyu);
        iconMap.put("暴雨-大暴雨", R.drawable.weather_baoyudaodabaoyu);
        iconMap.put("大暴雨-特大暴雨", R.drawable.weather_dabaoyudaotedabaoyu);
        iconMap.put("小雪-中雪", R.drawable.weather_xiaoxuedaozhongxue);
        iconMap.put("中雪-大雪", R.drawable.weather_zhongxuedaodaxue);
        iconMap.put("大雪-暴雪", R.drawable.weather_daxuedaobaoxue);
        iconMap.put("浮尘", R.drawable.weather_fuchen);
        iconMap.put("霾", R.drawable.weather_fuchen);
        iconMap.put("扬沙", R.drawable.weather_yangsha);
        iconMap.put("强沙尘暴", R.drawable.weather_qiangshachenbao);
        return iconMap;
    }

    /**
     * Returns today's entry from the cached forecast for the city, or the last entry when none has
     * today's date, and the chosen entry gets the list-level image. It returns null when nothing
     * is cached or the list is empty. Exceptions are printed, and whatever entry was found so far
     * is returned.
     */
    @SuppressLint("SimpleDateFormat")
	public static WeatherList.WeatherEntity getTodayWeather(Context context, String city, String cityId) {
		WeatherList.WeatherEntity weatherToday = null;

		try {
            WeatherList dayList = CacheStore.getInstance(context).load(city, cityId);
			if(dayList != null && dayList.size() > 0) {

				ArrayList<WeatherList.WeatherEntity> weatherList = dayList.getWeather();
				int len = weatherList.size();
                // Today is formatted as zero-padded year-month-day in the default time zone and
                // must equal getDate() exactly.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String today = sdf.format(new Date());
                for (int i = 0; i < len; i++) {
                    if (weatherList.get(i).getDate().equals(today)) {
                        weatherToday = weatherList.get(i);
                        break;
                    }
                }

                // no entry for today: fall back to the last one
                if (weatherToday == null) {
                    weatherToday = weatherList.get(len - 1);
                }

                weatherToday.setImage(dayList.getImage());
                // The list is cleared after the entry is picked and given the image; weatherToday
                // still refers to that entity.
                dayList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return weatherToday;
	}
}
