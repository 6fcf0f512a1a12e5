/*
 * Two no-argument callback interfaces, one signalling completion and one signalling an action.
 */
package com.baidu.news.util;

public class UtilCallbacks {

    public static interface OnCompleteListener {
        void onComplete();
    }
    
    public static interface OnActionListener {
        void onAction();
    }
}
