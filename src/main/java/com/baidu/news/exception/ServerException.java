package com.baidu.news.exception;

import com.baidu.news.errors.ErrorCodeException;

/**
 *  Server 异常处理类.<br>
 */
public class ServerException extends ErrorCodeException {
    /**
     * 0 when no error number was given. The message is always null.
     */
    private int mErrno = 0;

    /**
     * 无参 构造函数<br>.
     */
    public ServerException() {
        super();
        mErrno = 0;
    }

    /**
     * 构建<br>.
     * 
     * @param errno
     *            错误序号
     */
    public ServerException(int errno) {
        super(errno);
        mErrno = errno;
    }

    /**
     * 获取异常错误序号<br>.
     * 
     * @return 异常的错误号码 无返回为0
     */
    public int getErrno() {
        return mErrno;
    }
}
