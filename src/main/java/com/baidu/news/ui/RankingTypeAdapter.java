/*
 * Adds nothing to SimpleAdapter: each map in data becomes one row of the resource layout, with the
 * values under the keys in from placed into the view ids in to.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** 记者排行榜分类弹框的列表：每行一个分类名 */
public class RankingTypeAdapter extends SimpleAdapter {

    public RankingTypeAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
