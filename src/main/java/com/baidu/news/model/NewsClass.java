/*
 * Topic of kind "focus" whose id is also its topic id, and whose display name is looked up by that
 * id in NewsConstants.classNames.
 */
package com.baidu.news.model;

import com.baidu.news.NewsConstants;

public class NewsClass extends Topic{
    public String id;
    public String name;
    
    public NewsClass(String id) {
        this.id = id;
        name = NewsConstants.classNames.get(id);
    }
    
    @Override
    public String getTopicId() {
        return id;
    }
    
    @Override
    public String getKind() {
        return "focus";
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
}
