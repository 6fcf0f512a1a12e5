/*
 * Turns a JSON response body into a ChosenListResponse that carries the errno value, the city list
 * parsed from "data" and the raw text.
 */
package com.baidu.news.af.api;

import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChosenListParser extends ResponseParser {

    @Override
    public BaseResult parse(String string) throws Throwable {
        JSONObject jobject = new JSONObject(string);

        // optInt yields 0 when "errno" is missing or not numeric.
        int errNo = jobject.optInt("errno");
        if (jobject.has("data")) {

            JSONObject jData = jobject.getJSONObject("data");
            ArrayList<City> items = NewsJsonUtil.parseAreas(jData);
            return new ChosenListResponse(errNo, items, string);
        } else {
            // Without "data" the list is empty rather than null.
            return new ChosenListResponse(errNo, new ArrayList<City>(), string);
        }
    }

}
