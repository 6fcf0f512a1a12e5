/*
 * Wraps an ordered list of Channel objects that is built from a JSON array and turned back into
 * one. Each array element becomes a Channel in the same position, and toJsonArray emits one object
 * per channel in list order.
 */
package com.baidu.news.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelList {
    public ArrayList<Channel> channels = new ArrayList<Channel>();

    /**
     * Starts with an empty list for callers to fill.
     */
    public ChannelList() {
        
    }
    
    public ChannelList(JSONArray json) {
        for (int i = 0, size = json.length(); i < size; i++) {
            try {
                JSONObject object = json.getJSONObject(i);
                Channel channel = new Channel(object);
                channels.add(channel);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (Channel channel : channels) {
            jsonArray.put(channel.toJson());
        }
        return jsonArray;
    }
}
