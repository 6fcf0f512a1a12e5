/*
 * Result built by ChosenListParser: errno goes to BaseResult, and the parsed city list and raw
 * JSON are kept in public fields.
 */
package com.baidu.news.af.api;

import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class ChosenListResponse extends BaseResult {

    public String json = "";

    public ArrayList<City> items = new ArrayList<City>();

    public ChosenListResponse(int errorCode, ArrayList<City> items, String source) {
        super(errorCode);
        this.items = items;
        json = source;
    }
}
