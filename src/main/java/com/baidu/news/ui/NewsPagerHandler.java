/*
 * Applies detail-load results from NewsDetailListener on the handler's thread. Message 8 copies
 * the loaded parts into the matching newsList entry, binds the news to its page when a page holds
 * it, and calls onReturnFromComment. Message 9 shows an error toast, reports ErrorCodeException
 * codes as an info_load_fail event, and closes the page. Any other code is ignored.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class NewsPagerHandler extends Handler {
	final NewsPagerFragment owner;
     NewsPagerHandler(NewsPagerFragment tts) {
		owner = tts;
	}
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 8: {
                    News news = (News) msg.obj;
                    //update newsList
                    for(News nw : owner.newsList) {
                        // Every newsList entry needs a non-null newsId, because equals is called
                        // on it; only the first match is updated.
                        if(nw.newsId.equals(news.newsId)) {
                            nw.parts = news.parts;
                            break;
                        }
                    }

                    NewsDetailFragment2.PageHolder pae = owner.getPageFor(news);
                    // getPageFor returns null when no page holds this news, and then only newsList
                    // changes.
                    if(pae != null) {
                        owner.setContentToWebView(pae.webView, news);
                    owner.onPageHolderBound(pae, news);
                    }
                    
                    owner.onReturnFromComment();
                    break;
                }
                case 9: {
                    // A null error shows no toast, but the page still closes.
                    if (msg.obj != null) {
                        if (msg.obj instanceof ErrorCodeException) {
                            AppUtils.showMessage(R.string.server_exception);
                            int errorCode = ((ErrorCodeException) msg.obj).getCode();
                            // The code is sent as its decimal string, so 500 becomes "500".
                            StatService.onEvent(owner.appContext, "info_load_fail", "" + errorCode);
                        } else {
                            AppUtils.showMessage(R.string.network_exception);
                        }
                    }
                    owner.close();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
