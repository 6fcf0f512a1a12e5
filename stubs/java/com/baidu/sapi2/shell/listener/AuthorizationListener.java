package com.baidu.sapi2.shell.listener;

/** Stand-in for the sign-in SDK's (sapi2) result listener of its sign-in page. */
public abstract class AuthorizationListener {

    public abstract void onSuccess();

    public abstract void onFailed(int errorNo, String errorMsg);

    public boolean onForgetPwd() {
        return false;
    }
}
