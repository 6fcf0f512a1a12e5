/*
 * A result that holds nothing but the errno passed to BaseResult.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.BaseResult;

public class ErrnoResponse extends BaseResult {

    public ErrnoResponse(int errno) {
        super(errno);
    }
}
