/*
 * Checked exception that only wraps a cause; PromptResultCallback wraps subscriber errors in it
 * before uploading them.
 */
package com.baidu.news.dynamicso;

public class StyleException extends Exception {

    public StyleException(Throwable cause) {
        super(cause);

    }
}
