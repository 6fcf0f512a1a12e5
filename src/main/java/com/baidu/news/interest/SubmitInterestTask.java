/*
 * Background job that sends the given choice JSON to the presenter's service, with the presenter's
 * callback receiving the result.
 */
package com.baidu.news.interest;

 class SubmitInterestTask implements Runnable {
    /**
     * The id parameter carries the serialized JSON array of all interests, not a single id.
     */
    SubmitInterestTask(InterestPresenter interestPresenter, String id) {
        presenter = interestPresenter;
        choiceJson = id;
    }

    final InterestPresenter presenter;
    final String choiceJson;

    @Override
    public void run() {
        presenter.model.submitInterests(choiceJson,presenter.callback);
    }
}
