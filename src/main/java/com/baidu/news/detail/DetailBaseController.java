/*
 * Base for a detail fragment that gets load results as Handler messages and applies them to the
 * news list and the pager pages. Messages run on the thread whose looper was current when the
 * controller was built. The handler sends each message code to an overridable hook, and each hook
 * reads a News or an error from msg.obj. The hooks work with the pageHolders, pagerAdapter and
 * pager fields that the fragment provides. itemCount copies the size of newsList each time
 * playCurrentList runs.
 */
package com.baidu.news.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.R;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailFragment2;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class DetailBaseController extends NewsDetailFragment2 {

  public Handler mainHandler = new MessageHandler(this);

  /**
   * Holds the controller only through a weak reference, so queued messages don't keep a closed
   * fragment alive. Messages that arrive after the controller is collected are dropped.
   */
  private static class MessageHandler extends Handler {
    private WeakReference<DetailBaseController> outerRef;

    MessageHandler(DetailBaseController controller) {
      outerRef = new WeakReference<DetailBaseController>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Any code not listed here is ignored. Each listed case checks the reference again before
      // calling its hook.
      switch (msg.what) {
        case 15:
          if (outerRef != null && outerRef.get() != null) {
            outerRef.get().onRefreshRequested(msg);
          }
          break;
        case 10:
          if (outerRef != null && outerRef.get() != null) {
            outerRef.get().onDetailLoaded(msg);
          }
          break;
        case 9:
          if (outerRef != null && outerRef.get() != null) {
            outerRef.get().onLoadError(msg);
          }
          break;
        case 11:
          if (outerRef != null && outerRef.get() != null) {
            outerRef.get().onPageLoadError(msg);
          }
          break;
        case 8:
          if (outerRef != null && outerRef.get() != null) {
            outerRef.get().onNewsUpdated(msg);
          }
          break;
      }
    }
  }

  ;

  /**
   * 请求资讯列表
   */
  public ArrayList<News> newsList = new ArrayList<News>();

  /**
   * 是否自动刷新新闻列表
   */
  public boolean autoRefresh = true;

  // 已加载的新闻数量
  protected int itemCount = 0;

  /**
   * Does nothing here; subclasses may override it.
   */
  protected void onRefreshRequested(Message msg) {

  }

  /**
   * Copies the parts of the updated news into the list entry with the same newsId, stopping at the
   * first match. It then redraws the web view of the page showing that news, if one exists, and
   * finishes with onReturnFromComment.
   */
  protected void onNewsUpdated(Message msg) {
    News news = (News) msg.obj;

    for (News oldNews : newsList) {
      if (oldNews.newsId.equals(news.newsId)) {
        oldNews.parts = news.parts;
        break;
      }
    }

    PageHolder holder = getPageFor(news);

    if (holder != null) {
      setContentToWebView(holder.webView, news);
    }

    onReturnFromComment();
  }

  /**
   * 详情页读取错误
   */
  protected void onLoadError(Message msg) {
    // A null msg.obj shows no message, but the loading view is still hidden. An ErrorCodeException
    // shows the server text, and any other object shows the network text.
    if (msg.obj != null) {
      if (msg.obj instanceof ErrorCodeException) {
        Integer error = R.string.server_exception;
        AppUtils.showMessage(error);
        ((ErrorCodeException) msg.obj).getCode();
      } else {
        Integer error = R.string.network_exception;
        AppUtils.showMessage(error);
      }
    }
    hideLoadingView();
  }

  /**
   * Ignores a null news. Binds the news only to the first page that is attached to a parent and
   * whose holder has no news yet. It then refreshes the adapter and sets needReloadData.
   */
  protected void onDetailLoaded(Message msg) {
    News news = (News) msg.obj;
    if (news == null) {
      return;
    }
    playCurrentList();

    // The list count is updated before this check, so itemCount is current even when the pager
    // isn't set up.
    if (null == pageHolders || null == pagerAdapter) {
      return;
    }
    for (int i = 0; i < pageHolders.length; i++) {
      View pageLayout = pageHolders[i];
      if (pageLayout != null
          && pageLayout.getParent() != null) {
        PageHolder holder = (PageHolder) pageLayout
            .getTag();
        if (holder != null) {
          if (holder.news == null) {
            bindNewsToPage((ViewGroup) pageLayout, news);
            break;
          }
        }
      }
    }
    pagerAdapter.notifyDataSetChanged();
    needReloadData = true;
  }

  protected void playCurrentList() {
    itemCount = newsList.size();
  }

  /**
   * Updates itemCount and refreshes the adapter. It shows an error text and moves the pager only
   * when the current item index is greater than itemCount.
   */
  protected void onPageLoadError(Message msg) {
    playCurrentList();
    if (pagerAdapter != null) {
      pagerAdapter.notifyDataSetChanged();
    }

    if (pager != null && pager.getCurrentItem() > itemCount) {
      if (msg.obj instanceof ErrorCodeException) {
        String msgText = getStringById(R.string.server_exception);
        AppUtils.showMessage((Object) msgText);
      } else if (msg.obj instanceof ParseException2) {
        String msgText = getStringById(R.string.json_data_error);
        AppUtils.showMessage((Object) msgText);
      } else {
        AppUtils.handleMessage(msg);
        String msgText = getStringById(R.string.network_exception);
        AppUtils.showMessage((Object) msgText);
      }
      // itemCount comes from a list size, so the target is never below 0.
      pager.setCurrentItem(itemCount > 0 ? itemCount : 0, true);
    }
  }

  /**
   * Takes the loading layer off the page on screen.
   */
  void hideLoadingView() {
    PageHolder holder = getCurrentHolder();
    if (holder != null && holder.loadLayout != null) {
      holder.loadLayout.setStatus(11);
    }
  }

  String getStringById(int resId) {
    return getResources().getString(resId);
  }

}
