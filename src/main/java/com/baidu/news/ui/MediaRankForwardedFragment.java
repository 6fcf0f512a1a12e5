/*
 * Shows, for one ranked news given by the current_nid and current_topic_name arguments, the sites
 * that forwarded it, each with its time, fetched from rankforwarded. load marks loading and shows
 * the status text, the HTTP callback parses the rows, and show hands them back on the main thread;
 * a tap on the status text calls load again unless a request is running.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行榜一行头条（参数current_nid、current_topic_name）的转载详情：标题下列出转载了它的媒体和时间。
 * 加载失败时点提示重试。
 */
public class MediaRankForwardedFragment extends Fragment implements View.OnClickListener {

    private TextView statusView;
    private ArrayAdapter<String> adapter;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.media_rank_forwarded_fragment, container, false);
        ((TextView) root.findViewById(R.id.forwarded_topic)).setText(getArguments().getString("current_topic_name"));
        // The status text doubles as the retry button (see onClick).
        statusView = (TextView) root.findViewById(R.id.forwarded_status);
        statusView.setOnClickListener(this);
        // Each row is a single string, set into forwarded_site of the item layout.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.media_rank_forwarded_item, R.id.forwarded_site);
        ((ListView) root.findViewById(R.id.forwarded_list)).setAdapter(adapter);
        load();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that show, which may run after the view is gone, skips the views.
        statusView = null;
    }

    @Override
    public void onClick(View v) {
        // Taps while a request runs are ignored, so repeated taps start no second request.
        if (!loading) {
            load();
        }
    }

    private void load() {
        loading = true;
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.ranking_loading);
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing nid is sent as the text "null", because String.valueOf gets a null String.
        params.put("nid", String.valueOf(getArguments().getString("current_nid")));
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + "rankforwarded").setUrlParams(new HttpParams(params))
                .tag("rankforwarded").build().execute(new HttpCallback() {
            @Override
            public void onResponseSuccess(int code, NewsResponse rsp) {
                ArrayList<String> rows = null;
                try {
                    JSONObject o = new JSONObject(rsp.getContent());
                    // With the -1 default, a reply without errno counts as failure; a missing data
                    // object throws and also gives null rows, while a missing list gives an empty,
                    // successful result.
                    if (o.optInt("errno", -1) == 0) {
                        JSONArray list = o.getJSONObject("data").optJSONArray("list");
                        rows = new ArrayList<String>();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            // Row text is the site, two spaces, then the time.
                            rows.add(item.optString("site") + "  " + item.optString("time"));
                        }
                    }
                } catch (Exception e) {
                    rows = null;
                }
                show(rows);
            }

            @Override
            public void onResponseError(int code, Throwable error) {
                show(null);
            }
        });
    }

    private void show(final ArrayList<String> rows) {
        // Posted to the main looper because the callback's thread is not fixed here; loading is
        // reset before the view check, so a later tap can still retry.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (statusView == null) {
                    return;
                }
                // Null rows stand for failure and an empty list for no forwards; the empty-text
                // resource is passed for the second case.
                UserModelTestFragment.show(adapter, statusView, rows, R.string.ranking_forwarded_empty);
            }
        });
    }
}
