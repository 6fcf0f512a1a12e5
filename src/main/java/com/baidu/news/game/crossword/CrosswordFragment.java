/*
 * Runs the crossword H5 page in a WebView and bridges it to native code. The page calls out by
 * navigating to hybrid URLs, which CrosswordWebViewClient decodes into handleHybridAction. That
 * method starts login, opens a news article, shares, or hands an appointment to the host activity
 * through CrosswordListener. Results go back by calling bba_la_node.callbackFromNative with a JSON
 * from the hybrid API, holding 0 or 1 for login, appointment and share outcomes. Login state is
 * pushed on resume and on the user-info sync broadcast; the receiver registered in onCreate is
 * removed in onDestroy.
 */
package com.baidu.news.game.crossword;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.baidu.common.LogUtil;
import com.baidu.common.WebViewUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.game.crossword.helper.CrosswordLogin;
import com.baidu.news.model.News;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.widget.NewsWebView;
import com.baidu.news.ui.BrowserDownloadListener;
import com.baidu.news.util.AppUtils;
import com.baidu.sofire.ac.FH;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填字游戏Fragment
 */
public class CrosswordFragment extends Fragment {

    private ViewGroup rootView;

    /**
     * Package-private so ShareResultCallback can call the page back. It is null after onDestroy.
     */
    NewsWebView webView;

    private CrosswordListener listener;

    private BroadcastReceiver syncReceiver;

    private String url;

    /**
     * loggedIn, lastUserId and lastToken record the uid and nickname last pushed, so
     * refreshLoginState only resends a logged-in state when something changed.
     */
    private boolean loggedIn = false;

    private String lastUserId = "";

    private String lastToken = "";

    private StatsReporter userInfo = null;

    /**
     * Taken from "news_from". The value 8 makes goBackOrFinish call AppUtils.startSmartNews before
     * finishing.
     */
    protected int newsFrom = 0;

    /**
     * Built in onCreate with a CrosswordHandler; message 0 on that handler starts login and
     * message 1 refreshes the login state.
     */
    CrosswordLogin hybridApi;

    public static Fragment newInstance(Bundle args) {
        CrosswordFragment fragment = new CrosswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement CrosswordListener fails here with a
            // ClassCastException that names the host.
            listener = (CrosswordListener) context;
            getArguments();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCrosswordListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        userInfo = StatsManager.getInstance();
        // The hybrid API gets the application context and a handler that holds this fragment only
        // through a weak reference.
        hybridApi = new CrosswordLogin(NewsApplication.getInstance().getApplicationContext(),
                new CrosswordHandler(CrosswordFragment.this));
        Bundle bundleInfo = getArguments();
        if (bundleInfo != null) {
            if (bundleInfo.containsKey("display_url")) {
                url = bundleInfo.getString("display_url");
            }
            if (bundleInfo.containsKey("news_from")) {
                newsFrom = bundleInfo.getInt("news_from");
            }
        }

        // Registers on the activity, which is attached by now. The matching unregister happens in
        // onDestroy.
        registerSyncReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_crossword,
                container, false);
        webView = (NewsWebView) rootView.findViewById(R.id.crossword_webview);
        setupWebView(webView);
        // Without a display_url the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, after onCreateView has set webView, so a login done in another
        // screen reaches the page on return.
        refreshLoginState();
    }

    private void setupWebView(NewsWebView webView) {
        WebViewUtils.configure(webView);
        WebViewUtils.configure(webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both for the game and for the callbackFromNative calls made with
        // loadUrl.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片

        webView.setDownloadListener(new BrowserDownloadListener(getActivity()));

        // This client routes hybrid URLs into handleHybridAction and injects device info when a
        // page finishes.
        webView.setWebViewClient(new CrosswordWebViewClient(this));

    }

    /** 处理绑定到WebView上的HybridAPI */
    final void handleHybridAction(String action, JSONObject args) {
        // Unknown actions are ignored.
        switch (action) {
            case "login":
                hybridApi.login(getActivity());
                break;
            case "open_news":
                String newsId = hybridApi.getNid(args);
                // open_news does nothing unless args yield a non-empty nid.
                if (TextUtils.isEmpty(newsId)) {
                    return;
                }
                openNewsDetail(newsId);
                break;
            case "call_share":
                shareCrossword(args);
                break;
            case "appointment":
                try {
                    // 运行时获取fragment依附的activity作为listener
                    if (listener == null) {
                        listener = (CrosswordListener)getActivity();
                    }
                    listener.onAppointment(args);
                } catch (Exception e) {
                    LogUtil.logNews("Crossword e = " + e.toString());
                }
                break;
            default:
                break;
        }
    }

    private void openNewsDetail(String newsId) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("nid", newsId);
        intent.putExtra("news_from", 36);
        intent.putExtra("topic_name", getString(R.string.news_crossword_topic));

        // A one-item news_list at index 0 makes the detail screen open on just this article.
        News news = new News(newsId);
        ArrayList<News> newsList = new ArrayList<>();
        newsList.add(news);
        intent.putExtra("news_list", newsList);
        intent.putExtra("index_in_list", 0);
        intent.putExtra("from_user_comment", true);
        startActivity(intent);
    }

    private void shareCrossword(JSONObject args) {
        if (args == null) {
            return;
        }
        String type = args.optString("type");
        // Sharing goes ahead only for type "crosswordgame" with an "ext" object. Missing fields
        // inside ext become "" through optString.
        if (!"crosswordgame".equals(type)) {
            return;
        }
        JSONObject extObj = args.optJSONObject("ext");
        if (extObj == null) {
            return;
        }
        final String inventCode = extObj.optString("inventcode");
        final String shareTo = extObj.optString("shareto");
        final String shareImgUrl = extObj.optString("shareimgurl");

        // The share waits for storage permission; ShareActionCallback carries the fields across
        // that request.
        PermissionHelper.requestStoragePermission(getActivity(), new ShareActionCallback(this, shareImgUrl, inventCode, shareTo));
    }

    /** 刷新登录状态到H5 */
    final void refreshLoginState() {
        AccountHelper acountHelper = AccountHelper.getInstance();
        // Clearing an invalid session first makes it count as logged out below.
        acountHelper.logoutIfInvalid(getActivity());
        if (acountHelper.isLoggedIn()) {
            // For example, a resume with the same uid and nickname after a push sends nothing. A
            // first login or a changed user sends state 0.
            if (!loggedIn || !TextUtils.equals(lastUserId, acountHelper.getUid())
                    || !TextUtils.equals(lastToken, acountHelper.getNickname())) {
                webView.loadUrl("javascript:bba_la_node.callbackFromNative(" + hybridApi.toJsonObject("login", 0) + ");");
            }
            loggedIn = true;
            lastUserId = acountHelper.getUid();
            lastToken = acountHelper.getNickname();
        } else {
            // The logged-out state 1 is sent on every call, and the cache is reset so the next
            // login is pushed again.
            webView.loadUrl("javascript:bba_la_node.callbackFromNative(" + hybridApi.toJsonObject("login", 1) + ");");
            loggedIn = false;
            lastUserId = "";
            lastToken = "";
        }
    }

    /**
     * The state comes from CrosswordActivity: 0 for a calendar event added, 1 otherwise. webView
     * must still be set.
     */
    public void sendAppointmentState(int state) {
        webView.loadUrl("javascript:bba_la_node.callbackFromNative(" + hybridApi.toJsonObject("appointment", state) + ");");
    }

    private void registerSyncReceiver() {
        //注册用户信息同步接收器
        IntentFilter mIntentFilter = new IntentFilter("action_sync_user_info");
        syncReceiver = new SyncReceiver(this);
        getActivity().registerReceiver(syncReceiver, mIntentFilter);
    }

    private void unregisterSyncReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is logged and ignored.
        try {
            if (syncReceiver != null) {
                getActivity().unregisterReceiver(syncReceiver);
            }
        } catch (IllegalArgumentException ex) {
            LogUtil.logNews("unRegistEvents()=e:" + ex);
        }

    }

    public void goBackOrFinish() {
        // Back first steps through the game's web history and only leaves when there is none. It
        // then finishes with a slide-out animation.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            if (8 == newsFrom) {
                AppUtils.startSmartNews(getActivity());
            }
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is blanked and its history cleared, then removed from its parent before
            // destroy. webView is nulled so goBackOrFinish sees it is gone.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        unregisterSyncReceiver();
    }

    /** 生成需要传递
     *  给H5的设备信息
     */
    final String buildDeviceInfo() {
        // Built for CrosswordWebViewClient to put on window.device_info. If a put fails, it is
        // logged and the object built so far is still returned.
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put("zid", FH.gzfi(getActivity(), AccountHelper.getInstance().getUid(), 701));
            deviceObj.put("cuid", AppUtils.getCuid(getActivity()));
            deviceObj.put("imei", AppUtils.getImei(getActivity()));
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return deviceObj.toString();
    }

    /**
     * The weak reference means queued messages do not keep the fragment alive. Messages are
     * dropped once the fragment is collected or detached from its activity.
     */
    private static class CrosswordHandler extends Handler {
        private final WeakReference<CrosswordFragment> fragmentRef;

        CrosswordHandler(CrosswordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CrosswordFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                switch (msg.what) {
                    case 0:// 登录
                        AppUtils.startLogin(fragment.getActivity());
                        break;
                    case 1: //需要刷新登录状态
                        fragment.refreshLoginState();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Implemented by the host activity; onAttach casts the context to it.
     */
    public interface CrosswordListener {
        /**
         * 预约
         *
         * @param appointInfo title 预约事件标题
         *                    content 预约事件内容
         *                    starttime 开始时间
         *                    endtime 结束时间
         */
        void onAppointment(JSONObject appointInfo);
    }
}
