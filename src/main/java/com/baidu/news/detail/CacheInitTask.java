package com.baidu.news.detail;

import android.util.Pair;

import com.baidu.common.LogUtil;
import com.baidu.news.model.NewsToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds indexMap from dataStore, with one token list per stored topic key.
 */
class CacheInitTask implements Runnable {

  final DetailRepositoryImpl owner;

  CacheInitTask(DetailRepositoryImpl owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void run() {
    long beforeInit = System.currentTimeMillis();

    List<Pair<String, String>> lists = owner.dataStore.loadAll();

    for (Pair<String, String> token : lists) {
      String key = token.first;
      String json = token.second;

      ArrayList<NewsToken> value = new ArrayList<NewsToken>();


      // The list is put into the map after parsing, so no other thread sees it while it is
      // filled. Malformed JSON leaves the topic with only the tokens read before the error,
      // possibly none.
      try {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {

          JSONObject o = array.getJSONObject(i);
          value.add(new NewsToken(o));
        }
      } catch (JSONException e) {
        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
      }
      owner.indexMap.put(key, value);

      LogUtil.logLong(DetailRepositoryImpl.TAG, "init key = " + key + ",index size = " + value.size());
    }

    // Tells dataStore loading is finished, even when some entries failed to parse.
    owner.dataStore.deleteExceedDingCai();
    long afterInit = System.currentTimeMillis();
    long duration = afterInit - beforeInit;
    LogUtil.logLong(DetailRepositoryImpl.TAG, "detail manager init duration = " + duration);
  }

}
