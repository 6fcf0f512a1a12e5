// Stand-in for the user feedback SDK: the rows of a feedback thread, one text each.
package com.baidu.ufosdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.ufosdk.util.DensityUtils;

class FeedbackAdapter extends BaseAdapter {
    private final Context context;
    private final FeedbackActivity activity;

    FeedbackAdapter(Context context, FeedbackActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtils.dip2px(context, 12f);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(16f);
        row.setTextColor(0xff333333);
        row.setText(String.valueOf(getItem(position)));
        return row;
    }
}
