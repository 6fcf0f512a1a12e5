package com.baidu.news.vspush;

import com.baidu.common.LogUtil;
import com.baidu.news.push.PushMessageBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push parsed from json text
 */
public class PushMessage extends PushMessageBase {

  /** id of what the message opens: a news id (type 1) or a page's id (type 2) */
  public String target = "";

  /** the text shown in the notification */
  public String message;

  /** 1 opens a news, 2 opens a web page at adUrl */
  public int type;

  public String adUrl;

  public PushMessage(final JSONObject json) throws JSONException {
    parse(json);
  }

  /**
   * A null json leaves the fields untouched. Missing keys give an empty string, or the defaults
   * "1" and "0"; a missing "ext" object throws.
   */
  public void parse(final JSONObject json) throws JSONException {
    if (json != null) {
      LogUtil.logLong("PushMessage", "PushMessage_parseJson:" + json.toString());
      pushType = json.optString("type");
      title = json.optString("news_id");
      displayType = json.optString("common_push_type", "1");
      url = json.optString("task_id", "0");
      message = json.optString("message");
      JSONObject ext = json.getJSONObject("ext");
      type = ext.optInt("type");
      target = ext.optString("target");
      adUrl = ext.optString("url");
    }
  }

  public String getTarget() {
    return target;
  }
}
