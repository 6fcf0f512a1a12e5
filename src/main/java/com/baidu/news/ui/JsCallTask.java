/*
 * Runs a comment script in a page's WebView. Type 1006 calls setCommentsInpage, and every other
 * type, including 1007, calls setComments. The json text is placed in the call as is, so it must
 * be a valid script expression.
 */
package com.baidu.news.ui;

class JsCallTask implements Runnable {
    final NewsDetailFragment2 owner;
    final int type;
    final NewsDetailFragment2.PageHolder holder;
    final String json;

    JsCallTask(NewsDetailFragment2 owner, int type, NewsDetailFragment2.PageHolder holder,String json) {
        this.owner = owner;
        this.type = type;
        this.holder = holder;
        this.json = json;
    }

    @Override
    public void run() {
        if (this.type == 1006) {
            owner.evaluateJs(this.holder.webView,
                "javascript:setCommentsInpage(" + this.json + ")");
        } else if (this.type == 1007) {
            owner.evaluateJs(this.holder.webView,
                "javascript:setComments(" + this.json + ")");
        } else {
            owner.evaluateJs(this.holder.webView,
                "javascript:setComments(" + this.json + ")");
        }
    }
}
