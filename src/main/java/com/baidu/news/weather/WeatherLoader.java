/*
 * Starts weather requests for a location and turns weather descriptions and cached replies into
 * what the UI shows. loadWeather takes the current location from LocationController and passes it
 * to requestWeather. requestWeather builds the query with WeatherRequestParams, sends a GET and
 * lets WeatherCallback validate, cache and post the reply. getTodayWeather later reads that cache
 * with the same id and name, and getWeatherImageRes maps a description to a day or night drawable
 * id, with 0 meaning none. All methods are static and keep no state between calls.
 */
package com.baidu.news.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.ui.LocationController;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WeatherLoader {

    /**
     * Uses the location LocationController holds now. Nothing is returned; results arrive on the
     * handler from WeatherCallback.
     */
    public static void loadWeather(Handler handler) {
        String locationName = LocationController.getInstance().getLocationName();

        String locationId = LocationController.getInstance().getLocationId();

        requestWeather(handler, locationName, locationId);

    }

    // Request weather.
    public static void requestWeather(Handler handler, String locationName,
            String locationId) {
        // WeatherRequestParams takes the id first, while this method takes the name first, so the
        // order is swapped here.
        WeatherRequestParams params = new WeatherRequestParams(locationId,
                locationName);

        // The base URL plus the path weather goes through resolveCity before the query parameters
        // are attached.
        NewsHttpUtils.get(resolveCity(UrlConstants.getApiBaseUrl() + "weather"))
                .setUrlParams(new HttpParams(params.getQuery()))
                .tag("weather").build()
                .execute(createCallback(locationId, locationName, handler));
    }

    private static HttpCallback createCallback(String locationId, String locationName, Handler
            handler) {
        return new WeatherCallback(locationId, locationName, handler);
    }

    /**
     * Returns a drawable id for a description, or 0 when the description is empty or has no
     * mapping. A description containing 转 is split on it, and the first part is tried before the
     * second. For example, 多云转晴 finds 多云, while 转晴 splits into an empty string and 晴, so the
     * second lookup finds 晴.
     */
    public static int getWeatherImageRes(String weatherDesc, ThemeMode themeType) {
        int result = 0;
        // Integer rather than int, because HashMap.get returns null on a miss; the last step turns
        // that null into 0.
        Integer imageRes = 0;
        if (!TextUtils.isEmpty(weatherDesc)) {
            // A new map is built on every call and cleared before returning, so no map is shared
            // between calls.
            HashMap<String, Integer> weatherImageMap = buildImageMap(themeType);
            if (weatherDesc.contains("转")) {
                String[] weatherTypes = weatherDesc.split("转");
                if ((weatherTypes != null) && (weatherTypes.length > 0)) {
                    imageRes = weatherImageMap.get(weatherTypes[0]);
                    if (imageRes == null) {
                        imageRes = weatherImageMap.get(weatherTypes[1]);
                    }
                }
            } else {
                // Without the separator, the whole description must equal a key exactly, ranged
                // keys such as 小雨-中雨 included.
                imageRes = weatherImageMap.get(weatherDesc);
            }
            weatherImageMap.clear();
        }
        result = (imageRes != null) ? imageRes.intValue() : result;
        return result;
    }

    /**
     * Both branches use the same keys. LIGHT picks the _day drawables and every other ThemeMode
     * picks the _night ones. Several keys share one drawable, and each ranged key joined by - maps
     * to a drawable that one of its parts also uses: 中雨-大雨 gets the same drawable as 大雨.
     */
    private static HashMap<String, Integer> buildImageMap(ThemeMode type) {
        HashMap<String, Integer> weatherImageMap = new HashMap<String, Integer>();
        if (type ==ThemeMode.LIGHT) {
            weatherImageMap.put("晴", R.drawable.weather_qing_day);
            weatherImageMap.put("多云", R.drawable.weather_duoyun_day);
            weatherImageMap.put("阴", R.drawable.weather_yin_day);
            weatherImageMap.put("阵雨", R.drawable.weather_zhenyu_day);
            weatherImageMap.put("雷阵雨", R.drawable.weather_leizhenyu_day);
            weatherImageMap.put("雷阵雨伴有冰雹", R.drawable.weather_leizhenyu_day);
            weatherImageMap.put("小雨", R.drawable.weather_xiaoyuzhongyu_day);
            weatherImageMap.put("中雨", R.drawable.weather_xiaoyuzhongyu_day);
            weatherImageMap.put("大雨", R.drawable.weather_dayu_day);
            weatherImageMap.put("暴雨", R.drawable.weather_baoyu_day);
            weatherImageMap.put("大暴雨", R.drawable.weather_baoyu_day);
            weatherImageMap.put("特大暴雨", R.drawable.weather_baoyu_day);
            weatherImageMap.put("阵雪", R.drawable.weather_zhenxue_day);
            weatherImageMap.put("小雪", R.drawable.weather_xiaoxue_day);
            weatherImageMap.put("中雪", R.drawable.weather_zhongxue_day);
            weatherImageMap.put("雨夹雪", R.drawable.weather_yujiaxue_day);
            weatherImageMap.put("大雪", R.drawable.weather_daxue_day);
            weatherImageMap.put("暴雪", R.drawable.weather_daxue_day);
            weatherImageMap.put("雾", R.drawable.weather_wu_day);
            weatherImageMap.put("冻雨", R.drawable.weather_yujiaxue_day);
            weatherImageMap.put("沙尘暴", R.drawable.weather_shachenbao_day);
            weatherImageMap.put("小雨-中雨", R.drawable.weather_xiaoyuzhongyu_day);
            weatherImageMap.put("中雨-大雨", R.drawable.weather_dayu_day);
            weatherImageMap.put("大雨-暴雨", R.drawable.weather_baoyu_day);
            weatherImageMap.put("暴雨-大暴雨", R.drawable.weather_baoyu_day);
            weatherImageMap.put("大暴雨-特大暴雨", R.drawable.weather_baoyu_day);
            weatherImageMap.put("小雪-中雪", R.drawable.weather_xiaoxue_day);
            weatherImageMap.put("中雪-大雪", R.drawable.weather_zhongxue_day);
            weatherImageMap.put("大雪-暴雪", R.drawable.weather_daxue_day);
            weatherImageMap.put("浮尘", R.drawable.weather_fuchen_day);
            weatherImageMap.put("霾", R.drawable.weather_fuchen_day);
            weatherImageMap.put("扬沙", R.drawable.weather_fuchen_day);
            weatherImageMap.put("强沙尘暴", R.drawable.weather_shachenbao_day);
        } else {
            weatherImageMap.put("晴", R.drawable.weather_qing_night);
            weatherImageMap.put("多云", R.drawable.weather_duoyun_night);
            weatherImageMap.put("阴", R.drawable.weather_yin_night);
            weatherImageMap.put("阵雨", R.drawable.weather_zhenyu_night);
            weatherImageMap.put("雷阵雨", R.drawable.weather_leizhenyu_night);
            weatherImageMap.put("雷阵雨伴有冰雹", R.drawable.weather_leizhenyu_night);
            weatherImageMap.put("小雨", R.drawable.weather_xiaoyuzhongyu_night);
            weatherImageMap.put("中雨", R.drawable.weather_xiaoyuzhongyu_night);
            weatherImageMap.put("大雨", R.drawable.weather_dayu_night);
            weatherImageMap.put("暴雨", R.drawable.weather_baoyu_night);
            weatherImageMap.put("大暴雨", R.drawable.weather_baoyu_night);
            weatherImageMap.put("特大暴雨", R.drawable.weather_baoyu_night);
            weatherImageMap.put("阵雪", R.drawable.weather_zhenxue_night);
            weatherImageMap.put("小雪", R.drawable.weather_xiaoxue_night);
            weatherImageMap.put("中雪", R.drawable.weather_zhongxue_night);
            weatherImageMap.put("雨夹雪", R.drawable.weather_yujiaxue_night);
            weatherImageMap.put("大雪", R.drawable.weather_daxue_night);
            weatherImageMap.put("暴雪", R.drawable.weather_daxue_night);
            weatherImageMap.put("雾", R.drawable.weather_wu_night);
            weatherImageMap.put("冻雨", R.drawable.weather_yujiaxue_night);
            weatherImageMap.put("沙尘暴", R.drawable.weather_shachenbao_night);
            weatherImageMap.put("小雨-中雨", R.drawable.weather_xiaoyuzhongyu_night);
            weatherImageMap.put("中雨-大雨", R.drawable.weather_dayu_night);
            weatherImageMap.put("大雨-暴雨", R.drawable.weather_baoyu_night);
            weatherImageMap.put("暴雨-大暴雨", R.drawable.weather_baoyu_night);
            weatherImageMap.put("大暴雨-特大暴雨", R.drawable.weather_baoyu_night);
            weatherImageMap.put("小雪-中雪", R.drawable.weather_xiaoxue_night);
            weatherImageMap.put("中雪-大雪", R.drawable.weather_zhongxue_night);
            weatherImageMap.put("大雪-暴雪", R.drawable.weather_daxue_night);
            weatherImageMap.put("浮尘", R.drawable.weather_fuchen_night);
            weatherImageMap.put("霾", R.drawable.weather_fuchen_night);
            weatherImageMap.put("扬沙", R.drawable.weather_fuchen_night);
            weatherImageMap.put("强沙尘暴", R.drawable.weather_shachenbao_night);
        }
        return weatherImageMap;
    }

    /**
     * Loads the cached WeatherList for the location and returns the first entry whose date equals
     * today. If none matches, it returns the last entry, so with three non-matching entries it
     * returns the third. Returns null when nothing is cached or the list is empty; any exception
     * is logged and the method returns whatever entry was found before it.
     */
    @SuppressLint("SimpleDateFormat")
    public static WeatherList.WeatherEntity getTodayWeather(Context context, String locationName,
            String locationID) {
        WeatherList.WeatherEntity weatherEntity = null;
        try {
            CacheStore cacheStore = CacheStore.getInstance(context);
            WeatherList weatherList = cacheStore.load(locationID, locationName);
            if (weatherList != null && weatherList.size() > 0) {
                ArrayList<WeatherList.WeatherEntity> entities = weatherList.getWeather();
                int entitiesCount = entities.size();
                // SimpleDateFormat uses the device's default time zone, so today means the local
                // calendar day, and entry dates must use this exact yyyy-MM-dd form to match.
                String todayDateString = new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date());
                for (int i = 0; i < entitiesCount; i++) {
                    if (entities.get(i).getDate().equals(todayDateString)) {
                        weatherEntity = entities.get(i);
                        break;
                    }
                }
                // No entry for today: fall back to the last one.
                if (weatherEntity == null) {
                    weatherEntity = entities.get(entitiesCount - 1);
                }
                // The list-level day and night images are copied onto the chosen entry, so callers
                // need only the entry.
                weatherEntity.setImage(weatherList.getImage());
                weatherEntity.setNightImage(weatherList.getNightimage());
                weatherList.clear();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return weatherEntity;
    }

    /**
     * Returns what the UrlBuilder built on the application instance makes of the given URL, and
     * requestWeather sends exactly that.
     */
    private static String resolveCity(String url) {
        return UrlBuilder.getInstance(NewsApplication.getInstance()).build(url);
    }
}
