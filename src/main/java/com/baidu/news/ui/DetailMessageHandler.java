/*
 * Runs the news detail fragment's message loop: page loading, theme and font updates, image
 * delivery and related-info results. Each message's what code picks a branch. Its obj carries a
 * PageHolder, a News, a key and Image pair, a key, or a parent view, depending on the code. Some
 * branches chain: -4 sets content and schedules -10 1500 ms later to check the page title, and -11
 * reloads a page whose load timed out. Messages are handled one at a time on the handler's looper
 * thread, and they read and write fragment state such as pageHolders, pageViews, currentNewsIndex
 * and isActive.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.comment.CommentThreadIdRequest;
import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class DetailMessageHandler extends Handler {
    final NewsDetailFragment2 fragment;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it.
     */
    DetailMessageHandler(NewsDetailFragment2 owner) {
        fragment = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.logLong("DetailTime",
                "Handler msg: " + msg.what);
        switch (msg.what) {
            case -4: {
                // set the content, then check the page title after a delay
                PageHolder holder = (PageHolder) msg.obj;
                fragment.setContentToWebView(holder.webView,
                        holder.news);
                // The page is marked loading before the title check is queued.
                fragment.setLoadingState(holder, true);
                // The -10 message carries this same holder, so the check applies to this page even
                // if another page is current 1500 ms later.
                sendMessageDelayed(
                        obtainMessage(
                                -10,
                                holder), 1500);
                break; }
            // This is the delayed title check. When the WebView shows a real title and the news
            // has content, the fragment's set_content_finish action is invoked directly.
            case -10: {
                PageHolder pageHolder = (PageHolder) msg.obj;
                if ((pageHolder == null) ||
                        (pageHolder.webView == null)) {
                    break;
                }
                String title = pageHolder.webView.getTitle();
                News news = pageHolder.news;
                String logMsg = "===== mst time out nid:" + (news == null ? null : news.newsId) + " title:" + title;
                LogUtil.logLong("NewsDetailFragment", logMsg);
                // An empty title, the literal title "smartnews", a null news or news without
                // content all skip the action.
                if (!TextUtils.isEmpty(title) &&
                        !"smartnews".equals(title) && news != null &&
                        news.hasContent()) {
                    // Exceptions from handleAction are printed and swallowed, so the handler keeps
                    // processing later messages.
                    try {
                        fragment.handleAction(pageHolder, "set_content_finish",
                                null);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                break; }
            case -9:
                // apply the current theme to the page
                PageHolder themedPage = (PageHolder) msg.obj;
                ThemeMode theme = fragment.settings.getViewMode();
                // Does nothing for a missing page or one whose isPageLoaded flag is false.
                if ((themedPage == null) || !themedPage.isPageLoaded) {
                    break;
                }
                // LIGHT maps to setViewMode(1). Any other mode maps to setViewMode(0).
                if (theme == ThemeMode.LIGHT) {
                    fragment.evaluateJs(themedPage.webView,
                            "javascript:setViewMode(1);");
                } else {
                    fragment.evaluateJs(themedPage.webView,
                            "javascript:setViewMode(0);");
                }
                break;
            case -8:
                // apply the theme to every page except the given one
                PageHolder skippedPage = (PageHolder) msg.obj;
                if (fragment.pageHolders != null) {
                    int i = 0;
                    for (int len = fragment.pageHolders.length; i < len; i++) {
                        View v = fragment.pageHolders[i];
                        // Slots with no view or no PageHolder tag are skipped. Unlike -7, this
                        // branch does not require the view to have a parent.
                        if ((v == null) || (v.getTag() == null)) {
                            continue;
                        }
                        PageHolder holder = (PageHolder) v.getTag();
                        // A null holder recolours every page. Otherwise every page except the given
                        // one is recoloured.
                        if ((skippedPage == null) ||
                                (holder != skippedPage)) {
                            fragment.applyTheme(holder);
                        }
                    }
                }
                break;
            case -7:
                // re-apply the font size on every attached page
                if (fragment.pageHolders != null) {
                    int i = 0;
                    for (int len = fragment.pageHolders.length; i < len; i++) {
                        View v = fragment.pageHolders[i];
                        // Only views attached to a parent and tagged with a PageHolder are
                        // updated.
                        if ((v == null) || (v.getParent() == null) ||
                                (v.getTag() == null)) {
                            continue;
                        }
                        PageHolder holder = (PageHolder) v.getTag();
                        fragment.applyTextFont(holder);
                    }
                }
                break;
            case -6:
                // -6 and -5 are the single-page forms: -6 applies the font and -5 fills images for
                // the holder in obj.
                PageHolder fontPage = (PageHolder) msg.obj;
                fragment.applyTextFont(fontPage);
                break;
            case -5:
                PageHolder imagePage = (PageHolder) msg.obj;
			    fragment.fillImages(imagePage);
                break;
            case -1: {
                // an image finished loading
                Pair<String, Image> imagePair = (Pair<String, Image>) msg.obj;
                // A null pageViews map, an empty key or an unknown key drops the image.
                if ((fragment.pageViews != null) &&
                        !AppUtils.isEmpty(imagePair.first) &&
                        fragment.pageViews.containsKey(imagePair.first)) {
                    ViewGroup vg = fragment.pageViews.get(imagePair.first);
                    PageHolder holder = (PageHolder) vg.getTag();
                    fragment.sendImage(holder, imagePair.second);
                }
                break;
            }
			case -2: {
				// A null obj returns from handleMessage. Since nothing follows the switch, this
				// ends the message the same way break would.
				if (msg.obj == null) {
					return;
				}
				// obj's string form is the pageViews key. A known key refills every image of that
				// page.
				String fid = msg.obj.toString();
				if (!AppUtils.isEmpty(fid) && fragment.pageViews.containsKey(fid)) {
					ViewGroup vg = fragment.pageViews.get(fid);
					PageHolder holder = (PageHolder) vg.getTag();
					fragment.fillImages(holder);
				}
				break;
			}

            case 12: {
                LogUtil.logLong("NewsDetailFragment", "MSG_LOAD_RELATED_INFO_COMPLETE");
                News news = (News)msg.obj;
                // A thread id request built from the news id and its comment count is passed
                // straight to onEventMainThread.
                CommentThreadIdRequest request = new CommentThreadIdRequest(news.newsId, news.counts.comment);
                fragment.onEventMainThread(request);
                PageHolder h = fragment.getPageFor(news);
                // Both arg1 branches send the news and its voice mode to the page found for that
                // news. With arg1 0 the WebView must also be non-null.
                if (msg.arg1 == 0) {
                    if (h != null && h.webView != null) {
                        fragment.sendNewsToJs(h.webView, news);
                        fragment.evaluateJs(h.webView, "javascript:setVoiceMode(" + news.audio + ");");
                    }
                } else {
                    if (h != null) {
                        fragment.sendNewsToJs(h.webView, news);
                        fragment.evaluateJs(h.webView, "javascript:setVoiceMode(" + news.audio + ");");
                    }
                }
                break;
            }
            case 13:
                // skipped the first time, afterwards the page gets the news again
                if (fragment.isActive) {
                    News rnews = (News) msg.obj;
                    // The news goes to its own page via getPageFor, not to the current page.
                    PageHolder rh = fragment.getPageFor(rnews);
                    if (rh != null && rh.webView != null) {
                        fragment.sendNewsToJs(rh.webView, rnews);
                    }
                }
                fragment.isActive = true;
                break;
            case 14:
                LogUtil.logLong("NewsDetailFragment", "MSG_LOAD_RELATED_INFO_FAIL");
                // On failure, the current page gets the fragment's current news. Its voice mode is
                // read from the holder's news.
                PageHolder hd = fragment.getCurrentHolder();
                if (hd != null && hd.webView != null) {
                    News onews = fragment.getCurrentNews();
                    fragment.sendNewsToJs(hd.webView, onews);
                    fragment.evaluateJs(hd.webView, "javascript:setVoiceMode(" + hd.news.audio + ");");
                }
                break;
            case -11:
                LogUtil.logLong("DetailTime",
                        "MSG_LOAD_URL_TIME_OUT");
                PageHolder timedOutPage = (PageHolder) msg.obj;
                if (timedOutPage != null) {
                    // The finished flag is cleared before loadPage, so the reloaded page starts
                    // out unfinished.
                    timedOutPage.isSetContentFinished = false;
                    fragment.loadPage(timedOutPage);
                }
                break;
            case -12:
                LogUtil.logLong("DetailTime",
                        "ViewPager position: " + msg.arg1 + " mCurrentIndex: " +
                                fragment.currentNewsIndex);
                // arg1 carries the pager position and obj the parent view group. currentNewsIndex
                // is only logged here, and loadPageAt does the loading.
                ViewGroup parent = (ViewGroup) msg.obj;
                fragment.loadPageAt(parent, msg.arg1);
                break;
            default:
                break;
        }
    }
};
