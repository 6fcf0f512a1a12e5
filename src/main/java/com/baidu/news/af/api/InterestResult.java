/*
 * Carries the errno of an interest request and its parsed interests. setInterests returns this, so
 * a parser can build and fill the result in one expression.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Interest;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

/**
 * 功能： 兴趣结果
 */

public class InterestResult extends BaseResult {
    public ArrayList<Interest> interests = new ArrayList<Interest>();

    public InterestResult(int errorCode) {
        super(errorCode);
    }

    public InterestResult setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
        return this;
    }

}
