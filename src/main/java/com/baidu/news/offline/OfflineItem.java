/*
 * Wraps a navigation item for the offline list, together with a selection flag, a progress code
 * and a position. It is built either from a NavigateItem or from JSON. JSON is parsed into an item
 * only at position 1, and toJson serializes the item only at position 1. At other positions the
 * JSON constructor leaves item null and toJson returns an empty object. Equality compares only the
 * wrapped items and is false whenever either item is missing.
 */
package com.baidu.news.offline;

import com.baidu.news.model.NavigateItem;

import org.json.JSONObject;

/**
 * 缓存项
 *
 */
public class OfflineItem {

    /**
     * 是否选择
     */
    private boolean selected = false;

    /**
     * 当前下载状态
     */
    private int progress = -1;

    private int position;
    /**
     * 项的信息
     */
    public NavigateItem item;

    /**
     * 构造器
     *
     * @param p 位置
     * @param n 导航栏的item
     */
    public OfflineItem(int p, NavigateItem n) {
        position = p;
        item = n;
    }

    /**
     * 构造器
     *
     * @param p 位置
     * @param j 项的json信息
     */
    public OfflineItem(int p, JSONObject j) {
        position = p;
        parseItem(j);
    }

    /**
     * Returns -1 unless the value is changed. The adapter shows the checkbox for -1, and the
     * finished, downloading or waiting label for 1, 4 or 7.
     */
    public int getProgress() {
        return progress;

    }

    /**
     * 是否选择
     *
     * @return 选择的标志
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置是否选择的标志
     *
     * @param select 状态
     */
    public void setSelected(boolean select) {
        selected = select;
    }

    /**
     * 得到位置
     *
     * @return 位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 获取sidebar项的标题
     *
     * @return item的标题
     */
    public String getTitle() {
        if (item != null) {
            return item.name;
        }
        return "";
    }

    /**
     * The adapter compares this id with DownloadProgress.getTopicNo to find the row being
     * downloaded. With no item it returns -1.
     */
    public int getItemId() {
        if (item != null) {
            return item.newsType;
        }
        return -1;
    }

    /**
     * 获取json对象
     *
     * @return json对象
     */
    public JSONObject toJson() {
        // A missing item yields null rather than an empty object, so callers must handle both
        // results.
        if (item == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            // If the item's own toJson returns null, the empty object built above is returned
            // instead.
            if (position == 1) {
                if (item != null) {
                    JSONObject rtn = item.toJson();
                    if (rtn != null) {
                        json = rtn;
                    }
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    private void parseItem(JSONObject j) {
        if (j == null) {
            return;
        }
        try {
            // Only position 1 builds a NavigateItem. If that constructor throws, the exception is
            // printed and item stays null.
            if (position == 1) {
                item = new NavigateItem(j);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof OfflineItem)) {
            return false;
        }
        OfflineItem i = (OfflineItem) o;
        // Instances without items are never equal, not even an item-less instance compared with
        // itself.
        if (item == null || i.item == null) {
            return false;
        } else {
            return item.equals(i.item);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns only the selection flag as text, "true" or "false".
     */
    @Override
    public String toString() {
        return String.valueOf(selected);
    }
}
