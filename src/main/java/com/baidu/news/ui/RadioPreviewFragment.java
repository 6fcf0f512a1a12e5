/*
 * Shows a topic's radios in a list with a "more" footer, fetching them through
 * RadioDataManager.loadRadioList with this fragment as the callback. onCreateView reads the
 * arguments, wires the views and starts the first load. A tap on the footer asks for the next
 * page, and a tap on the empty view retries from the first. The radios list is shared with
 * RadioListAdapter, so it is changed in place and each change is followed by notifyDataSetChanged.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.media.RadioDataManager;
import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.news.model.RadioTopic;

import java.util.ArrayList;

/**
 * The radios of a topic (argument "topic_name_radio"), loaded from the news server page by page; a
 * tapped radio opens the player with the loaded list as its playing list.
 */
public class RadioPreviewFragment extends BaseFragment implements RadioDataManager.RadioListCallback,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private String topicName;
    private String subType;
    private boolean fromPreview;
    private ListView listView;
    private TextView emptyView;
    private TextView moreView;
    /**
     * Handed to the adapter once and never replaced. The callbacks clear and refill this same
     * object so the adapter keeps reading current data.
     */
    private final ArrayList<RadioModel> radios = new ArrayList<RadioModel>();
    private RadioListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments become an empty Bundle, so topicName and subType end up null and
        // fromPreview false instead of throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        topicName = args.getString("topic_name_radio");
        subType = args.getString("sub_type");
        fromPreview = args.getBoolean("from_preview", false);
        View root = inflater.inflate(R.layout.radio_preview_fragment, container, false);
        ((TextView) root.findViewById(R.id.radio_preview_title)).setText(topicName);
        listView = (ListView) root.findViewById(R.id.radio_preview_list);
        // Inflated against listView only for its layout params. It is added as a footer before
        // setAdapter, which older ListView versions require.
        moreView = (TextView) inflater.inflate(R.layout.radio_list_more, listView, false);
        moreView.setOnClickListener(this);
        listView.addFooterView(moreView);
        // A colour resource id is passed, and RadioListAdapter resolves it for each row.
        adapter = new RadioListAdapter(getActivity(), radios, R.color.color_202327);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) root.findViewById(R.id.radio_preview_empty);
        emptyView.setOnClickListener(this);
        // emptyView must already be found here, because load writes the loading text into it.
        load(false);
        return root;
    }

    /**
     * more=false asks for the first page and true for the next. Either answer arrives in
     * onRadioListLoaded or onRadioListFailed.
     */
    private void load(boolean more) {
        emptyView.setText(R.string.radio_loading);
        RadioDataManager.getInstance().loadRadioList(topicName, more, this);
    }

    @Override
    public void onRadioListLoaded(String topic, ArrayList<RadioModel> list, boolean hasMore) {
        // The answer can arrive after the fragment is detached, when views and resources must not
        // be touched, so it is dropped.
        if (!isAdded()) {
            return;
        }
        // Every answer, a next-page one included, replaces the content rather than being appended.
        // Whatever list the callback hands over is exactly the set of rows shown.
        radios.clear();
        radios.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(radios.isEmpty() ? View.VISIBLE : View.GONE);
        // The loading text is swapped back to the normal empty message; it stays visible only when
        // no radio came back.
        emptyView.setText(R.string.empty_type_normal);
        moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRadioListFailed(String topic, Throwable error) {
        if (!isAdded()) {
            return;
        }
        // With nothing shown, the error goes on the empty view, whose tap restarts from the first
        // page. Otherwise it goes on the footer, whose tap retries the next page.
        if (radios.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.common_error_retry);
        } else {
            moreView.setText(R.string.common_error_retry);
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by identity: only the two views given this listener in onCreateView can arrive
        // here.
        if (v == moreView) {
            moreView.setText(R.string.radio_loading);
            load(true);
        } else if (v == emptyView) {
            load(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past radios.size() belong to the footer row and are ignored here.
        if (position >= radios.size()) {
            return;
        }
        RadioModel radio = radios.get(position);
        Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
        intent.putExtra("audio_model", radio);
        intent.putExtra("audio_topic", new RadioTopic(topicName, subType));
        intent.putExtra("from_preview", fromPreview);
        startActivity(intent);
        // Called right after startActivity so the new page slides in from the right instead of
        // using the default transition.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }
}
