/*
 * Renders each RadioModel as a radio_list_item row. The owner calls setCurrentNid with the nid of
 * the playing radio; that stores the nid and refreshes the list, so getView recolours every title
 * against it.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.model.RadioList.RadioModel;

import java.util.List;

/**
 * Rows of radios: the title, with the channel and duration under it; the radio playing (by nid) is
 * marked in the playing colour.
 */
class RadioListAdapter extends ArrayAdapter<RadioModel> {

    private final int titleColor;
    /**
     * Nid of the radio to highlight. TextUtils.equals treats two nulls as equal, so while this is
     * null any radio whose nid is also null is highlighted.
     */
    private String currentNid;

    /**
     * titleColor is a colour resource id, not a colour value, because getView resolves it through
     * getResources().getColor.
     */
    RadioListAdapter(Context context, List<RadioModel> radios, int titleColor) {
        super(context, R.layout.radio_list_item, radios);
        this.titleColor = titleColor;
    }

    void setCurrentNid(String nid) {
        currentNid = nid;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when given, so every view in it must be set on each call or
        // it would keep another radio's text and colour.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.radio_list_item, parent, false);
        RadioModel radio = getItem(position);
        TextView title = (TextView) row.findViewById(R.id.radio_item_title);
        title.setText(radio.getTitle());
        title.setTextColor(getContext().getResources().getColor(
                TextUtils.equals(currentNid, radio.getNid()) ? R.color.radio_playing_title : titleColor));
        ((TextView) row.findViewById(R.id.radio_item_info)).setText(
                radio.getChannel_name() + "  " + radio.getDuration());
        return row;
    }
}
