/*
 * Named event carrying a query string, supplied at construction.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;

public class QueryEvent extends NamedObject {
    public QueryEvent(String query) {
        this.query = query;
    }

    public String query;
}
