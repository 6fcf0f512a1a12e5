/*
 * Builds a request body for the news whose ids are given in nids, adding device ids, a network
 * flag, version "2" and an optional compressed token list.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.model.NewsToken;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * 用于获取新闻列表的请求
 * 
 * 
 */
public class NewsIdsRequest2 extends BodyParams {

	public NewsIdsRequest2(String nids, int load_count,
			ArrayList<NewsToken> newsRankToken, boolean isWifi) {
		// Concatenating with "" turns a null nids into the text "null" instead of passing null.
		addBody("nids", nids + "");
		// "1" when isWifi is set, otherwise the network flag detected by AppUtils.
		addBody("wf", isWifi ? "1" : AppUtils.getNetworkFlag());
		addBody("mid", AppUtils.getDeviceMacId(NewsApplication.getContext()));
		addBody("ver", "2");
		addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));
		// 需要在后台排掉的新闻token（摘要）
		try {
			// Failures while joining or compressing are printed and only drop the token field.
			String tokens = AppUtils.joinKeyPairs(newsRankToken);

			String compressTokens = AppUtils.gzipCompress(tokens);
			if (!AppUtils.isEmpty(compressTokens)) {
				addBody("token", compressTokens);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

}
