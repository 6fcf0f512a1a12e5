/*
 * Receives the outcome of loading or submitting the interest list: either the parsed interests or
 * the error that stopped the request.
 */
package com.baidu.news.interest;

import com.baidu.news.model.Interest;

import java.util.ArrayList;

public interface InterestCallback {
    void onLoadFailed(Throwable error);

    void onLoadSucceeded(ArrayList<Interest> interests);

    void onSubmitSucceeded(ArrayList<Interest> interests);

    void onSubmitFailed(Throwable error);
}
