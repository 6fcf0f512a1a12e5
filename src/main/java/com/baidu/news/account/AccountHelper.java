package com.baidu.news.account;

import android.text.TextUtils;

import com.baidu.news.model.BaiduAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 当前登录账号：从登录SDK的会话中取得，未登录时为null
 */
public class AccountHelper {

    private static final AccountHelper INSTANCE = new AccountHelper();

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public BaiduAccount getCurrentAccount() {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        String bduss = manager.isLogin() ? manager.getSession("bduss") : null;
        return TextUtils.isEmpty(bduss) ? null : new BaiduAccount(bduss);
    }

    public boolean isLoggedIn() {
        return getCurrentAccount() != null;
    }
}
