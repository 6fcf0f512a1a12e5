/*
 * Runs a ranking search through MediaRankingController.request with the "rankingsearch" action and
 * lists the returned RankItems with MediaRankingController.RankAdapter. The search button, the
 * keyboard's search action and the status view all call search. setFrom must be called before
 * onCreateView, since the hint is picked there. Each request is stamped from requestSeq so only
 * the newest answer is shown, and onDestroyView nulls statusView so answers arriving after the
 * view is gone are ignored.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜里的搜索：按名字找媒体（from_media）或记者（from_newsman），结果按排行榜的行显示，
 * 点一行打开它头条的转载详情，失败时点提示再搜一次；取消或返回关掉页面。
 */
public class RankingSearchFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Any value other than "from_newsman", including this default, is treated as a media search
     * for both the hint and rank_type.
     */
    private String from = "from_media";
    private final ArrayList<MediaRankingController.RankItem> results = new ArrayList<MediaRankingController.RankItem>();
    private MediaRankingController.RankAdapter adapter;
    private EditText searchEdit;
    private TextView statusView;
    /**
     * Counts the searches started. An answer carrying a different number is stale, e.g. search "a"
     * (seq 1) then "ab" (seq 2): if the answer for "a" arrives last it is dropped.
     */
    private int requestSeq;

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ranking_search_fragment, container, false);
        searchEdit = (EditText) root.findViewById(R.id.search_edit);
        searchEdit.setHint("from_newsman".equals(from) ? R.string.ranking_search_hint_newsman : R.string.ranking_search_hint_media);
        searchEdit.setOnEditorActionListener(this);
        root.findViewById(R.id.search_btn).setOnClickListener(this);
        root.findViewById(R.id.search_cancel).setOnClickListener(this);
        statusView = (TextView) root.findViewById(R.id.search_status);
        statusView.setOnClickListener(this);
        ListView listView = (ListView) root.findViewById(R.id.search_list);
        // results is shared with this adapter and is only ever changed in place.
        adapter = new MediaRankingController.RankAdapter(getActivity(), results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // A tap on the status view repeats the search with the current text, which is how a failed
        // search is retried.
        if (v.getId() == R.id.search_btn || v.getId() == R.id.search_status) {
            search();
        } else if (v.getId() == R.id.search_cancel) {
            onBackPressed();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            // Returning true consumes the action so the editor does no default handling of it.
            return true;
        }
        return false;
    }

    private void search() {
        // Input of only spaces trims to empty, starts nothing and leaves the previous results
        // shown.
        String word = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.ranking_loading);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rank_type", "from_newsman".equals(from) ? "2" : "1");
        params.put("wd", word);
        // Incremented before capture, so the first search gets 1 and each later one a larger
        // number.
        final int seq = ++requestSeq;
        MediaRankingController.request("rankingsearch", params, new MediaRankingController.RankCallback() {
            @Override
            public void onResult(List<MediaRankingController.RankItem> list, int total) {
                // statusView is null once onDestroyView has run, which marks this answer as
                // arriving too late.
                if (seq != requestSeq || statusView == null) {
                    return;
                }
                results.clear();
                // A null list means failure: the results are emptied and the retry text shows. An
                // empty non-null list shows the no-result text instead.
                if (list != null) {
                    results.addAll(list);
                }
                adapter.notifyDataSetChanged();
                statusView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                statusView.setText(list == null ? R.string.common_error_retry : R.string.ranking_search_no_result);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes results directly, since the search list adds no header or footer
        // rows.
        MediaRankingController.openForwarded(getActivity(), results.get(position), from);
    }

    /** 关掉搜索页，向下滑出 */
    public void onBackPressed() {
        getActivity().finish();
        // Follows finish so the closing page uses the slide-down animation.
        getActivity().overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that pending search callbacks can tell the view is gone.
        statusView = null;
    }
}
