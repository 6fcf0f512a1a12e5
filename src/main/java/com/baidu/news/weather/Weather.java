/*
 * Gson target for a weather reply: the errno kept as text, and data holding the WeatherList that
 * WeatherCallback posts to its handler.
 */
package com.baidu.news.weather;

public class Weather {

    private WeatherList data;

    /**
     * Kept as text here, while WeatherCallback reads the same errno as an int from the raw JSON.
     */
    private String errno;

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder();
        json.append("errno:").append(errno).append(" data:")
                .append(data.toString());
        return json.toString();
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public WeatherList getData() {
        return data;
    }

    public void setData(WeatherList data) {
        this.data = data;
    }
}
