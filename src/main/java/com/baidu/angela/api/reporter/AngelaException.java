/*
 * Unchecked exception type for this library; the four constructors pass message and cause straight
 * to RuntimeException.
 */
package com.baidu.angela.api.reporter;

public class AngelaException extends RuntimeException {

    public AngelaException() {
    }

    public AngelaException(String detailMessage) {
        super(detailMessage);
    }

    public AngelaException(String message, Throwable cause) {
        super(message, cause);
    }

    public AngelaException(Throwable cause) {
        super(cause);
    }
}
