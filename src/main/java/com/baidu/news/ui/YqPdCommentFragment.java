/*
 * Lists the comments for the pid and tid taken from the arguments. PdCommentLoader receives
 * messageHandler and reports results with codes 3 to 6. The handler updates the comments list,
 * which the adapter was built on, then notifies. A refresh replaces the list and a load-next
 * appends to it. In both cases arg1 == 1 allows further pages. The loader's loading flag is set
 * before each request, so a start made while a request is pending is ignored.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.exception.ServerException;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.yuqing.PdCommentList;

import java.util.ArrayList;

public class YqPdCommentFragment extends RefreshableListTabFragment {

    /**
     * Values of msg.what that messageHandler handles; the loader is given this handler in
     * onCreate.
     */
    public static final int MSG_REFRESH_COMPLETE = 3;
    public static final int MSG_REFRESH_FAIL = 4;
    public static final int MSG_LOAD_NEXT_COMPLETE = 5;
    public static final int MSG_LOAD_NEXT_FAIL = 6;

    private PdCommentLoader loader;
    private String tid;
    private String pid;

    private PdCommentLoader.PdCommentAdapter adapter;
    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private ArrayList<PdCommentList.PdComment> comments = new ArrayList<PdCommentList.PdComment>();

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    ArrayList<PdCommentList.PdComment> list = (ArrayList<PdCommentList.PdComment>) msg.obj;
                    // An empty or null refresh result keeps the old comments and the load-next
                    // state, but still ends the refresh.
                    if (list != null && list.size() > 0) {
                        comments.clear();
                        comments.addAll(list);
                        notifyDataSetChanged();

                        // arg1 equal to 1 means more pages exist; any other value disables
                        // load-next.
                        setupCanLoadNext(msg.arg1 == 1);
                    }
                    refreshComplete();
                    break;

                case MSG_REFRESH_FAIL:
                    if (msg != null && msg.obj instanceof ServerException) {
                        int errno = ((ServerException) msg.obj).getErrno();
                        // Only ServerException failures are counted, with the errno sent as the
                        // event label.
                        StatService.onEvent(mContext, "quqing_comment_refresh_fail", errno + "");
                    }
                    refreshCompleteFail(msg);
                    break;
                case MSG_LOAD_NEXT_COMPLETE: {
                    // Results are appended after the existing comments; a null obj would throw
                    // here.
                    comments.addAll((ArrayList<PdCommentList.PdComment>) msg.obj);
                    notifyDataSetChanged();
                    setupLoadNextLoading(false);
                    setupCanLoadNext(msg.arg1 == 1);
                    break;
                }

                case MSG_LOAD_NEXT_FAIL:
                    loadFailToast(msg);
                    if (msg != null && msg.obj instanceof ServerException) {
                        int errno = ((ServerException) msg.obj).getErrno();
                        StatService.onEvent(mContext, "quqing_comment_loadnext_fail", errno + "");
                    }
                    setupLoadNextLoading(false);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new PdCommentLoader(mContext, messageHandler);

        Bundle bundle = getArguments();
        if(bundle != null){
            pid = bundle.getString(YqPdCommentActivity.MSG_KEY_PID);
            tid = bundle.getString(YqPdCommentActivity.MSG_KEY_TID);
        }
        // The adapter is an inner class of the loader, so it is created through this loader
        // instance.
        adapter = loader.new PdCommentAdapter(mContext, comments);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mContentEmptyView.setType(getResources().getInteger(R.integer.empty_layout_type_nromal));

        setAdapter(adapter);
        // The first refresh starts as soon as the views exist, marked as automatic.
        startRefresh(true);

        setupViewMode(loader.getViewMode());
    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    protected String getLastUpdateLabel() {
        return loader.getLastUpdateLabel();
    }

    @Override
    protected void startLoadNext() {
        if (!loader.isLoading()) {
            loader.setLoading(true);
            // The cursor for the next page is the ts of the last comment, or "0" when the list is
            // empty. For example, a list ending in ts "1500" calls loadNext(pid, tid, "1500").
            String ts = comments.size() > 0 ? comments.get(comments.size() - 1).ts : "0";
            loader.loadNext(pid, tid, ts);
        }
    }

    @Override
    protected void startRefresh(boolean isAutoRefresh) {
        if (!loader.isLoading()) {
            // Clears any empty-state view and shows the loading indicator before requesting.
            setupEmpty(null);
            showLoading();
            loader.setLoading(true);
            loader.refresh(pid, tid, isAutoRefresh);
        }
    }

    @Override
    protected boolean isRefreshing() {
        // Always reports not refreshing; the loader flag alone gates new requests.
        return false;
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.yqpd_comment_frag, null);
        return mViewGroup;
    }

    @Override
    public String getUniqueTag() {
        return null;
    }

    @Override
    public void setupViewMode(ThemeMode viewMode) {
        super.setupViewMode(viewMode);
    }
}
