/*
 * Wraps DistrictNewsSource.loadLastDistrict as the Runnable that scheduleLoad hands to
 * RxTaskUtil.runAsync.
 */
package com.baidu.news.banner;

class LoadLastDistrictTask implements Runnable {
    final DistrictNewsSource owner;

    LoadLastDistrictTask(DistrictNewsSource owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.loadLastDistrict();
    }
}
