/*
 * Turns each interest callback into a message on the presenter's handler. Results coming back from
 * the HTTP layer therefore reach the screen through Handler dispatch rather than direct calls. The
 * error or interest list travels in the message's obj field, and the MessageType constant picks
 * the branch in the receiving handler.
 */
package com.baidu.news.interest;

import com.baidu.news.model.Interest;

import java.util.ArrayList;

class InterestCallbackAdapter implements InterestCallback {
    InterestCallbackAdapter(InterestPresenter interestPresenter) {
        presenter = interestPresenter;
    }

    final InterestPresenter presenter;

    @Override
    public void onLoadFailed(Throwable error) {
        // With no handler the result is dropped: nothing is queued, stored or retried.
        if (presenter.handler != null) {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(InterestPresenter.MessageType.MSG_LOAD_DATA_FAILED, error));
        }
    }

    @Override
    public void onLoadSucceeded(ArrayList<Interest> interests) {
        if (presenter.handler != null) {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(InterestPresenter.MessageType.MSG_LOAD_DATA_SUCCESS, interests));
        }
    }

    @Override
    public void onSubmitSucceeded(ArrayList<Interest> interests) {
        if (presenter.handler != null) {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(InterestPresenter.MessageType.MSG_SETINTEREST_SUCCESS, interests));
        }
    }

    @Override
    public void onSubmitFailed(Throwable error) {
        if (presenter.handler != null) {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(InterestPresenter.MessageType.MSG_SETINTEREST_FAILED, error));
        }
    }
}
