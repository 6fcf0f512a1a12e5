/*
 * Checked exception, with no message or cause, that marks bduss login information as invalid.
 */
package com.baidu.news.exception;

/**
 * bduss 登录信息无效异常
 *
 */
public class InvalidBdussException extends Exception {

    public InvalidBdussException() {
    }

}
