package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;

import com.baidu.apollon.lightapp.ILightappInvokerCallback;
import com.baidu.apollon.lightapp.LightAppWrapper;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the wallet (payment) SDK's host hooks, which the SDK's pages call back into. No
 * wallet page runs here, so nothing pays: the app's implementation is reached only through its own
 * calls.
 */
public interface IWalletListener {
    boolean callShare(Activity activity, Map<String, String> params, ILightappInvokerCallback callback);

    boolean getCurrentLocation(LightAppWrapper.ILocationCallback locationCallback);

    Set<String> getMethodList();

    void lightappInvoke(Context context, String data, ILightappInvokerCallback callback);

    boolean startPage(String path);

    void login(ILoginBackListener listener);
}
