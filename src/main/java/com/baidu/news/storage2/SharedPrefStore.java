/*
 * Backs PrefStore with the shared preferences file "news", reading through one SharedPreferences
 * and writing through one long-lived editor. Put calls only stage changes on that editor, so
 * nothing reaches the file or the getters until commit succeeds. String lists are joined into one
 * string with "|" and split back on read.
 */
package com.baidu.news.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Use shared preference to save news data.
 */
public class SharedPrefStore implements PrefStore {

  private static SharedPrefStore instance = null;

  private SharedPreferences prefs = null;

  /**
   * The editor is created once and reused, so changes staged by all callers build up until the
   * next commit.
   */
  private SharedPreferences.Editor editor = null;

  SharedPrefStore(final Context ctx) {
    // Multi-process mode is used on platform versions after Froyo; plain private mode is used
    // otherwise.
    final int mode = Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
        : Context.MODE_PRIVATE;
    prefs = ctx.getSharedPreferences("news", mode);
    editor = prefs.edit();
  }

  @Override
  public void release() {
    instance = null;
  }

  @Override
  public boolean putString(final String key, final String value) {
    // Editor put methods return the same editor, so this reports true once the value is staged.
    return (editor.putString(key, value) != null);
  }

  @Override
  public boolean putStringList(final String key, final ArrayList<String> value) {
    // A null or empty list is stored as an empty string, which getStringList later reads back as
    // null.
    if (value == null || value.size() <= 0) {
      return editor.putString(key, "") != null;
    }

    String data = value.get(0);

    final int len = value.size();
    // Items are joined with "|", so ["a","b","c"] becomes "a|b|c"; an item must not contain "|"
    // itself, or it splits apart on read.
    for (int i = 1; i < len; i++) {
      data += "|" + value.get(i);
    }

    return (editor.putString(key, data) != null);
  }

  @Override
  public ArrayList<String> getStringList(final String key, final String defaultValue) {
    final String datas = prefs.getString(key, defaultValue);
    if (!TextUtils.isEmpty(datas)) {
      // The bar is escaped because split takes a regular expression; split also drops trailing
      // empty items, so "a||" gives ["a"].
      final String[] values = datas.split("\\|");
      final int len = values.length;

      final ArrayList<String> valueList = new ArrayList<String>();

      for (int i = 0; i < len; i++) {
        valueList.add(values[i]);
      }

      return valueList;
    } else {
      return null;
    }

  }

  @Override
  public boolean commit() {
    boolean ret = false;
    // The commit is tried at most twice: a failed first attempt is repeated once, and false comes
    // back only if both attempts fail.
    int retry = 2;
    while (retry > 0) {
      ret = editor.commit();
      if (ret) {
        break;
      }

      retry--;
    }

    return ret;
  }

  @Override
  public boolean putBoolean(final String key, final boolean value) {
    return (editor.putBoolean(key, value) != null);
  }

  @Override
  public boolean putInt(final String key, final int value) {
    return (editor.putInt(key, value) != null);
  }

  @Override
  public boolean putLong(final String key, final long value) {
    return (editor.putLong(key, value) != null);
  }

  @Override
  public boolean remove(final String key) {
    return (editor.remove(key) != null);
  }

  @Override
  public boolean contains(final String key) {
    // Reads go to prefs, so values that are staged but not yet committed are not seen here.
    return prefs.contains(key);
  }

  @Override
  public boolean getBoolean(final String key, final boolean defaultValue) {
    return prefs.getBoolean(key, defaultValue);
  }

  @Override
  public int getInt(final String key, final int defaultValue) {
    return prefs.getInt(key, defaultValue);
  }

  @Override
  public long getLong(final String key, final long defaultValue) {
    return prefs.getLong(key, defaultValue);
  }

  @Override
  public String getString(final String key, final String defaultValue) {
    return prefs.getString(key, defaultValue);
  }
}
