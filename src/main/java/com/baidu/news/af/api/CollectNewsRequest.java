/*
 * Builds the body for fetching a page of favorited news. wf is fixed at "1" and the page size pn
 * at "20"; time and bduss come from the caller, along with the tokens that are compressed into an
 * optional token field.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.model.NewsToken;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class CollectNewsRequest extends BodyParams {

    public CollectNewsRequest(String time, String bduss,
            ArrayList<NewsToken> newsRankToken) {
        addBody("wf", "1");
        addBody("time", time);
        addBody("pn", "20");
        addBody("bduss", bduss);
        // 需要在后台排掉的新闻token（摘要）
        try {
            // Failures while joining or compressing are printed and only drop the token field; the
            // remaining fields are still added.
            String tokens = AppUtils.joinKeyPairs(newsRankToken);
            String compressTokens = AppUtils.gzipCompress(tokens);
            if (!AppUtils.isEmpty(compressTokens)) {
                addBody("token", compressTokens);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        addBody("pd", "newsplus");
        addBody("sv",
                AppUtils.getVersionName(NewsApplication.getContext()));
    }

}
