// Stand-in for the Weibo share/sign-in SDK (not on Maven Central): no Weibo client or server is
// reached here, so nobody is ever signed in to Weibo and a share never goes out.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
