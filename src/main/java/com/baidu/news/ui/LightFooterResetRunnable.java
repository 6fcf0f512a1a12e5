/*
 * Posted by applyViewMode for the light theme; when run, it sets the owner's loadDataLayout status
 * to 10.
 */
package com.baidu.news.ui;

class LightFooterResetRunnable implements Runnable {
    final BaseNewsListFragment owner;

    LightFooterResetRunnable(BaseNewsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadDataLayout.setStatus(10);
    }
}
