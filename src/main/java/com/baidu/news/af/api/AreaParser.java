/*
 * Turns a JSON area reply into an ItemListResponse. The top-level errno is copied, and each object
 * in data.area becomes a City built from its id, name, address and type fields, with true as the
 * last argument. If the text is not valid JSON, parse logs the stack trace and returns null
 * instead of throwing.
 */
package com.baidu.news.af.api;

import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.request.ResponseParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaParser extends ResponseParser {
    private static final String TAG = "bf";
    
    @Override
    public ItemListResponse parse(String content) {
        
        ItemListResponse result = null;
        try {
            JSONObject json = new JSONObject(content);
            int errno = json.optInt("errno");
            ArrayList<City> items = new ArrayList<City>();          
            
            // A missing data or area key is not an error: the result still carries errno, with an
            // empty list.
            if(json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                if(data != null && data.has("area")) {
                    JSONArray arr = data.optJSONArray("area");
                    int count = arr.length();
                    for(int i=0; i<count; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        String name = obj.optString("name");
                        String type = obj.optString("type");
                        String cityCode = obj.optString("id");
                        String parentCode = obj.optString("address");
                        // optString yields an empty string for an absent key, so an entry without
                        // id or address still becomes a City rather than being skipped.
                        items.add(new City(cityCode, name, parentCode, type, true));
                    }
                }
            }
            result = new ItemListResponse(errno, items);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        
        return result;
    }
}
