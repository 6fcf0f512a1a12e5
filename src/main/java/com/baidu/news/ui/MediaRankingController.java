/*
 * Pages a ranking list from rankinglist, PAGE_SIZE rows at a time, for the selected label, rank
 * type and newsman type. setLabel and setRankingType start over through reload, and load sends the
 * next page and appends the answer. The static request, post and parse turn a reply into RankItems
 * on the main thread. updateViews turns loading, failed, items and total into the status and
 * footer texts, and a request sequence number drops answers from superseded loads.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * 媒体（rankType 1）和记者（rankType 2）排行榜的列表：按标题上选中的榜单（日、周、月榜）和记者分类
 * 分页向服务器取排名，底部"加载更多"取下一页；点一行打开它头条的转载详情。
 * 每次加载结束都让标题重新可点。
 */
public class MediaRankingController extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows asked for per request (rn).
     */
    static final int PAGE_SIZE = 10;

    /** 排名一行：名字、转载次数、被转载最多的新闻 */
    public static class RankItem {
        public String id;
        public String name;
        public int count;
        public String nid;
        public String topic;
    }

    public interface RankCallback {
        /** list为null表示失败 */
        void onResult(List<RankItem> list, int total);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Takes effect only at the next load; setRankType itself fetches nothing.
     */
    private int rankType = 1;
    private int labelIndex;
    private int rankingType;
    /**
     * Pages loaded so far, which is also the next pn: after two good pages it is 2 and items hold
     * up to 20 rows.
     */
    private int page;
    /**
     * The server's total row count; a footer tap loads more only while items.size() is below it.
     */
    private int total;
    private boolean loading;
    private boolean failed;
    /** 每次请求加一，之前请求的结果就不再用 */
    private int requestSeq;
    private final ArrayList<RankItem> items = new ArrayList<RankItem>();

    private ListView listView;
    private TextView statusView;
    private TextView footerView;
    private RankAdapter adapter;

    public void setRankType(int type) {
        rankType = type;
    }

    /** 标题切到labels[index]：从第一页重新取这个榜单 */
    public void setLabel(String[] labels, int index) {
        // Only the index is sent, as "view"; the labels array is not read.
        labelIndex = index;
        reload();
    }

    /** 记者分类（0为全部）：从第一页重新取 */
    public void setRankingType(int type) {
        rankingType = type;
        reload();
    }

    private void reload() {
        // total and requestSeq are kept; the next load bumps requestSeq, so any answer still
        // coming for the old list is dropped.
        page = 0;
        items.clear();
        load();
    }

    private void load() {
        loading = true;
        failed = false;
        updateViews();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rank_type", String.valueOf(rankType));
        params.put("view", String.valueOf(labelIndex));
        params.put("type", String.valueOf(rankingType));
        params.put("pn", String.valueOf(page));
        params.put("rn", String.valueOf(PAGE_SIZE));
        // Example: two quick reloads give seq 1 and then 2; when the answer for 1 arrives,
        // requestSeq is 2 and that answer is ignored.
        final int seq = ++requestSeq;
        request("rankinglist", params, new RankCallback() {
            @Override
            public void onResult(List<RankItem> list, int count) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // A failure keeps items and page, so a retry asks for the same pn again.
                if (list == null) {
                    failed = true;
                } else {
                    items.addAll(list);
                    total = count;
                    page++;
                }
                // Stale answers return before this point, so only the latest load re-enables the
                // title.
                enableTitle();
                updateViews();
            }
        });
    }

    /** 发一个排行请求，在主线程把结果交给callback */
    static void request(String name, HashMap<String, String> params, final RankCallback callback) {
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + name).setUrlParams(new HttpParams(params))
                .tag(name).build().execute(new HttpCallback() {
            @Override
            public void onResponseSuccess(int code, NewsResponse rsp) {
                List<RankItem> list = null;
                int count = 0;
                try {
                    JSONObject o = new JSONObject(rsp.getContent());
                    // errno defaults to -1, so a reply without it is a failure.
                    if (o.optInt("errno", -1) == 0) {
                        JSONObject data = o.getJSONObject("data");
                        list = parse(data.optJSONArray("list"));
                        // Without a total, the count is the number of rows in this reply.
                        count = data.optInt("total", list.size());
                    }
                } catch (Exception e) {
                    // A missing data object or a non-object entry in list lands here and reports
                    // failure (null).
                    list = null;
                }
                // Both the success and the error path end in post, so the callback runs on the
                // main thread.
                post(callback, list, count);
            }

            @Override
            public void onResponseError(int code, Throwable error) {
                post(callback, null, 0);
            }
        });
    }

    private static void post(final RankCallback callback, final List<RankItem> list, final int count) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(list, count);
            }
        });
    }

    static List<RankItem> parse(JSONArray array) throws Exception {
        ArrayList<RankItem> list = new ArrayList<RankItem>();
        // A missing list yields an empty list, which callers see as success with no rows.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            RankItem item = new RankItem();
            // optString and optInt fill absent fields with "" and 0.
            item.id = o.optString("id");
            item.name = o.optString("name");
            item.count = o.optInt("count");
            item.nid = o.optString("nid");
            item.topic = o.optString("topic");
            list.add(item);
        }
        return list;
    }

    private void enableTitle() {
        Activity activity = getActivity();
        // Other host activities get no title change.
        if (activity instanceof MediaRankingActivity) {
            ((MediaRankingActivity) activity).setTitleEnabled(true);
        } else if (activity instanceof NewsmanRankActivity) {
            ((NewsmanRankActivity) activity).setTitleEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.media_ranking_fragment, container, false);
        listView = (ListView) root.findViewById(R.id.rank_list);
        statusView = (TextView) root.findViewById(R.id.rank_status);
        statusView.setOnClickListener(this);
        // The footer is inflated with the list as parent only for its layout params, and is added
        // as not selectable.
        footerView = (TextView) inflater.inflate(R.layout.media_ranking_footer, listView, false);
        footerView.setOnClickListener(this);
        listView.addFooterView(footerView, null, false);
        // The adapter shares the items list, so changes appear after notifyDataSetChanged in
        // updateViews.
        adapter = new RankAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Shows any state reached while the view was absent, since updateViews returns early then.
        updateViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only listView is cleared; updateViews tests it alone before using the other views.
        listView = null;
    }

    private void updateViews() {
        if (listView == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            statusView.setVisibility(View.VISIBLE);
            // With no rows, the status text shows loading, then failure with retry, and otherwise
            // empty.
            statusView.setText(loading ? R.string.ranking_loading : failed ? R.string.common_error_retry : R.string.ranking_empty);
            footerView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            // Example with total 25: at 20 rows the footer offers more, and at 25 it shows no
            // more.
            footerView.setText(loading ? R.string.ranking_loading : failed ? R.string.common_error_retry
                    : items.size() < total ? R.string.ranking_load_more : R.string.pull_up_no_more);
        }
    }

    @Override
    public void onClick(View v) {
        if (loading) {
            return;
        }
        // The status text retries only after a failure with no rows, and starts again from page 0;
        // a footer tap after a failure retries the same page.
        if (v == statusView && failed) {
            reload();
        } else if (v == footerView && (failed || items.size() < total)) {
            load();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits at position items.size(), so this check skips it; there is no header, so
        // position indexes items directly.
        if (position < items.size()) {
            openForwarded(getActivity(), items.get(position), rankType == 2 ? "from_newsman" : "from_media");
        }
    }

    /** 打开一行头条新闻的转载详情 */
    static void openForwarded(Activity activity, RankItem item, String from) {
        // The extras carry the row's headline nid, its topic and which ranking it came from.
        Intent intent = new Intent(activity, MediaRankForwardedActivity.class);
        intent.putExtra("current_nid", item.nid);
        intent.putExtra("current_topic_name", item.topic);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /** 排名的行：名次、名字、转载次数和头条 */
    static class RankAdapter extends BaseAdapter {
        private final Context context;
        private final List<RankItem> items;

        RankAdapter(Context context, List<RankItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and their child views are looked up again each time.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.media_ranking_item, parent, false);
            // The rank number is position + 1, following the order the server returned.
            RankItem item = items.get(position);
            ((TextView) row.findViewById(R.id.rank_num)).setText(String.valueOf(position + 1));
            ((TextView) row.findViewById(R.id.rank_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.rank_count)).setText(
                    context.getString(R.string.ranking_forward_count, item.count));
            ((TextView) row.findViewById(R.id.rank_topic)).setText(item.topic);
            return row;
        }
    }
}
