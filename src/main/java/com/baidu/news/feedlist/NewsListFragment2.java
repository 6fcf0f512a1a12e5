/*
 * Extends the news list fragment with login and video-guide handling, and keeps flags for
 * visibility, login and refresh state. onListReady registers the sync-user-info and login-cancel
 * receivers with the host activity. reportPageEnter unregisters them and nulls their fields, so a
 * later onListReady builds fresh receivers. Event-bus handlers run on the main thread; a share
 * event bumps the comment count of the matching item and refreshes only that row. markPageStart
 * posts a task that stops all mute videos, and onDestroy drops any such task still queued.
 */
package com.baidu.news.feedlist;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.events.CountEvent;
import com.baidu.news.events.DismissEvent;
import com.baidu.news.events.EnabledEvent;
import com.baidu.news.events.ReloadEvent;
import com.baidu.news.events.ShareInfoEvent;
import com.baidu.news.model.News;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.common.NetworkUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListFragment2 extends NewsListFragment {
    private static final String TAG2 = "h";

    /**
     * Both receivers are created lazily in onListReady and nulled by reportPageEnter; a non-null
     * field therefore means an unregister is still owed.
     */
    private BroadcastReceiver syncUserInfoReceiver;
    private BroadcastReceiver loginCancelReceiver;
    private boolean visibleToUser2 = false; // if this fragment is visible to user
    private boolean loggedIn = false;
    private int pendingPosition = -1;
    private long lastRefreshTime = -1;
    private int scrollOffset = 0;
    private int retryCount = 0;

    /**
     * Not private: LoginCancelReceiver, in the same package, writes false here when the
     * login-cancel broadcast arrives.
     */
    boolean loginPending = false;
    private ReaderSettings themeManager;
    private boolean needsRefresh; // if fragment should refresh news when it is visible
    private int selectedIndex = -1;
    private ArrayList<ViewSlot> itemList = new ArrayList<ViewSlot>();
    private Handler mainHandler = new Handler(); // for MainThread task.
    private boolean needHandleVideoLoad = false;
    private ViewGroup rootView;

    @Override
    protected void checkSmartNews() {
        // The guide appears only if it has not been shown yet and isVideoAutoPlay holds; a host
        // that is not SmartNewsActivity shows nothing.
        if (!themeManager.isAutoPlayGuideShown() && isVideoAutoPlay()) {
            if (getActivity() != null && getActivity() instanceof SmartNewsActivity) {
                ((SmartNewsActivity) getActivity()).showVideoGuide(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = ReaderSettingsProvider.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view comes from the host activity's layout, not from this fragment's own view.
        rootView = (ViewGroup) getActivity().findViewById(R.id.root);
    }

    private boolean isVideoAutoPlay() {
        // True only when the Wi-Fi auto-play setting is on and NetworkUtils reports network type
        // level 2.
        return themeManager.isWifiAutoPlayEnabled()
                && NetworkUtils.getNetworkTypeLevel(appContext) == 2;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected ViewGroup createView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    protected void onListReady() {
        super.onListReady();

        // Each receiver stays registered with the activity until reportPageEnter unregisters it.
        IntentFilter syncUserInfo = new IntentFilter("action_sync_user_info");
        if (syncUserInfoReceiver == null) {
            syncUserInfoReceiver = new SyncUserInfoReceiver(this);
        }
        getActivity().registerReceiver(syncUserInfoReceiver, syncUserInfo);

        // loginCancel receiver
        IntentFilter loginCancel = new IntentFilter("action_login_cancel");
        if (loginCancelReceiver == null) {
            loginCancelReceiver = new LoginCancelReceiver(this);
        }
        getActivity().registerReceiver(loginCancelReceiver, loginCancel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent event) {
        LogUtil.logLong(TAG2, "onEventMainThread event.mStatus:" + event.count
                      + " mNeedHandleVideoLoad:" + needHandleVideoLoad);
        if (event != null && needHandleVideoLoad) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareInfoEvent event) {
        // The event's imageUrl is compared with each item's newsId; an empty value skips the
        // search.
        String id = event.imageUrl;
        if (!AppUtils.isEmpty(id)) {
            // i tracks the loop position for notifyItemChanged, so adapter rows must line up with
            // newsList indices.
            int i = -1;
            for (News news : newsList) {
                i++;
                if (id.equals(news.newsId)) {
                    int num = 0;
                    // A null or non-numeric count makes parseInt throw, leaving num at 0, so the
                    // stored count becomes "1"; a count of "12" becomes "13".
                    try {
                        num = Integer.parseInt(news.commentCount);
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    num++;
                    news.commentCount = String.valueOf(num);
                    adapter.notifyItemChanged(i);
                    // Stops at the first match, so only one item is bumped even if ids repeat.
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        notifyDataChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissEvent even) {
        notifyDataChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnabledEvent event) {
        // A null event and a disabled event both leave loggedIn false.
        if (null != event && event.enabled) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    @Override
    protected void reportPageEnter() {
        super.reportPageEnter();
        // Each field is nulled after unregistering, so a second call, such as the one from
        // onDestroy, skips the unregister.
        if (syncUserInfoReceiver != null) {
            getActivity().unregisterReceiver(syncUserInfoReceiver);
            syncUserInfoReceiver = null;
        }
        if (loginCancelReceiver != null) {
            getActivity().unregisterReceiver(loginCancelReceiver);
            loginCancelReceiver = null;
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // refreshList marks the fragment visible; loadData and onReady set the same flag back to
        // false.
        visibleToUser2 = true;
        notifyDataChanged();
    }


    @Override
    protected void onSelectedChanged(boolean visible) {
        super.onSelectedChanged(visible);
    }


    @Override
    protected void setupList() {
        super.setupList();
    }

    @Override
    public void loadData() {
        super.loadData();
        needsRefresh = false;
        visibleToUser2 = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts with loggedIn false until an EnabledEvent sets it again.
        loggedIn = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registrations, then removes any StopMuteVideoTask still queued so it
        // cannot run after destruction.
        reportPageEnter();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        // Items left from earlier loads are cleared, and the adapter is notified only when
        // something was removed.
        if (!newsList.isEmpty()) {
            newsList.clear();
            notifyDataChanged();
        }
        visibleToUser2 = false;
    }

    public void markPageStart() {
        // The task runs on a later pass of the handler's looper, not inside this call.
        mainHandler.post(new StopMuteVideoTask(this));
    }

    public boolean reportPageLeave() {
        return false;
    }
}
