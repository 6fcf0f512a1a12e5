/*
 * Builds the query for the area-list request, carrying the given id under the key "id".
 */
package com.baidu.news.city;

import com.baidu.news.request.BodyParams;

public class AreaConfRequest extends BodyParams {
    public AreaConfRequest(String id) {
        addQuery("id", id);
    }
}
