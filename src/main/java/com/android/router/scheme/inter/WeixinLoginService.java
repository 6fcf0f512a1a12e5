package com.android.router.scheme.inter;

import com.android.router.scheme.BundleParam;
import com.android.router.scheme.ExtraParam;
import com.android.router.scheme.Route;

/**
 * 微信登录的路由接口
 */
public interface WeixinLoginService {

    /**
     * 打开微信登录, param带着发起登录的页面
     */
    @Route(url = "smartnews://news.example/weixin_login")
    void login(@ExtraParam(key = "is_login") boolean isLogin,
            @BundleParam(key = "object") ParcelableParam param);
}
