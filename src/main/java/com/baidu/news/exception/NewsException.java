package com.baidu.news.exception;

/**
 * News 异常处理类.<br>
 *
 */

public class NewsException extends Exception {

    private static final long serialVersionUID = 3236384131755901133L;
    /**
     * Holds either an int string id or text. It is never passed to super, so getMessage() is null
     * or comes from the cause.
     */
    private Object exceptionMsg = null;

    /**
     * 无参 构造函数<br>.
     */
    public NewsException() {
        super();
    }

    /**
     * 构建<br>.
     * 
     * @param stringId
     *            字符串id
     */
    public NewsException(int stringId) {
        super();
        exceptionMsg = stringId;
    }

    /**
     * 构建<br>.
     * 
     * @param msg
     *            异常字符串描述
     */
    public NewsException(String msg) {
        super();
        exceptionMsg = msg;
    }

    /**
     * 构建<br>.
     * 
     * @param e
     *            异常
     */
    public NewsException(Throwable e) {
        super(e);
    }

    /**
     * 构建<br>.
     * 
     * @param e
     *            异常
     * @param stringId
     *            字符串Id
     */
    public NewsException(Throwable e, int stringId) {
        super(e);
        exceptionMsg = stringId;
    }

    /**
     * 构建<br>.
     * 
     * @param e
     *            异常
     * @param msg
     *            异常字符串描述
     */
    public NewsException(Throwable e, String msg) {
        super(e);
        exceptionMsg = msg;
    }

    /**
     * 获取异常提示<br>.
     * 
     * @return 异常的提示字符串 无返回为空串
     */
    public String getExceptionMsg() {
        // A missing message gives an empty string. A string id comes back as its digits, so 42
        // gives "42", not the resource text.
        return exceptionMsg == null ? "" : String.valueOf(exceptionMsg);
    }
}
