package com.baidu.news.vspush;

import com.baidu.common.LogUtil;
import com.baidu.news.push.PushMessageBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push parsed from json text
 */
public class PushMessage extends PushMessageBase {

  public PushMessage(final JSONObject json) throws JSONException {
    parse(json);
  }

  /**
   * A null json leaves the fields untouched. Missing keys give an empty string, or the defaults
   * "1" and "0".
   */
  public void parse(final JSONObject json) {
    if (json != null) {
      LogUtil.logLong("PushMessage", "PushMessage_parseJson:" + json.toString());
      pushType = json.optString("type");
      title = json.optString("news_id");
      displayType = json.optString("common_push_type", "1");
      url = json.optString("task_id", "0");
    }
  }
}
