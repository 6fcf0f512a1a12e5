/*
 * Shows the user's followed items in a pull-to-refresh list and keeps that list in step with
 * follow changes made on any screen. AttentionApi delivers load results and follow and push
 * results to callbacks. The callbacks forward them as numbered messages to a static handler, which
 * reaches the fragment through a weak reference and updates the loading layout, the list and the
 * refresh spinner. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 * In between, each AttentionChangeEvent removes an unfollowed item from the shared attentions list
 * or adds a followed one, and ViewModeChangedEvent restyles the views.
 */
package com.baidu.news.attention.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.component.AttentionPopupMenu;
import com.baidu.news.attention.event.AttentionChangeEvent;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.ui.adapter.AttentionAdapter;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.tracker.ActionTracker;
import com.baidu.news.ui.AbstractFragment;
import com.baidu.news.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As OnRefreshListener2, a pull-down reloads the whole list and a pull-up does nothing.
 */
public class MyAttentionFragment extends AbstractFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshRecyclerView pullRefreshList;

    private RecyclerView recyclerView;

    private AttentionAdapter attentionAdapter;

    /**
     * The adapter receives this instance in onCreate, so every change is made in place (clear,
     * addAll, remove, add) and followed by attentionAdapter.refresh().
     */
    private List<AttentionBean> attentions = new ArrayList<AttentionBean>();

    private LoadDataLayout loadDataLayout = null;

    private ReaderSettings settings;

    /**
     * Null until onCreate, which is why each callback checks it before posting.
     */
    private MyAttentionHandler handler;

    private TopBar topBar;

    private CommonBottomBar bottomBar;

    /**
     * Posting to the handler moves the result onto the handler's thread, which is the main thread
     * because the handler is built in onCreate: success sends 1000 with the list in obj, failure
     * sends 1001.
     */
    private AttentionApi.AttentionLoadListener listCallback = new AttentionApi.AttentionLoadListener<AttentionBean>() {

        @Override
        public void onLoadSuccess(List<AttentionBean> list) {
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(
                        1000, list));
        }

        @Override
        public void onLoadFail(int errorCode, Throwable throwable) {

            if (handler != null)
                handler.sendEmptyMessage(1001);
        }

    };

    /**
     * On a follow or unfollow from the popup menu, writes the new status onto the bean and sends
     * 1002 (position in arg1, status in arg2, forum id in obj). It also posts an
     * AttentionChangeEvent, so this fragment's own subscriber and other screens adjust their
     * lists.
     */
    private AttentionApi.AttentionCallback attentionCallback = new AttentionApi.AttentionCallback() {

        @Override
        public void onAttentionSuccess(AttentionBean attention, int position, int from) {
            if (null != attention) {
                attention.mFollowStatus = from;
                if (handler != null)
                    handler.sendMessage(handler.obtainMessage(
                            1002, position, from, attention.mForumId));
                EventBus.getDefault().post(new AttentionChangeEvent(attention));
            }
        }

        @Override
        public void onAttentionFail() {
            if (handler != null)
                handler.sendMessage(handler
                        .obtainMessage(1004));
        }

        @Override
        public void onAttentionError(String attentionId, Throwable throwable) {
            if (handler != null)
                handler.sendMessage(handler.obtainMessage(
                        1003, attentionId));

        }

    };

    /**
     * 关注后是否推送的回调
     */
    private AttentionApi.PushCallback pushCallback = new AttentionApi.PushCallback() {

        @Override
        public void onPushSuccess() {
        }

        @Override
        public void onPushChanged(AttentionBean attention, int position, boolean isOpen) {
            // The bean's push flag changes only when the handler exists; message 1005 carries the
            // position in arg1 and 1 or 0 for open or closed in arg2.
            if (handler != null) {
                attention.setPushOpened(isOpen);
                handler.sendMessage(handler.obtainMessage(1005, position, isOpen ? 1 : 0, attention));
            }
        }

        @Override
        public void onPushError(int position, Throwable throwable) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings must be read before the adapter is built, because the adapter takes the current
        // view mode.
        settings = ReaderSettingsProvider.getInstance();
        attentionAdapter = new AttentionAdapter(getContext(), attentions, settings.getViewMode());
        attentionAdapter.setClickListener(this);
        handler = new MyAttentionHandler(this);
        // Paired with unregisterBus in onDestroy, so events reach the fragment for its whole
        // lifetime, not only while its view exists.
        registerBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mViewGroup = (ViewGroup) inflater.inflate(R.layout.my_attention_layout, container, false);

        pullRefreshList = (PullToRefreshRecyclerView) mViewGroup.findViewById(R.id.pull_refresh_list);
        // pullRefreshList must already be assigned here, because initViews ends in applyViewMode,
        // which styles it.
        initViews();
        pullRefreshList.setOnRefreshListener(this);
        // The search box opens the attention search screen and records two analytics events for
        // the tap.
        pullRefreshList.setOnSearchClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openSearchAttention(getActivity());
                        //搜索框 AA 打点
                        ActionTracker.getInstance().recordSearchEntry("top_search");
                        StatHelper2.onEventNew(NewsApplication.getContext(), "search_bar_click", "搜索框点击量",
                                "location", "我的关注");
                    }
                }
        );

        recyclerView = pullRefreshList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(attentionAdapter);

        // Each new view starts a fresh load, and the status set in initViews stays until the
        // handler replies.
        loadAttentions();
        return mViewGroup;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyViewMode();
    }

    private void initViews() {
        loadDataLayout = (LoadDataLayout) mViewGroup.findViewById(R.id.loadDataView);
        loadDataLayout.setBtnClickListener(this);
        // Status 10 is set whenever a load starts (here and on the retry button). The handler
        // later sets 11 after a result or 14 after a failure.
        loadDataLayout.setStatus(10);

        topBar = (TopBar) mViewGroup.findViewById(R.id.top_bar_setting_id);
        topBar.setTitle(getString(R.string.my_attention_page_title));

        bottomBar = (CommonBottomBar) mViewGroup.findViewById(R.id.common_bottom_bar);
        bottomBar.setBottomBarClickListener(new CommonBottomBar.BottomBarClickListener(){
            @Override
            protected void onBackClick() {
                getActivity().onBackPressed();
            }
        });
        applyViewMode();
    }

    /**
     * Reads the mode from the shared settings each time, so the same method serves the first
     * styling from initViews and every later ViewModeChangedEvent.
     */
    private void applyViewMode() {
        topBar.setupViewMode(settings.getViewMode());
        loadDataLayout.setViewMode(settings.getViewMode());
        bottomBar.updateTheme();
        pullRefreshList.setViewMode(settings.getViewMode());
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            mViewGroup.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_day));
        } else {
            mViewGroup.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_night));
        }
        attentionAdapter.setViewMode(settings.getViewMode());
        attentionAdapter.refresh();
    }

    /**
     * The handler calls this only with a non-empty list, so an empty server result leaves the
     * previous items on screen.
     */
    public void updateList(List<AttentionBean> list) {
        attentions.clear();
        attentions.addAll(list);
        attentionAdapter.refresh();
    }

    /**
     * One listener serves three views: the loading layout's retry button, each row's operation
     * button and each row's root.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.error_btn_view) {
            loadDataLayout.setStatus(10);
            loadAttentions();
        } else if (viewId == R.id.my_attention_operation) {
            // The position and the bean come from tags on the clicked view. The bean is used
            // without a null check, so any view with this id must carry the second tag.
            Integer tag = (Integer) view.getTag(R.id.first_common_view_tag_id);
            AttentionBean forumBean = (AttentionBean) view.getTag(R.id.second_common_view_tag_id);
            AttentionPopupMenu attentionPopupMenu = new AttentionPopupMenu(getActivity(), attentionCallback,
                    settings.getViewMode(), forumBean.isSpecialFollow(), forumBean.isPushOpened());
            attentionPopupMenu.setPushParams(pushCallback, forumBean, tag);
            attentionPopupMenu.show(view);
            StatHelper2.onEvent(NewsApplication.getContext(), "mysubscription_menu_Click",
                    "我的订阅-菜单点击量");
        } else if (viewId == R.id.my_attention_layout_root) {
            AttentionBean item = (AttentionBean) view.getTag(R.id.second_common_view_tag_id);
            // Hot-type entries open the hot list screen instead of a single attention page.
            if (item.isHotType()) {
              HotAttentionActivity.startSelf(getActivity());
            } else {
              AppUtils.openAttention(getActivity(), item, false);
            }

        }
    }

    /**
     * Each call creates a new AttentionApi, and nothing here cancels an earlier load, so each
     * reply is handled as its own message.
     */
    private void loadAttentions() {
        new AttentionApi().loadMyAttentions(listCallback);
    }

    /**
     * Only redraws the list, because attentionCallback has already written the new status onto the
     * bean.
     */
    private void onAttentionUpdated(String id, int errno) {
        if (attentionAdapter != null) {
            attentionAdapter.refresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadAttentions();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Unfollow events remove the first item with the same forum id. Follow events copy the status
     * onto a matching item, or append the event's bean when none matches. The adapter is refreshed
     * only when something changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangeEvent event) {
        if (null == event || null == event.attention) {
            return;
        }
        AttentionBean element = event.attention;
        // An empty list returns here, so a follow that arrives before the first load, or while
        // nothing is followed, is not appended.
        if (null == attentions || attentions.isEmpty()) {
            return;
        }
        // Example: unfollowing forum b while the list is [a, b, c] gives tmp = 1, and the list
        // becomes [a, c].
        if (!element.isFollow()) {
            int tmp = -1;
            for (int i = 0; i < attentions.size(); i++) {
                if (TextUtils.equals(attentions.get(i).mForumId, element.mForumId)) {
                    tmp = i;
                    break;
                }
            }
            if (-1 != tmp) {
                attentions.remove(tmp);
                attentionAdapter.refresh();
            }
        } else {
            boolean lIsExistThisElement = false;
            boolean lIsChanged = false;
            for (AttentionBean attentionBean : attentions) {
                if (TextUtils.equals(attentionBean.mForumId, element.mForumId)) {
                    lIsExistThisElement = true;
                    if (attentionBean.mFollowStatus != element.mFollowStatus) {
                        lIsChanged = true;
                        attentionBean.mFollowStatus = element.mFollowStatus;
                    }
                    break;
                }
            }
            if (!lIsExistThisElement) {
                // The event's own bean object is added, not a copy, so later changes to it by the
                // sender show here too.
                attentions.add(element);
                lIsChanged = true;
            }
            if (lIsChanged) {
                attentionAdapter.refresh();
            }
        }
    }

    private void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive; each
     * branch checks get() because the fragment may already be collected.
     */
    private static class MyAttentionHandler extends Handler {

        private WeakReference<MyAttentionFragment> fragmentRef;

        public MyAttentionHandler(MyAttentionFragment fragment) {
            fragmentRef = new WeakReference<MyAttentionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // attention list loaded
                case 1000:
                    List<AttentionBean> list = (List<AttentionBean>) msg.obj;
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        // Status 11 is set even when the list is empty or null; only the list
                        // update is skipped then.
                        fragmentRef.get().loadDataLayout.setStatus(11);
                        if (null != list && !list.isEmpty()) {
                            fragmentRef.get().updateList(list);
                        }
                        // Stops the pull-to-refresh spinner whether or not data arrived.
                        fragmentRef.get().pullRefreshList.onRefreshComplete();
                    }
                    break;
                // attention list failed to load
                case 1001:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadDataLayout.setStatus(14);
                        fragmentRef.get().pullRefreshList.onRefreshComplete();
                    }
                    // The network error toast is shown even when the fragment is gone.
                    AppUtils.showMessage(R.string.network_exception);
                    break;
                // follow status changed
                case 1002:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        // obj holds the forum id and arg1 the row position from attentionCallback.
                        fragmentRef.get().onAttentionUpdated((String) msg.obj,
                                msg.arg1);
                        if (msg.arg2 == 1) {
                        }
                    }
                    break;
                case 1003:
                case 1006:
                    AppUtils.showMessage(R.string.network_exception);
                    break;
                case 1004:
                    AppUtils.showMessage(R.string.attention_failed);
                    break;
                case 1007:
                    AppUtils.showMessage(R.string.open_push_failed);
                    break;
                // push switch changed
                case 1005:
                    if (msg.arg2 == 1) {
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
