package com.baidu.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * url工具
 */
public class UrlUtil {

    /**
     * 把参数按顺序拼成 a=1&b=2 形式的query，值原样拼接（调用方负责编码），空值记为空串
     */
    public static String buildQuery(List<NameValuePair> parameters) {
        StringBuilder builder = new StringBuilder();
        if (parameters == null) {
            return "";
        }
        for (NameValuePair pair : parameters) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(pair.getName()).append('=');
            if (pair.getValue() != null) {
                builder.append(pair.getValue());
            }
        }
        return builder.toString();
    }
}
