package com.baidu.news.weather;

import java.util.ArrayList;

/**
 * The weather of one place as the server sends it: the day by day entries and the background
 * images for the day and night themes. Gson fills it from the "data" object of the response.
 */
public class WeatherList {

    private ArrayList<WeatherEntity> weather = new ArrayList<WeatherEntity>();

    private String image;

    private String nightimage;

    public ArrayList<WeatherEntity> getWeather() {
        return weather;
    }

    public String getImage() {
        return image;
    }

    public String getNightimage() {
        return nightimage;
    }

    public int size() {
        return weather.size();
    }

    public void clear() {
        weather.clear();
    }

    @Override
    public String toString() {
        return "weather:" + weather + " image:" + image + " nightimage:" + nightimage;
    }

    /**
     * The weather of one day.
     */
    public static class WeatherEntity {

        private String weather;

        private String temperature;

        private String currenttemp;

        private String image;

        private String nightImage;

        private String date;

        public String getDate() {
            return date;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getCurrenttemp() {
            return currenttemp;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNightImage() {
            return nightImage;
        }

        public void setNightImage(String nightImage) {
            this.nightImage = nightImage;
        }

        @Override
        public String toString() {
            return "{weather:" + weather + " temperature:" + temperature + " currenttemp:" + currenttemp + "}";
        }
    }
}
