/*
 * Carries an error code with a city list.
 */
package com.baidu.news.af.api;

import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class ItemListResponse extends BaseResult {
    public ArrayList<City> items = null;
    public String text = null;

    /**
     * text is not set here and stays null.
     */
    public ItemListResponse(int errorCode, ArrayList<City> items) {
        super(errorCode);
        this.items = items;
    }

}
