package com.baidu.news.model;

/**
 * 已登录的百度账号；请求带上它的 bduss 作为登录凭证
 */
public class BaiduAccount {

    public String bduss;

    /** The signed-in user's id, from the sign-in session's "uid"; null when it has none. */
    public String uid;

    public BaiduAccount(String bduss) {
        this.bduss = bduss;
    }
}
