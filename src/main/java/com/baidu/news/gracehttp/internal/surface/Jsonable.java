package com.baidu.news.gracehttp.internal.surface;

import org.json.JSONObject;

/**
 * json和bean相互转换
 */
public interface Jsonable<T> {

    /**
     * json数据转bean
     *
     * @param jsonObject json数据
     * @return bean实体
     */
    T toModel(JSONObject jsonObject);

    /**
     * bean转json
     *
     * @return json实体
     */
    JSONObject toJson();
}
