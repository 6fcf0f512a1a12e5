/*
 * Builds the URL of the articles page, adding query flags for night mode and logging.
 */
package com.baidu.news.dynamicso;

import com.baidu.news.ServerConfig;
import com.baidu.news.developer.DebugConfig;

public class ArticlesUrlBuilder {
    public static String getArticlesUrl(boolean hasNightExtra) {
        if ("release".equals("debug")) {
            String config = DebugConfig.getFeConfig();
            if (config.equals("local")) {
                return buildLocalUrl(hasNightExtra);
            } else if (config.equals("input")) {
                return buildDevUrl(hasNightExtra);
            }
        }

        return buildLocalUrl(hasNightExtra);
    }

    private static String buildDevUrl(boolean hasNightExtra) {
        String ip = DebugConfig.getFeInputAddress();
        return "http://" + ip + ":" + "8080/views/articles.html" + (hasNightExtra ? "" : "?nightMode=0");
    }

    /**
     * With configVersion 1, false gives "...articles.min.html?nightMode=0" and true gives no
     * query. With any other configVersion, false gives "?nightMode=0&showlog=0" and true gives
     * "?showlog=0". The separator depends on whether nightMode was already appended.
     */
    private static String buildLocalUrl(boolean hasNightExtra) {
        return "file:///android_asset/feed/articles.min.html"
                + (hasNightExtra ? "" : "?nightMode=0")
                + (ServerConfig.configVersion == 1 ? "" : (hasNightExtra ? "?" : "&") + "showlog=0");
    }
}
