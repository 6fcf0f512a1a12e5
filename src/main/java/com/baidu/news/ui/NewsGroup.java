/*
 * Holds a name with a list of City entries; the constructor replaces the default empty list.
 */
package com.baidu.news.ui;

import com.baidu.news.city.CityRepositoryImpl.City;

import java.util.ArrayList;

public class NewsGroup {
    public String name;
    public ArrayList<City> newsList = new ArrayList<>();

    public NewsGroup(String name, ArrayList<City> list) {
        this.name = name;
        this.newsList = list;
    }
}
