/*
 * Shows a video channel feed that inflates its own recycler layout and otherwise leaves refresh
 * and paging to ChannelFeedFragment. It tracks whether the tab is selected and whether auto-play
 * is allowed. AutoPlaySwitchEvent sets playAllowed and onResume clears it; onUnSelected and
 * onPause clear autoPlayPending. Two broadcast receivers are registered on the host activity in
 * registerEvents and removed in unregisterEvents, which onDestroy calls again before dropping
 * queued handler work. A comment event raises the count of the matching item in place; video
 * status and refresh events redraw the whole list.
 */
package com.baidu.news.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.model.ViewSlot;
import com.baidu.news.events.NewsRefreshEvent;
import com.baidu.news.events.VideoStatusEvent;
import com.baidu.news.events.AutoPlaySwitchEvent;
import com.baidu.news.events.CountEvent;
import com.baidu.news.events.CommentEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.common.NetworkUtils;
import com.baidu.news.ui.mutevideo.MuteVideoManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签视频频道页
 *
 */
public class VideoChannelFeedFragment extends ChannelFeedFragment {

    /**
     * Log tag passed to Logger.
     */
    private static final String TAG = VideoChannelFeedFragment.class.getSimpleName();
    private BroadcastReceiver syncUserInfoReceiver;
    private boolean selected = false;
    private boolean playAllowed = false;

    private BroadcastReceiver loginCancelReceiver;
    private int playingIndex = -1;
    private long lastEventTime = -1;
    private int loadCount = 0;
    private int retryCount = 0;
    private boolean loginCancelled = false;
    private int selectedPosition = -1;
    private ArrayList<ViewSlot> videoList = new ArrayList<>();
    /**
     * Created with the looper of the thread that builds the fragment; stopVideo posts to it and
     * onDestroy clears it.
     */
    private Handler handler = new Handler();
    private boolean needHandleVideoLoad = false;
    private ViewGroup rootView;
    private ReaderSettings settings;
    private boolean autoPlayPending;

    @Override
    public void checkSmartNews() {
        // The guide opens only if it has not been shown, Wi-Fi auto-play is active, and the host
        // is a SmartNewsActivity.
        if (!settings.isAutoPlayGuideShown() && isAutoPlayOnWifi() && getActivity() != null && getActivity() instanceof SmartNewsActivity) {
            SmartNewsActivity activity = (SmartNewsActivity) getActivity();
            activity.showGuideView(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ReaderSettingsProvider.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view belongs to the activity layout, so it is looked up only once the activity
        // has been created.
        rootView = (ViewGroup) getActivity().findViewById(R.id.root);
    }

    // 开启了自动播放且当前网络类型为2
    private boolean isAutoPlayOnWifi() {
        // Both conditions must hold: the user setting is on and the current network level equals
        // NetworkUtils.LEVEL_WIFI.
        return settings.isWifiAutoPlayEnabled() && (NetworkUtils.getNetworkTypeLevel(mContext) == NetworkUtils.LEVEL_WIFI);
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        // 加载列表布局
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        IntentFilter filter = new IntentFilter("action_sync_user_info");
        // Receivers are created once and reused, but each call to registerEvents registers them on
        // the activity again.
        if (syncUserInfoReceiver == null) {
            syncUserInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent != null) {
                        if ("action_sync_user_info".equals(intent.getAction())) {
                        }
                    }
                }
            };
        }

        // Registered on the host activity, so getActivity() must be non-null here and again in
        // unregisterEvents.
        getActivity().registerReceiver(syncUserInfoReceiver, filter);

        IntentFilter cancelFilter = new IntentFilter("action_login_cancel");
        if (loginCancelReceiver == null) {
            loginCancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        if ("action_login_cancel".equals(intent.getAction())) {
                            loginCancelled = false;
                        }
                    }
                }
            };
        }
        getActivity().registerReceiver(loginCancelReceiver, cancelFilter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent event) {
        Logger.debug(TAG, "onEventMainThread event.mStatus:" + event.count + " mNeedHandleVideoLoad:" + needHandleVideoLoad);
        if (event != null && !needHandleVideoLoad) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event) {
        String newsId = event.newsId;
        if (!AppUtils.isEmpty(newsId)) {
            // The index advances with each item, so it matches the item's position in mList and is
            // passed to the adapter as that position.
            int index = -1;
            for (News news : mList) {
                index++;
                if (newsId.equals(news.newsId)) {
                    int commentNum = 0;
                    try {
                        // Comment counts are stored as strings; an unparsable count is treated as
                        // 0, so "12" becomes "13" and null or "" becomes "1".
                        commentNum = Integer.parseInt(news.commentCount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    commentNum++;
                    news.commentCount = String.valueOf(commentNum);
                    adapter.notifyItemChanged(index);
                    // Only the first item with the matching id is updated.
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoStatusEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsRefreshEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AutoPlaySwitchEvent event) {
        // A null event counts as disabled.
        if (event != null && event.enabled) {
            playAllowed = true;
        } else {
            playAllowed = false;
        }
    }

    @Override
    protected void unregisterEvents() {
        super.unregisterEvents();
        if (syncUserInfoReceiver != null) {
            getActivity().unregisterReceiver(syncUserInfoReceiver);
            // Nulled after unregistering so a second unregisterEvents call skips it.
            syncUserInfoReceiver = null;
        }

        if (loginCancelReceiver != null) {
            getActivity().unregisterReceiver(loginCancelReceiver);
            loginCancelReceiver = null;
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        selected = true;
        notifyDataSetChanged();

    }

    @Override
    protected void startRefresh(boolean bRefresh) {
        super.startRefresh(bRefresh);
    }

    @Override
    protected void startLoadNext() {
        super.startLoadNext();
    }

    @Override
    public void onUnSelected() {
        super.onUnSelected();
        autoPlayPending = false;
        selected = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume turns auto-play off; only a later AutoPlaySwitchEvent with enabled set turns
        // it back on.
        playAllowed = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        autoPlayPending = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered before queued handler work is dropped. The nulled receiver
        // fields make a second unregisterEvents call a no-op.
        unregisterEvents();

        if (handler != null) {
            // A null token removes every pending callback and message, including stop tasks queued
            // by stopVideo.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        // The list is cleared and redrawn only when it has items, which avoids a needless redraw
        // on an empty list.
        if (!mList.isEmpty()) {
            mList.clear();
            notifyDataSetChanged();
        }
        selected = false;
    }

    public void stopVideo() {
        // Stopping is posted rather than run directly, so it runs after the handler's current
        // work; onDestroy discards it if it is still queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MuteVideoManager.getInstance().stopAll();
            }
        });
    }


}
