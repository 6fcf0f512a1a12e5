/*
 * Shows the playing channel's radios in a ListView with a "more" footer, and lets the player drive
 * the panel from outside. setHistoryList, setCurrentNid and setBackgroundDrawable may be called
 * before or after the view exists: each stores its value, and onCreateView applies what was
 * stored. Tapping a radio plays it through RadioManager, posts a START event on the default
 * EventBus and calls the close listener. The footer asks RadioDataManager for the next page, with
 * this fragment as the callback.
 */
package com.baidu.news.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.events.RadioPlayAction;
import com.baidu.news.events.RadioPlayEvent;
import com.baidu.news.media.RadioDataManager;
import com.baidu.news.media.RadioManager;
import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.news.model.RadioTopic;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The player's history panel: the radios of the playing channel (arguments "channel_id" and
 * "audio_topic"), the one playing marked. A tapped radio plays; "more" loads the list's next page
 * and tells the player with HISTORY_NEXT_PAGE_OK.
 */
public class RadioHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, RadioDataManager.RadioListCallback {

    /**
     * The adapter shares this instance, so updates must change it in place rather than replace it.
     */
    private final ArrayList<RadioModel> historyList = new ArrayList<RadioModel>();
    private String currentNid;
    private View.OnClickListener closeListener;
    private Drawable background;
    private View rootView;
    private TextView moreView;
    private RadioListAdapter adapter;
    private RadioTopic topic;
    private String channelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topic = getArguments().getParcelable("audio_topic");
        channelId = getArguments().getString("channel_id");
        rootView = inflater.inflate(R.layout.radio_history_fragment, container, false);
        if (background != null) {
            rootView.setBackgroundDrawable(background);
        }
        rootView.findViewById(R.id.radio_history_close).setOnClickListener(this);
        ListView list = (ListView) rootView.findViewById(R.id.radio_history_list);
        moreView = (TextView) inflater.inflate(R.layout.radio_list_more, list, false);
        moreView.setOnClickListener(this);
        // The footer shows only when a topic is known and the manager reports more radios for its
        // title.
        moreView.setVisibility(topic != null && RadioDataManager.getInstance().hasMore(topic.title)
                ? View.VISIBLE : View.GONE);
        list.addFooterView(moreView);
        adapter = new RadioListAdapter(getActivity(), historyList, R.color.color_white);
        adapter.setCurrentNid(currentNid);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return rootView;
    }

    public void setHistoryList(ArrayList<RadioModel> list) {
        historyList.clear();
        // The contents are copied from list, which must not be null; the old entries are dropped
        // first.
        historyList.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ArrayList<RadioModel> getHistoryList() {
        return historyList;
    }

    public void setCurrentNid(String nid) {
        currentNid = nid;
        if (adapter != null) {
            adapter.setCurrentNid(nid);
        }
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
        if (rootView != null) {
            rootView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer and the close button have this listener, so every other click reaches
        // closeListener.
        if (v == moreView) {
            if (topic != null) {
                // Without a topic the footer does nothing. Otherwise it shows loading until one of
                // the list callbacks resets its text.
                moreView.setText(R.string.radio_loading);
                RadioDataManager.getInstance().loadRadioList(topic.title, true, this);
            }
        } else if (closeListener != null) {
            closeListener.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits at position historyList.size(), so positions at or past the list size do
        // not map to a radio.
        if (position >= historyList.size()) {
            return;
        }
        RadioModel radio = historyList.get(position);
        RadioManager.getInstance().play(radio);
        RadioPlayEvent event = new RadioPlayEvent();
        event.action = RadioPlayAction.START;
        event.model = radio;
        event.topic = topic;
        EventBus.getDefault().post(event);
        // The new radio is marked as current before the panel is closed.
        setCurrentNid(radio.getNid());
        if (closeListener != null) {
            closeListener.onClick(view);
        }
    }

    @Override
    public void onRadioListLoaded(String topicName, ArrayList<RadioModel> list, boolean hasMore) {
        // The callback may arrive after the fragment is detached; its views are then no longer
        // shown, so they are left alone.
        if (!isAdded()) {
            return;
        }
        moreView.setText(R.string.radio_more);
        moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        // The whole channel list is taken from the manager, not only the page just loaded.
        setHistoryList(RadioDataManager.getInstance().getChannelRadios(topicName, channelId));
        RadioPlayEvent event = new RadioPlayEvent();
        event.action = RadioPlayAction.HISTORY_NEXT_PAGE_OK;
        event.topic = topic;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRadioListFailed(String topicName, Throwable error) {
        if (isAdded()) {
            // The list stays as it was; the footer keeps its click listener, so tapping it again
            // retries.
            moreView.setText(R.string.common_error_retry);
        }
    }
}
