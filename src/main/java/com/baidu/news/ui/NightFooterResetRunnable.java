/*
 * Posted by applyViewMode for any theme other than LIGHT; when run, it sets the owner's
 * loadDataLayout status to 10.
 */
package com.baidu.news.ui;

class NightFooterResetRunnable implements Runnable {
    final BaseNewsListFragment owner;

    NightFooterResetRunnable(BaseNewsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadDataLayout.setStatus(10);
    }
}
