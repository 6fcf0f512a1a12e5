/*
 * Implements the wallet SDK's listener callbacks, each of which writes a debug log line. Share,
 * location, page and method-list requests report nothing handled by returning false or null, and
 * lightappInvoke does nothing more. Only login acts: it keeps the caller's ILoginBackListener in a
 * static field and then opens the app's login screen.
 */
package com.baidu.news.deep.wallet;

import android.app.Activity;
import android.content.Context;

import com.baidu.apollon.lightapp.ILightappInvokerCallback;
import com.baidu.apollon.lightapp.LightAppWrapper;
import com.baidu.common.Logger;
import com.baidu.news.activity.LoginActivity;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;

import java.util.Map;
import java.util.Set;

public class WalletListener implements IWalletListener {
    /**
     * Shared by every instance; holds the listener from the latest login call, is replaced on each
     * call, and stays null until login first runs.
     */
    public static ILoginBackListener mILoginBackListener;

    @Override
    public boolean callShare(Activity activity, Map<String, String> params, ILightappInvokerCallback callback) {
        Logger.debug("ny", "WalletListener callShare() ");
        return false;
    }

    @Override
    public boolean getCurrentLocation(LightAppWrapper.ILocationCallback locationCallback) {
        Logger.debug("ny", "WalletListener getCurrentLocation() ");
        return false;
    }

    @Override
    public Set<String> getMethodList() {
        Logger.debug("ny", "WalletListener getMethodList() ");
        // Returns null, not an empty set, so callers receive no method list at all.
        return null;
    }

    @Override
    public void lightappInvoke(Context context, String data, ILightappInvokerCallback callback) {
        Logger.debug("ny", "WalletListener lightappInvoke() ");
    }

    @Override
    public boolean startPage(String path) {
        Logger.debug("ny", "WalletListener startPage() ");
        return false;
    }

    @Override
    public void login(ILoginBackListener iLoginBackListener) {
        Logger.debug("ny", "WalletListener login() ");
        // Stored before the login screen is launched, so the field is already set once
        // LoginActivity starts.
        mILoginBackListener = iLoginBackListener;
        LoginActivity.launch();
    }
}
