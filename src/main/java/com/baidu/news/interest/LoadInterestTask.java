/*
 * Background job that asks the presenter's service to load the interest list, with the presenter's
 * callback receiving the result.
 */
package com.baidu.news.interest;

 class LoadInterestTask implements Runnable {
    LoadInterestTask(InterestPresenter interestPresenter) {
        presenter = interestPresenter;
    }

    final InterestPresenter presenter;

    @Override
    public void run() {
        presenter.model.loadInterests(presenter.callback);
    }
}
