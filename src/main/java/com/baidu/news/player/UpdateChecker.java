/*
 * Configures the shared ClientUpdater with a fixed OS name, type id, the caller's channel, key
 * options and a text flag, then starts the check. UpdateCallback reads wifiOnly and callback back
 * from this object to decide on pre-download and to report the result.
 */
package com.baidu.news.player;

import com.baidu.network.state.ConfigManager;
import com.baidu.clientupdate.ClientUpdater;
import com.baidu.news.update.UpdateListener;

/**
 * Runs on the thread started by checkAppVersion and configures ClientUpdater before starting the check.
 */
class UpdateChecker implements Runnable {
    final SettingsManager settings;
    final String channel;
    final boolean wifiOnly;
    final UpdateListener callback;

    UpdateChecker(SettingsManager s, String channel, boolean wifiAutoDown, UpdateListener callback) {
        this.settings = s;
        this.channel = channel;
        this.wifiOnly = wifiAutoDown;
        this.callback = callback;
    }

    public void run() {
        // The updater comes from the settings' context, and it is reconfigured on every run before
        // checkUpdate.
        ClientUpdater clientUpdater = ClientUpdater.getInstance(settings.context);
        clientUpdater.setOsName("baidunews");
        clientUpdater.setTypeId("0");
        clientUpdater.setFrom(channel);
        clientUpdater.setUseRSA(true);
        clientUpdater.setDownloadPublicKey(true);
        clientUpdater.addParamValue("istext", "1");
        //wifi下自动下载
        if (wifiOnly) {
            // Sends the current network label only when wifi pre-download was requested; the
            // response's matching custom rule is only read in that case too.
            clientUpdater.addParamValue("smartnews_predown", settings.networkName(ConfigManager.getInstance().getNetworkType()));
        }
        clientUpdater.setUseCFG(false);
        clientUpdater.checkUpdate(new UpdateCallback(this, clientUpdater));
    }
}
