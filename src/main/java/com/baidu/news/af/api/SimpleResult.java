/*
 * A result that carries only BaseResult's error code and message.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.BaseResult;

/**
 * 功能： 结果对象类
 */

public class SimpleResult extends BaseResult {

    public SimpleResult(int errorCode) {
        super(errorCode);
    }

}
