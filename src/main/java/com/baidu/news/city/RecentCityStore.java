/*
 * Keeps up to three recently chosen cities in one preference string, newest first. saveRecent
 * reads the current list through loadRecent and puts the new city at the front. It then writes the
 * entries back as comma-joined id_name_hasMore triples, which loadRecent splits again on the next
 * read.
 */
package com.baidu.news.city;

import com.baidu.news.NewsApplication;
import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

/**
 * 最近选择城市的存取
 */
public class RecentCityStore {
    /**
     * 保存最近选择的城市，最多保留3个
     */
    public static void saveRecent(City city) {
        if (city == null) {
            return;
        }

        ArrayList<City> models = loadRecent();
        // A city already in the list, matched by City.equals on id or name, leaves the stored
        // order unchanged and nothing is written.
        if (models.size() > 0 && models.contains(city)) {
            return;
        }

        // Dropping the last, oldest entry before inserting keeps the list at three; for example,
        // [B, C, D] plus A becomes [A, B, C].
        if (models.size() == 3) {
            models.remove(2);
        }

        models.add(0, city);
        StringBuffer sb = new StringBuffer();

        // All but the last entry are followed by a comma, so the saved string has no trailing
        // separator.
        for (int i = 0; i < models.size() - 1; i++) {
            sb.append(formatCity(models.get(i)));
            sb.append(",");
        }

        sb.append(formatCity(models.get(models.size() - 1)));

        AppUtils.setPreferenceString(NewsApplication.getInstance(), "recentchoosedcities", sb.toString());
    }

    private static String formatCity(City city) {
        // City("11", "Shanghai", true) becomes "11_Shanghai_true"; loadRecent reads the flag back
        // by comparing the third field with "true".
        return city.id + "_" + city.name + "_" + city.hasMore;
    }

    /**
     * 读取最近选择的城市
     */
    public static ArrayList<City> loadRecent() {
        ArrayList<City> cityList = new ArrayList<City>();
        String text = AppUtils.getPreferenceString(NewsApplication.getInstance(), "recentchoosedcities");
        if (text != null) {
            String[] strs = text.split(",");
            if (strs != null && strs.length > 0) {
                for (String str : strs) {
                    String[] values = str.split("_");
                    if (values.length > 2) {
                        City item = new City(values[0], values[1], "true".equals(values[2]) ? true : false);
                        cityList.add(item);
                    } else {
                        // An entry with fewer than three fields clears the whole stored string,
                        // while entries already parsed in this call are still returned. An empty
                        // stored string splits into one empty entry and so also ends up here.
                        AppUtils.setPreferenceString(NewsApplication.getInstance(), "recentchoosedcities", "");
                    }
                }
            }
        }

        return cityList;
    }


}
