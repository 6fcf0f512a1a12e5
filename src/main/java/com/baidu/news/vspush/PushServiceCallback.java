/*
 * Clears the settings' token-changed flag when the push service reports status 0; other statuses
 * and all errors are ignored.
 */
package com.baidu.news.vspush;

class PushServiceCallback implements ServiceCallback {

    final VSPushService service;
    PushServiceCallback(VSPushService service) {
        this.service = service;
    }

    @Override
    public void onStatus(int status) {
        if (status == 0) {
            service.settings.setTokenChanged(false);
        }
    }

    @Override
    public void onError(Exception e, int status) {
    }

}
