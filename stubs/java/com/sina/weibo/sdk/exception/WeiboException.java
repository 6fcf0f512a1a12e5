// Stand-in for the Weibo share/sign-in SDK (not on Maven Central): no Weibo client or server is
// reached here, so nobody is ever signed in to Weibo and a share never goes out.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
