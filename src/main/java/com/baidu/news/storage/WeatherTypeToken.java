/*
 * Captures the Weather type for Gson so that getWeather can pass getType() to fromJson; it also
 * holds the table that created it.
 */
package com.baidu.news.storage;

import com.baidu.news.weather.Weather;
import com.google.gson.reflect.TypeToken;

/**
 * TypeToken for WeatherTable
 * 
 */
class WeatherTypeToken extends TypeToken<Weather> {
    final WeatherTable table;

    WeatherTypeToken(WeatherTable weatherTable) {
        table = weatherTable;
    }
}
