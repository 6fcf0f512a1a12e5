/*
 * Checked exception carrying an int code, which is 0 unless a constructor is given one, and which
 * handlers read through getCode.
 */
package com.baidu.news.errors;

/**
 * 带错误码的异常
 */
public class ErrorCodeException extends Exception {
    private int code = 0;

    public ErrorCodeException() {
        code = 0;
    }

    public ErrorCodeException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
