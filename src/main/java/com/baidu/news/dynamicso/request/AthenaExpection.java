/*
 * Checked exception carrying a cause and an integer code, CODE_SERVER or CODE_NETWORK. Its
 * chainable setters can change either value after construction, so getThrowable may then differ
 * from getCause.
 */
package com.baidu.news.dynamicso.request;

public class AthenaExpection extends Exception {
    public static final int CODE_SERVER = 0;
    public static final int CODE_NETWORK = 1;

    private int mCode;
    private Throwable mThrowable;

    public AthenaExpection(int code, Throwable throwable) {
        super(throwable);
        this.mCode = code;
        this.mThrowable = throwable;
    }

    public int getCode() {
        return mCode;
    }

    public AthenaExpection setCode(int code) {
        this.mCode = code;
        return this;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public AthenaExpection setThrowable(Throwable throwable) {
        this.mThrowable = throwable;
        return this;
    }
}
