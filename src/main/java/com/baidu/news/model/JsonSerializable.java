/*
 * Lets a model produce its own JSONObject form through toJson.
 */
package com.baidu.news.model;

import org.json.JSONObject;

public interface JsonSerializable {

    public JSONObject toJson();

}
