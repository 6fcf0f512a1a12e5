/*
 * Bridge object whose @JavascriptInterface methods can be called by page script in a WebView. Each
 * one forwards to the ShortVideoJSCallback set through setShortVideoJSCallback and does nothing
 * while none is set. invokePlayer logs every payload and also drops empty ones. The context and
 * web view are kept in protected fields but are not read in this class.
 */
package com.baidu.news.video;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.baidu.common.LogUtil;
import com.baidu.news.ui.widget.NewsWebView;

@Deprecated
public class VideoJSInterface implements NoProGuard {

    /**
     * Public constant holding the bridge name, for the code that registers this object on a web
     * view.
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "BDNews_capi_video";

    private static final String TAG = "VideoJSInterface";

    protected Context mContext;

    protected NewsWebView mWebView;

    /**
     * Null until it is set. Every bridge method checks it, so calls that arrive before setup are
     * dropped.
     */
    private ShortVideoJSCallback mShortVideoJSCallback = null;

    public VideoJSInterface(Context context, NewsWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Passing null makes every bridge method a no-op again.
     */
    public void setShortVideoJSCallback(ShortVideoJSCallback callback){
        mShortVideoJSCallback = callback;
    }
    
    @JavascriptInterface
    public void invokePlayer(String payload) {
        LogUtil.logInfo(TAG, "invokePlayer-->" + payload);

        // The payload is logged first. A null or empty payload, or a missing callback, then
        // returns without forwarding anything.
        if (TextUtils.isEmpty(payload) || mShortVideoJSCallback == null) {
            return;
        }
        mShortVideoJSCallback.onInvokePlayer(payload);
    }

    @JavascriptInterface
    public void pauseVideo(){
        if(mShortVideoJSCallback != null) {
            mShortVideoJSCallback.onPauseVideo();
        }
    }

    /**
     * content is forwarded as it is, null or empty included, with no check like the one in
     * invokePlayer.
     */
    @JavascriptInterface
    public void comment(String content){
        if(mShortVideoJSCallback != null) {
            mShortVideoJSCallback.onComment(content);
        }
    }

    /**
     * The count from the page is forwarded with no range check.
     */
    @JavascriptInterface
    public void updateComment(int commentCount){
        if(mShortVideoJSCallback != null) {
            mShortVideoJSCallback.onUpdateComment(commentCount);
        }
    }

    /**
     * Builds and returns a fixed JSON text describing one video item. It has a title, a page url,
     * an image list, video size and duration, callback function names and monitor fields.
     */
    private String tempData() {
        String data = "{\n" +
                "    \"nid\": \"1243453452345\",\n" +
                "    \"title\": \"视频title\",\n" +
                "    \"url\": \"https://media.example/u?app_id=YOUR_APP_ID&mthfr=box_share\",\n" +
                "    \"ts\": \"1491533796000\",\n" +
                "    \"site\": \"搜狐新闻\",\n" +
                "    \"imageurls\": [\n" +
                "        {\n" +
                "            \"height\": 146,\n" +
                "            \"url\": \"http://img.example/it/u=2813252384,2385936134&fm=170&s=578E0BAE508740FC8F11E9AA03007015&w=218&h=146&img.JPEG\",\n" +
                "            \"width\": 218\n" +
                "        }\n" +
                "    ],\n" +
                "    \"video\": {\n" +
                "        \"url\": \"https://video.example/mda-hdkka4u2wgizfbc2/hd/mda-hdkka4u2wgizfbc2.mp4?playlist=%5B%22hd%22%2C%22sc%22%5D&auth_key=YOUR_AUTH_KEY&bcevod_channel=searchbox_feed\",\n" +
                "        \"height\": 146,\n" +
                "        \"width\": 146,\n" +
                "        \"size\": 12455,\n" +
                "        \"duration\": 146\n" +
                "    },\n" +
                "    \"commentCount\": \"123\",\n" +
                "    \"position\": 2,\n" +
                "    \"ext\": {\n" +
                "        \"ac\": \"8082000002104\"\n" +
                "    },\n" +
                "    \"callbackInfo\": {\n" +
                "        \"onPlay\": \"window.onAndroidPlay\",\n" +
                "        \"onPause\": \"window.onAndroidPause\",\n" +
                "        \"onResume\": \"window.onAndroidResume\",\n" +
                "        \"onEnd\": \"window.onAndroidEnd\",\n" +
                "        \"onAbort\": \"window.onAndroidAbort\",\n" +
                "        \"onError\": \"window.onAndroidError\"\n" +
                "    },\n" +
                "    \"ubcMonitorInfo\": {\n" +
                "        \"nid\": \"12234453\",\n" +
                "        \"video\": \"https://video.example/mda-hdkka4u2wgizfbc2/hd/mda-hdkka4u2wgizfbc2.mp4?playlist=%5B%22hd%22%2C%22sc%22%5D&auth_key=YOUR_AUTH_KEY&bcevod_channel=searchbox_feed\",\n" +
                "        \"url\": \"https://media.example/u?app_id=YOUR_APP_ID&mthfr=box_share\",\n" +
                "        \"title\": \"视频title\"\n" +
                "    }\n" +
                "}";
        return data;
    }
}
