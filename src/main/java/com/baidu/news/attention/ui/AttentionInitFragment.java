/*
 * Runs the cold-start follow picker: it requests recommended items, shows them as groups in a list
 * under a search header, and lets the user submit the selected ones. Load, follow and login
 * results all come back as messages to one Handler, which updates the loading layout and list or
 * ends the flow through InitFinishCallback. Setup runs in order: onCreate builds the group list,
 * managers and listeners, onCreateView builds the views and applies the theme, and
 * onActivityCreated starts the first load. If the user is not logged in, submitting starts a
 * login, and the flow resumes when the user-info sync broadcast arrives. Any follow change with a
 * non-zero status on the event bus also ends the flow.
 */
package com.baidu.news.attention.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.attention.event.AttentionChangeEvent;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.data.AttentionDataManager;
import com.baidu.news.attention.logic.AttentionInitManager;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.model.AttentionInitData;
import com.baidu.news.attention.ui.adapter.AttentionInitAdapter;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.tracker.ActionTracker;
import com.baidu.news.ui.AbstractFragment;
import com.baidu.news.ui.widget.SearchbarView;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注冷启动回访fragment
 */
public class AttentionInitFragment extends AbstractFragment implements com.baidu.news.attention.ui.adapter.AttentionAdapter.AttentionAdapterListener {
    // 冷启动回访接口加载成功
    private static final int MSG_LOAD_INIT_SUCCESS = 2;
    // 冷启动回访接口加载失败
    private static final int MSG_LOAD_INIT_FAIL = 1;
    // 获取已关注列表成功（使用integer标明是否已存在关注内容）
    private static final int MSG_HAS_FOLLOWS_SUCESS = 1000;
    // 请求已关注列表失败
    private static final int MSG_SECOND_LOAD_FALSE = 1001;
    // 提交关注列表成功
    private static final int MSG_SECOND_LOAD_SUCESS = 1002;
    // 头条分组对应的key
    public static final String TOP_CATEGORY = "topCategory";

    // 初始化管理器
    private AttentionInitManager initManager = null;
    // 最上部的状态栏
    private View topBarGap;
    // 标题栏
    private TopBar topBar;
    // 标题栏下的分割条
    private View titleBarDivider;
    // 数据加载界面
    private LoadDataLayout loadDataLayout;
    // 列表view
    private ListView listView;
    // 列表的头view（搜索框）
    private ViewGroup listHeader;
    // 搜索框
    private SearchbarView searchBar;
    // 搜索框下面的分割条
    private View searchBarDivider;
    // 列表适配器
    private AttentionInitAdapter adapter;
    // 关注的分组列表
    private ArrayList<AttentionInitData.AttentionGroup> attentionGroups;
    // 接口数据加载管理器
    private AttentionDataManager loader;
    // 广播接收者用于登录状态同步完
    private BroadcastReceiver syncReceiver;
    // 冷启动回访结束后的接口
    private InitFinishCallback initFinishCallback;

    // 在主线程处理加载和提交结果
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, so results posted from
        // network callbacks reach the views there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_INIT_SUCCESS:
                    AttentionInitData data = (AttentionInitData)msg.obj;
                    // Both lists must be non-null for the success branch, but an empty list still
                    // passes. For example, an empty toprecommend with two recommend groups yields
                    // a list holding just those two groups.
                    if (data == null || data.getToprecommend() == null || data.getRecommend() == null) {
                        // 数据为空
                        loadDataLayout.setStatus(13);
                        listView.setVisibility(View.GONE);
                    } else {
                        // 加载成功
                        loadDataLayout.setStatus(11);
                        listView.setVisibility(View.VISIBLE);
                        // The list is cleared and refilled in place rather than replaced, because
                        // it is the same object handed to the adapter in initViews.
                        attentionGroups.clear();
                        adapter.reset();
                        List<AttentionBean> attentionBeans = data.getToprecommend();
                        if (attentionBeans != null && attentionBeans.size() > 0) {
                            // Top recommendations are wrapped in one group keyed by TOP_CATEGORY
                            // and added first, so that group comes before the recommend groups
                            // appended next.
                            AttentionInitData.AttentionGroup topGroup = new AttentionInitData.AttentionGroup(TOP_CATEGORY,
                                    attentionBeans);
                            attentionGroups.add(topGroup);
                        }
                        List<AttentionInitData.AttentionGroup> recommendData = data.getRecommend();
                        if (recommendData != null && recommendData.size() > 0) {
                            attentionGroups.addAll(recommendData);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_LOAD_INIT_FAIL:
                    // 加载失败
                    loadDataLayout.setStatus(14);
                    listView.setVisibility(View.GONE);
                    AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
                    break;
                case MSG_HAS_FOLLOWS_SUCESS:
                    // obj is the boxed errorNo sent by the follow-list callback in
                    // handleSyncResult. Only the value 1 ends the flow; any other value is only
                    // logged, and the page stays.
                    int success = (Integer)msg.obj;
                    if (success == 1) {
                        // initFinishCallback is called here and in the other finish paths without
                        // a null check, so setInitFinishCallback must be called before any result
                        // can arrive.
                        initFinishCallback.onInitFinish();
                    } else {
                        Logger.log("MSG_HAS_FOLLOWS_SUCESS");
                    }
                    break;
                case MSG_SECOND_LOAD_SUCESS:
                    // Posted after a successful follow submission, so the finish callback runs on
                    // the handler's thread rather than on the API callback's thread.
                    initFinishCallback.onInitFinish();
                    break;
                // MSG_SECOND_LOAD_FALSE has no case of its own and ends up here, so a failed
                // follow-list request leaves the page as it is.
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and managers are created here, before onCreateView, because initViews hands
        // this list to the adapter and applyViewMode reads the theme from initManager.
        attentionGroups = new ArrayList<AttentionInitData.AttentionGroup>();
        initManager = new AttentionInitManager(mContext, handler);
        loader = new AttentionDataManager();
        // Registration needs getActivity to be non-null, which holds once the fragment is
        // attached; the matching unregister runs in onDestroy.
        registerReceivers();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreate because requestInit touches listView and
        // loadDataLayout, which exist only after onCreateView.
        requestInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup)inflater.inflate(R.layout.attention_init_fragment, null);
        initViews();
        // Must follow initViews, since it styles the views created there and calls
        // adapter.refreshViewMode.
        applyViewMode();
        return mViewGroup;
    }

    /**
     * 初始化页面view
     */
    private void initViews() {
        topBarGap = mViewGroup.findViewById(R.id.top_bar_gap);
        topBar = (TopBar)mViewGroup.findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.attention_init_title));
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                StatHelper2.onEvent(NewsApplication.getContext(), "SUBSCRIBE_Finishbutton_Click",
                        "订阅页面-点击完成按钮的总点击量");
                List<AttentionBean> selectBeans = getSelectedBeans();
                // The reported count is at least 1: with zero selected beans it stays 1, and with
                // three it is 3. submitFollow still runs on an empty selection and shows the
                // not-chosen tip.
                int selectBeansSize = 1;
                if (selectBeans != null && !selectBeans.isEmpty()) {
                    selectBeansSize = selectBeans.size();
                }
                StatHelper2.onEvent(NewsApplication.getContext(), "SUBSCRIBE_Cold_subButton_Click",
                        "订阅冷启动-点击订阅按钮的总数量", selectBeansSize);
                submitFollow();
            }
        });
        titleBarDivider = mViewGroup.findViewById(R.id.title_bar_divider);
        loadDataLayout = (LoadDataLayout)mViewGroup.findViewById(R.id.loadDataView);
        loadDataLayout.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reruns the whole initial load, hiding the list again.
                requestInit();
            }
        });
        listView = (ListView)mViewGroup.findViewById(R.id.attention_listview);
        // The header is inflated with a null parent; the search bar and its divider live inside
        // it, not in the fragment layout.
        listHeader = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.attention_init_list_header, null);
        searchBar = (SearchbarView)listHeader.findViewById(R.id.search_bar);
        searchBar.setClickListener(new SearchbarView.ClickListener() {
            @Override
            public void onSearchBarClick() {
                AppUtils.openSearchAttention(getActivity());
                ActionTracker.getInstance().recordSearchEntry("top_search");
                StatHelper2.onEventNew(NewsApplication.getContext(), "search_bar_click", "搜索框点击量",
                        "location", "关注tab");
            }
        });
        searchBarDivider = listHeader.findViewById(R.id.search_bar_divider);
        // The fragment is passed as the adapter listener, so selection taps can reach
        // onAttentionBtnClick.
        adapter = new AttentionInitAdapter(mContext, attentionGroups, this);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(listHeader);
        listView.setAdapter(adapter);
    }

    /**
     * 页面换肤
     */
    private void applyViewMode() {
        ThemeMode viewMode = initManager.getViewMode();
        topBar.setupViewMode(viewMode);
        searchBar.setViewMode(viewMode);
        loadDataLayout.setViewMode(viewMode);
        // Only LIGHT gets day resources; any other ThemeMode value uses the night ones.
        if (viewMode == ThemeMode.LIGHT) {
            topBarGap.setBackgroundResource(R.color.title_bar_bg_day);
            mViewGroup.setBackgroundResource(R.color.attention_init_bg_day);
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
            searchBarDivider.setBackgroundResource(R.drawable.search_bar_divider_day);
        } else {
            topBarGap.setBackgroundResource(R.color.title_bar_bg_night);
            mViewGroup.setBackgroundResource(R.color.attention_init_bg_night);
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
            searchBarDivider.setBackgroundResource(R.drawable.search_bar_divider_night);
        }
        adapter.refreshViewMode();
    }

    /**
     * 启动冷启动回访接口请求
     */
    private void requestInit() {
        // The list stays hidden while loading; the two MSG_LOAD_INIT cases in the handler are the
        // only other code that changes this status.
        listView.setVisibility(View.GONE);
        // 加载中
        loadDataLayout.setStatus(10);
        // initManager was constructed with the handler in onCreate.
        initManager.loadInitData();
    }

    /**
     * 设置冷启动关注结束回调
     * @param initFinishCallback 回调接口
     */
    public void setInitFinishCallback(InitFinishCallback initFinishCallback) {
        this.initFinishCallback = initFinishCallback;
    }

    /**
     * 提交已关注项
     */
    private void submitFollow() {
        List<AttentionBean> selectBeans = getSelectedBeans();
        // getSelectedBeans never returns null, so an empty selection simply takes the else branch
        // and only shows a tip.
        if (selectBeans.size() > 0) {
            AccountHelper loginManager = AccountHelper.getInstance();
            if (loginManager.isLoggedIn()) {
                // Each selected bean is marked as followed before the request is sent. The flag is
                // set on the same bean objects the list holds, so it stays whatever the request
                // outcome.
                for (int i = 0; i < selectBeans.size(); i++) {
                    AttentionBean bean = selectBeans.get(i);
                    bean.mFollowStatus = 1;
                }
                AttentionApi attentionApi = new AttentionApi();
                attentionApi.follow(selectBeans, new AttentionApi.FollowCallback() {
                    @Override
                    public void onSuccess(List<AttentionBean> responseBeans, int totalResult, boolean isPageEnd) {
                        StatHelper2.onEvent(NewsApplication.getContext(), "SUBSCRIBE_Main_Click",
                                "订阅页面-进入订阅页面点击量");
                        // Same rule as the button statistic: at least 1, otherwise the size of the
                        // returned list.
                        int responseBeanSize = 1;
                        if (responseBeans != null && !responseBeans.isEmpty()) {
                            responseBeanSize = responseBeans.size();
                        }
                        StatHelper2.onEvent(NewsApplication.getContext(), "SUBSCRIBE_Cold_Realsub_Click",
                                "订阅冷启动-真实订阅上按钮点击量", responseBeanSize);
                        // The flow is finished through the handler, not directly from the API
                        // callback.
                        handler.sendMessage(handler.obtainMessage(MSG_SECOND_LOAD_SUCESS));
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Neither error path ends the flow, so the user can tap the button again.
                        AppUtils.showMessage(Integer.valueOf(R.string.tip_attention_follow_fail));
                    }

                    @Override
                    public void onFailure() {
                        AppUtils.showMessage(Integer.valueOf(R.string.attention_failed));
                    }
                });
            } else {
                // The submission stops here. When the sync broadcast arrives with login_from 1,
                // handleSyncResult calls submitFollow again with the current selection.
                loginIfNeeded(false);
            }
        } else {
            AppUtils.showMessage((Object) getResources().getString(R.string.tip_attention_not_chosen));
        }
    }

    /**
     * 获取已选择（关注）的列表
     * @return 关注的列表
     */
    private List<AttentionBean> getSelectedBeans() {
        // Groups are walked in list order, top group first. For example, two selected beans in the
        // top group and one in a recommend group give a three-item list in that order.
        List<AttentionBean> selectBeans = new ArrayList<AttentionBean>();
        if (attentionGroups != null && attentionGroups.size() > 0) {
            for (AttentionInitData.AttentionGroup group : attentionGroups) {
                List<AttentionBean> attentionBeans = group.getData();
                if (attentionBeans != null && attentionBeans.size() > 0) {
                    for (AttentionBean bean : attentionBeans) {
                        if (bean.mIsSelected) {
                            selectBeans.add(bean);
                        }
                    }
                }
            }
        }
        return selectBeans;
    }

    /**
     * 需要的情况弹出登录框
     *
     * @param fromSlide 登录入口
     */
    private void loginIfNeeded(boolean fromSlide) {
        // 登陆
        AccountHelper loginManager = AccountHelper.getInstance();
        // isLoggedIn is read only after logoutIfInvalid has run, and login is started only when it
        // is false.
        loginManager.logoutIfInvalid(getContext());
        if (!loginManager.isLoggedIn()) {
            // The source value 1 passed here is the one handleSyncResult treats as coming from
            // this page.
            loginManager.login(getActivity(), 1);
        }
    }

    /**
     * 处理登录同步成功后的逻辑
     *
     * @param loginFrom 登录入口
     */
    private void handleSyncResult(int loginFrom) {
        AccountHelper loginManager = AccountHelper.getInstance();
        // If the user is still not logged in after the sync, nothing happens.
        loginManager.logoutIfInvalid(getContext());
        if (!loginManager.isLoggedIn()) {
            return;
        }
        // 从冷启动页登录则直接提交关注
        if (loginFrom == 1) {
            // Login came from this page, so the submission interrupted by login is resumed.
            submitFollow();
        } else {
            // 获取关注列表
            AttentionDataManager.LoadCallback callback
                    = new AttentionDataManager.LoadCallback() {
                @Override
                public void onSuccess(int errorNo) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_HAS_FOLLOWS_SUCESS, errorNo));
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SECOND_LOAD_FALSE);
                    }
                }
            };

            // For other login sources, the follow list is fetched instead; an errorNo of 1 then
            // ends the flow through the handler.
            loader.loadFollowList(callback);
        }
    }

    /**
     * 关注状态变化时，若已有关注则结束冷启动回访
     * @param event 编辑或者修改关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangeEvent event) {
        // Null events and changes with follow status 0 are ignored; any other follow change ends
        // the flow at once.
        if (event == null || event.attention == null || event.attention.mFollowStatus == 0) {
            return;
        }
        initFinishCallback.onInitFinish();
    }

    /**
     * 夜间模式的变化
     * @param event 夜间模式变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        // Reapplies every themed background, plus the top bar, search bar, loading layout and
        // adapter.
        applyViewMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued messages are dropped first, so no pending result touches the views or the finish
        // callback after destroy.
        handler.removeCallbacksAndMessages(null);
        unregisterReceivers();
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_sync_user_info");
        syncReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if ("action_sync_user_info".equals(intent.getAction())) {
                    // Defaults to 0 when the extra is missing, which takes the follow-list branch
                    // in handleSyncResult.
                    int loginFrom = intent.getIntExtra("login_from", 0);
                    handleSyncResult(loginFrom);
                }
            }
        };
        // Registered on the activity, so unregisterReceivers must use the same activity.
        getActivity().registerReceiver(syncReceiver, filter);
    }

    /**
     * 解绑广播
     */
    private void unregisterReceivers() {
        EventBus.getDefault().unregister(this);
        if (syncReceiver != null) {
            try {
                // The IllegalArgumentException thrown for a receiver that is not registered is
                // caught and logged, so onDestroy completes.
                getActivity().unregisterReceiver(syncReceiver);
            } catch (IllegalArgumentException e) {
                Logger.log("AttentionInitFragment"
                        + "unRegistEvents=e=" + e);
            }
        }
    }

    @Override
    public void onAttentionBtnClick() {
        List<AttentionBean> selectBeans = getSelectedBeans();
        // The top bar's right-hand text shows the finish label only while at least one bean is
        // selected; otherwise it is set to an empty string.
        if (selectBeans.size() > 0) {
            topBar.setOperate(getResources().getString(R.string.attention_init_finish));
        } else {
            topBar.setOperate("");
        }
    }

    /**
     * 冷启动回访结束后的回调接口
     */
    public interface InitFinishCallback {
        /**
         * Called when the user's follows are submitted, when the sync reports existing follows, or
         * when a follow change event arrives.
         */
        void onInitFinish();
    }
}
