/*
 * Gson type token for Weather; WeatherCallback creates one, passing itself, to get the parse type.
 */
package com.baidu.news.weather;

import com.google.gson.reflect.TypeToken;

class WeatherTypeToken extends TypeToken<Weather> {
    final WeatherCallback callback;

    WeatherTypeToken(final WeatherCallback callback) {
        this.callback = callback;
    }
}
