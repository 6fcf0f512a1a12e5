/*
 * Hosts the follow channel by swapping one child page into a frame: an init page or a news feed
 * page. loadData shows the loading view; a logged-out user gets the init page at once, while a
 * logged-in user triggers loadFollowList, whose callback posts to a Handler that chooses the page
 * from the result. The child pages switch to each other through onInitFinish and goAttentionInit,
 * and main-thread EventBus events restyle the view or return to the init page on logout. The bus
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.baidu.news.attention.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.events.LogoutEvent;
import com.baidu.news.attention.data.AttentionDataManager;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TtsTraceHelper;
import com.baidu.news.ui.AbstractFragment;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注频道首页fragment，用于显示：
 * 初始化引导页，新闻信息流
 */
public class AttentionFragment extends AbstractFragment implements AttentionInitFragment.InitFinishCallback,
        AttentionNewsFragment.AttentionInitCallback {

    /**
     * Hidden by initViews until showInitFragment or showNewsFragment makes it visible.
     */
    private FrameLayout frameLayout;
    /**
     * The child last committed; onAttentionTabReclick compares it with newsFragment.
     */
    private Fragment currentFragment;
    private AttentionInitFragment initFragment;
    private AttentionNewsFragment newsFragment;

    private ReaderSettings settings;
    private LoadDataLayout loadLayout; // 加载view
    private AttentionDataManager attentionData; // 关注数据管理类
    /**
     * Created in onCreate with the no-argument Handler constructor, so it binds to that thread's
     * looper and loader callbacks from any thread are handled there.
     */
    private WeakHandler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ReaderSettingsProvider.getInstance();
        attentionData = new AttentionDataManager();
        handler = new WeakHandler(this);
        registerBus();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.attention_fragment, null);
        // initViews must run before applyViewMode, which uses the frameLayout and loadLayout
        // fields that initViews looks up.
        initViews();
        applyViewMode();
        return mViewGroup;
    }

    private void initViews() {
        loadLayout = (LoadDataLayout) mViewGroup.findViewById(R.id.loadDataView);
        // The retry button reruns the whole load, login check included.
        loadLayout.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        frameLayout = (FrameLayout) mViewGroup.findViewById(R.id.frame_attention);
        frameLayout.setVisibility(View.GONE);
    }


    /**
     * Runs on view creation and on each ViewModeChangedEvent; ThemeMode.LIGHT picks the day
     * background, every other mode the night one.
     */
    private void applyViewMode() {
        frameLayout.setBackgroundResource(settings.getViewMode() == ThemeMode.LIGHT ?
                R.color.common_bg : R.color.common_bg_night);

        loadLayout.setViewMode(settings.getViewMode());
        loadLayout.setLoadingRootViewMode(settings.getViewMode());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("AttentionFragment onActivityCreated");
        // The show methods commit a page only when getActivity is non-null, and loading starts
        // once the activity exists.
        loadData();
    }

    /**
     * The loading view stays up for logged-in users until the handler receives the loader's
     * result.
     */
    private void loadData() {
        loadLayout.setStatus(10); // 加载中
        if (getUserLoginState()) {
            attentionData.loadFollowList(dataListener);
        } else {
            showInitFragment();
        }
    }

    public boolean getUserLoginState() {
        return AccountHelper.getInstance().isLoggedIn();
    }

    /**
     * Only posts messages, so the result is handled on the handler's thread whatever thread the
     * manager calls back on; itemcount is boxed into msg.obj and unboxed in handleMessage.
     */
    private AttentionDataManager.LoadCallback dataListener = new AttentionDataManager.LoadCallback() {

        @Override
        public void onSuccess(int itemcount) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(WeakHandler.MSG_LOAD_DATA_SUCCESS, itemcount));
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (handler != null) {
                handler.sendEmptyMessage(WeakHandler.MSG_LOAD_DATA_FAIL);
            }
        }
    };

    /**
     * Reaches the fragment through a WeakReference so a pending message does not keep a destroyed
     * fragment in memory; each case skips its page work once the reference is cleared.
     */
    private static class WeakHandler extends Handler {

        private static final int MSG_LOAD_DATA_SUCCESS = 1000;
        private static final int MSG_LOAD_DATA_FAIL = 1001;

        private WeakReference<AttentionFragment> fragmentRef;

        public WeakHandler(AttentionFragment fragment) {
            fragmentRef = new WeakReference<AttentionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA_SUCCESS:
                    int itemcount = (Integer) msg.obj;
                    // Only a count of exactly 1 shows the news page; any other value, say 0 or 2,
                    // shows the init page.
                    if (itemcount == 1) {
                        if (fragmentRef != null && fragmentRef.get() != null) {
                            fragmentRef.get().showNewsFragment();
                        }
                    } else {
                        if (fragmentRef != null && fragmentRef.get() != null) {
                            fragmentRef.get().showInitFragment();
                        }
                    }
                    break;
                case MSG_LOAD_DATA_FAIL:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadLayout.setStatus(14); // 加载失败
                    }
                    // The toast is shown even when the fragment is gone, since it does not go
                    // through fragmentRef.
                    AppUtils.showMessage(R.string.network_exception);
                    break;

            }

        }

    }

    /**
     * 关注页新闻fragment
     */
    public AttentionNewsFragment getAttentionNewsFragment() {
        // Null unless the news page exists and is currently visible, so callers must check for
        // null.
        return (newsFragment != null && newsFragment.isVisible()) ? newsFragment : null;
    }

    /**
     * 关注频道点击
     */
    public void onAttentionTabClick() {
        // Does nothing while the init page is showing or before a news page has been created.
        if (newsFragment != null && newsFragment.isVisible()) {
            newsFragment.notifyDataSetChanged();
            TtsTraceHelper.scrollToPlayingNews(newsFragment, 300);
        }
    }

    /**
     * 关注频道二次点击刷新
     */
    public void onAttentionTabReclick() {
        // Forwards only when the news page is the child last committed; a reclick while the init
        // page shows does nothing.
        if (null != currentFragment && currentFragment == newsFragment) {
            newsFragment.onAttentionTabReclick();
        }
    }

    /**
     * 显示关注页初始化fragment
     */
    private void showInitFragment() {
        // The frame is shown and the loading view hidden before the activity check, so with no
        // activity the loading view goes away but no page is committed.
        frameLayout.setVisibility(View.VISIBLE);
        loadLayout.setStatus(11); // 隐藏加载view

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Each call builds a new instance that replaces whatever occupies frame_attention;
            // commitAllowingStateLoss lets this run after the activity has saved its state, though
            // the change can then be lost when that state is restored.
            initFragment = new AttentionInitFragment();
            initFragment.setInitFinishCallback(this);
            transaction.replace(R.id.frame_attention, initFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = initFragment;
        }
    }

    /**
     * 显示新闻内容fragment
     */
    private void showNewsFragment() {
        frameLayout.setVisibility(View.VISIBLE);
        loadLayout.setStatus(11); // 隐藏加载view

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            newsFragment = new AttentionNewsFragment();
            newsFragment.setAttentionNewsCallback(this);
            transaction.replace(R.id.frame_attention, newsFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = newsFragment;

            // Reapplies the current visible hint only when this fragment is visible; the
            // setUserVisibleHint override below just forwards to the superclass.
            if (getUserVisibleHint()) {
                setUserVisibleHint(getUserVisibleHint());
            }

        }
    }

    /**
     * 初始化完成回调
     */
    @Override
    public void onInitFinish() {
        // Called by the init page through InitFinishCallback; builds a fresh news page.
        showNewsFragment();
    }

    /**
     * 返回关注初始化页回调
     */
    @Override
    public void goAttentionInit() {
        // Called by the news page through AttentionInitCallback to go back to the init page.
        showInitFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBus in onCreate; without it the default bus would keep a reference to
        // this fragment and keep delivering events.
        unregisterBus();
    }

    /**
     * 日夜间模式切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyViewMode();
    }

    /**
     * 登出处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        checkLoginStatus();
    }

    /**
     * 校验登录状态
     */
    private void checkLoginStatus() {
        // isLoggedIn is read after logoutIfInvalid, so any change that call makes to the login
        // state counts; while still logged in, the current page stays.
        AccountHelper loginManager = AccountHelper.getInstance();
        loginManager.logoutIfInvalid(getContext());
        if (!loginManager.isLoggedIn()) { // 处理登录状态
            Logger.log("log out");
            showInitFragment();
        }
    }

    /**
     * 注册事件
     */
    private void registerBus() {
        // The two onEventMainThread methods are the @Subscribe handlers this registers, and both
        // run on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 注销事件
     */
    private void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
