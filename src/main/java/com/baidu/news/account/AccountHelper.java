/*
 * Wraps the login SDK's session. The account, uid, names and portrait are read from
 * SapiAccountManager on every call and are null when no one is logged in. The login entry point is
 * held from login until onLoginSuccess or onLoginCancel. Login and logout both broadcast
 * ACTION_SYNC_USER_INFO, and logout also posts LogoutEvent. Share authorisation is kept in
 * PrefStore under share_auth_<type>.
 */
package com.baidu.news.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.activity.FillUnameActivity;
import com.baidu.news.events.LogoutEvent;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.activity.AccountCenterActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 当前登录账号：从登录SDK的会话中取得，未登录时为null
 */
public class AccountHelper {

    /** 账号状态变了（登录、退出）；个人中心等页面收到后刷新 */
    public static final String ACTION_SYNC_USER_INFO = "action_sync_user_info";

    /**
     * The instance is created when the class loads, so getInstance needs no locking.
     */
    private static final AccountHelper INSTANCE = new AccountHelper();

    /** 登录入口（如关注冷启动页为1）：登录成功的广播以 login_from 带回；登录结束即清为0 */
    private int loginFrom;

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public BaiduAccount getCurrentAccount() {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // An account exists only when the SDK reports a login and bduss is non-empty. A login
        // without bduss returns null here, and logoutIfInvalid clears that state.
        String bduss = manager.isLogin() ? manager.getSession("bduss") : null;
        if (TextUtils.isEmpty(bduss)) {
            return null;
        }
        BaiduAccount account = new BaiduAccount(bduss);
        // uid may be null if the session lacks it.
        account.uid = manager.getSession("uid");
        return account;
    }

    public boolean isLoggedIn() {
        // A new account object is built on every call.
        return getCurrentAccount() != null;
    }

    /** Records the open id of a share account (type 2: Tencent Weibo) signed in from the given page, or forgets it. */
    public void updateAuthState(int type, String openId, boolean authorized, String from) {
        PrefStore store = PrefStoreProvider.getPrefStore();
        if (authorized) {
            // For example, type 2 is stored under the key "share_auth_2".
            store.putString("share_auth_" + type, openId);
        } else {
            store.remove("share_auth_" + type);
        }
        // The change is written in both branches, whether storing or removing.
        store.commit();
    }

    private String session(String key) {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // Every session getter goes through this check, so each one returns null when no one is
        // logged in.
        return manager.isLogin() ? manager.getSession(key) : null;
    }

    /** 账号id，未登录时为空串 */
    public String getUid() {
        String uid = session("uid");
        return uid == null ? "" : uid;
    }

    public String getDisplayName() {
        return session("displayname");
    }

    /** 用户名；账号还没有用户名时为null（需补填） */
    public String getNickname() {
        return session("username");
    }

    /** 头像地址，同步的用户信息带来；未登录或未同步时为null */
    public String getPortraitUrl(boolean big) {
        return session(big ? "portrait_big" : "portrait");
    }

    /** 打开登录页，记下登录入口 */
    public void login(Activity activity, int from) {
        // A later login call overwrites the entry point before any success or cancel arrives.
        loginFrom = from;
        AppUtils.startLogin(activity);
    }

    /** 登录成功：通知各页面重新读取账号信息（头像、用户名） */
    public void onLoginSuccess(Context context) {
        context.sendBroadcast(new Intent(ACTION_SYNC_USER_INFO).putExtra("login_from", loginFrom));
        // The entry point is cleared after sending, so the next login does not carry a stale
        // value.
        loginFrom = 0;
    }

    /** 登录页未登录就关闭：登录入口不留给下一次登录 */
    public void onLoginCancel() {
        loginFrom = 0;
    }

    /** 退出登录：清掉登录会话并通知各页面 */
    public void logout(Context context) {
        // When no one is logged in, nothing is cleared or sent, so calling logout twice notifies
        // only once.
        if (!SapiAccountManager.getInstance().isLogin()) {
            return;
        }
        // The session is cleared before the broadcast, so receivers that read the account already
        // find no one logged in.
        SapiAccountManager.getInstance().setSession(null);
        context.sendBroadcast(new Intent(ACTION_SYNC_USER_INFO));
        EventBus.getDefault().post(new LogoutEvent());
    }

    /** 账号中心：登录SDK的账号页 */
    public void openAccountCenter() {
        Context context = NewsApplication.getContext();
        Intent intent = new Intent(context, AccountCenterActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 账号没有用户名时打开补填用户名页 */
    public void startFillUnameForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FillUnameActivity.class), requestCode);
    }

    /** 登录会话失效（标着已登录却没有bduss）时退出登录，之后 isLoggedIn 为 false */
    public void logoutIfInvalid(Context context) {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        // For example, isLogin is true but getSession("bduss") is empty, so logout runs.
        if (manager.isLogin() && TextUtils.isEmpty(manager.getSession("bduss"))) {
            logout(context);
        }
    }
}
