/*
 * Base for parsed results: the constructor sets the error code, and errorMsg starts empty.
 */
package com.baidu.news.request;

/**
 * 功能： 请求的结果
 */
public abstract class BaseResult {

    /**
     * 结果码
     */
    public int errorCode = 0;

    /**
     * 错误信息
     */
    public String errorMsg = "";


    public BaseResult(int errorCode) {
        this.errorCode = errorCode;
    }

}
