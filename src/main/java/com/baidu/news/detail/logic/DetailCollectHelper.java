package com.baidu.news.detail.logic;

import android.app.Activity;

import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.detail.ui.component.DetailMoreView;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

/**
 * The favourite item of the detail's more panel: adds the news to the reader's favourites, or
 * takes it out when it is there already. Favourites belong to a signed-in reader; a signed-out
 * reader is asked to sign in first.
 */
public class DetailCollectHelper {

    private final DetailMoreView view;

    public DetailCollectHelper(DetailMoreView view) {
        this.view = view;
    }

    public void collect(Activity activity, News news, int position, String fromPage, int channelId) {
        if (news == null) {
            return;
        }
        if (!AccountHelper.getInstance().isLoggedIn()) {
            AppUtils.showMessage(R.string.collect_login);
            AppUtils.startLogin(activity);
            return;
        }
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(R.string.confirm_network_is_ok);
            return;
        }
        CollectManager collectManager = CollectManagerHolder.getInstance();
        if (collectManager.isCollected(news.newsId)) {
            collectManager.updateCollectState(news, false);
            collectManager.deleteCollect(news);
            AppUtils.showMessage(R.string.collect_removed);
        } else if (collectManager.updateCollectState(news, true)) {
            collectManager.doCollect(news, channelId, "");
            AppUtils.showMessage(R.string.collect_done);
        }
        view.refreshNewsState();
    }
}
