/*
 * Asks the controller's location client for a new location fix when run.
 */
package com.baidu.news.ui;

class RegisterPushTask implements Runnable {
    final LocationController owner;

    RegisterPushTask(LocationController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.locationClient.requestLocation();
    }

}
