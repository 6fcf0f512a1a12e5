/*
 * Fetches the user model from the usermodel endpoint as display lines and fills a list with them.
 * load is static and also used by UserSearchFragment: it sends the request, turns the JSON into
 * rows and posts them, or null on failure, to the main thread through ModelCallback. show then
 * fills an adapter and sets the status line. reload sets the loading text, calls load and drops
 * the result once release has been called.
 */
package com.baidu.news.ui;

import android.content.Context;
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
import java.util.List;

/**
 * 用户模型：列出服务器为这台设备记下的喜欢和不喜欢的词（词和它的分类）。失败时点提示重取；release之后回来的结果不再显示。
 */
public class UserModelTestFragment extends Fragment implements View.OnClickListener {

    /**
     * Always called on the main thread, once per load, by post.
     */
    interface ModelCallback {
        /** rows为null表示失败 */
        void onResult(List<String> rows);
    }

    private TextView statusView;
    private ArrayAdapter<String> adapter;
    /**
     * Set only by release and never cleared, so every later result is also ignored.
     */
    private boolean released;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_model_test_fragment, container, false);
        statusView = (TextView) root.findViewById(R.id.user_model_status);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.user_model_item, R.id.user_model_word);
        ((ListView) root.findViewById(R.id.user_model_list)).setAdapter(adapter);
        statusView.setOnClickListener(this);
        // Each created view starts its own fetch.
        reload();
        return root;
    }

    /** 失败时点提示重取 */
    @Override
    public void onClick(View v) {
        // Any tap on the status line fetches again, whether it shows the error text, the empty
        // text or the loading text.
        reload();
    }

    private void reload() {
        // Only the text changes here; the status visibility is decided by show when the result
        // arrives.
        statusView.setText(R.string.ranking_loading);
        load(getActivity(), null, new ModelCallback() {
            @Override
            public void onResult(List<String> rows) {
                if (released) {
                    return;
                }
                show(adapter, statusView, rows, R.string.user_model_empty);
            }
        });
    }

    public void release() {
        released = true;
    }

    /** 取用户模型里含word的词（word为null时取全部），在主线程交给callback */
    static void load(final Context context, String word, final ModelCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Without wd the server is asked for the whole model.
        if (word != null) {
            params.put("wd", word);
        }
        // Every call, the search's too, uses the same tag, usermodel.
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + "usermodel").setUrlParams(new HttpParams(params))
                .tag("usermodel").build().execute(new HttpCallback() {
            @Override
            public void onResponseSuccess(int code, NewsResponse rsp) {
                List<String> rows = null;
                try {
                    JSONObject o = new JSONObject(rsp.getContent());
                    // A missing errno counts as failure, since the default here is -1.
                    if (o.optInt("errno", -1) == 0) {
                        JSONObject data = o.getJSONObject("data");
                        // Like rows come before hate rows; a missing array adds nothing, so a
                        // reply with neither gives an empty list, not null.
                        rows = new ArrayList<String>();
                        addRows(context.getString(R.string.user_model_like), data.optJSONArray("like"), rows);
                        addRows(context.getString(R.string.user_model_hate), data.optJSONArray("hate"), rows);
                    }
                } catch (Exception e) {
                    // A missing data object or a bad entry discards all rows built so far and
                    // reports failure.
                    rows = null;
                }
                post(callback, rows);
            }

            @Override
            public void onResponseError(int code, Throwable error) {
                post(callback, null);
            }
        });
    }

    private static void addRows(String label, JSONArray words, List<String> rows) throws Exception {
        for (int i = 0; words != null && i < words.length(); i++) {
            JSONObject w = words.getJSONObject(i);
            // Each row is the label, two spaces, the word and its category in full-width
            // parentheses, e.g. label  apple（food）.
            rows.add(label + "  " + w.optString("word") + "（" + w.optString("category") + "）");
        }
    }

    private static void post(final ModelCallback callback, final List<String> rows) {
        // The callback runs on the main thread whatever thread the HTTP callback used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(rows);
            }
        });
    }

    /** 把词列到adapter里；没有词或失败时在statusView上说明 */
    static void show(ArrayAdapter<String> adapter, TextView statusView, List<String> rows, int emptyText) {
        // Cleared first, so a failure leaves the list empty rather than showing the previous rows.
        adapter.clear();
        if (rows != null) {
            adapter.addAll(rows);
        }
        // The status is hidden only when there are rows: an empty list shows emptyText, and null
        // shows the retry text.
        statusView.setVisibility(rows != null && !rows.isEmpty() ? View.GONE : View.VISIBLE);
        statusView.setText(rows == null ? R.string.common_error_retry : emptyText);
    }
}
