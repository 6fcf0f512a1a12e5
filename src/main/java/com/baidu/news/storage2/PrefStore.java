/*
 * Declares a typed key-value preference store. Each read takes a default that is returned when the
 * key is absent, each write reports a boolean, commit persists staged writes, and a string list is
 * held as one string.
 */
package com.baidu.news.storage2;

import com.baidu.news.api.ReleasableService;

import java.util.ArrayList;

/**
 * Interface definition for preference storage
 */
public interface PrefStore extends ReleasableService {

  public boolean getBoolean(String key, boolean defaultValue);

  public int getInt(String key, int defaultValue);

  public long getLong(String key, long defaultValue);

  public String getString(String key, String defaultValue);

  public boolean contains(String key);

  public boolean remove(String key);

  public boolean putString(String key, String value);

  public boolean putBoolean(String key, boolean value);

  public boolean putInt(String key, int value);

  public boolean putLong(String key, long value);

  public boolean putStringList(String key, ArrayList<String> value);

  /**
   * The default is a raw stored string, not a list; it is split the same way as a stored value.
   */
  public ArrayList<String> getStringList(String key, String defaultValue);

  public boolean commit();
}
