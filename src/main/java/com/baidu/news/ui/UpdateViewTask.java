/*
 * Calls owner.onReturnFromComment when run.
 */
package com.baidu.news.ui;

class UpdateViewTask implements Runnable {
    final NewsDetailFragment2 owner;

    UpdateViewTask(NewsDetailFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onReturnFromComment();
    }

}
