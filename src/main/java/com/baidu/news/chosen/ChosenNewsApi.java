/*
 * Declares the chosen-news operations that ChosenNewsManager hands out, as implemented by
 * ChosenNewsRepository. The request and load methods deliver their results later through a
 * ChosenNewsListener. In the repository, their boolean result is false only for a null topic; true
 * does not mean data has arrived. The fill methods copy cached in-memory news into lists the
 * caller supplies. The id getters return pull-time anchors, with "0" when nothing is known, and
 * the remaining methods read or update stored preferences.
 */
package com.baidu.news.chosen;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;

import java.util.ArrayList;

public interface ChosenNewsApi extends ReleasableService {

    void dislikeNews(News news);

    String getLastRefreshTime();

    void deleteNews(InfoTopic topic, String newsId);

    void refreshLocalNews(Topic topic, ChosenNewsListener newsListener);

    /**
     * ChosenNewsRepository sends getFirstNewsId(topic) as the anchor in place of idAnchor and asks
     * for 11 items.
     */
    boolean requestChosenNews(InfoTopic topic, ChosenNewsListener listener, final String idAnchor,
                              final int newNewsTitleIndex, final boolean paging,
                              final String tag);

    boolean requestChosenNewsNoTag(InfoTopic topic, ChosenNewsListener listener, final String idAnchor,
                              final int newNewsTitleIndex, final boolean paging);

    boolean requestChosenNewsLocal(InfoTopic topic, ChosenNewsListener listener, final String idAnchor,
                                   final int newNewsTitleIndex, final boolean paging);

    boolean requestChosenNewsRefresh(InfoTopic topic, ChosenNewsListener listener, final String idAnchor,
                                     final int newNewsTitleIndex, final boolean autoRefresh, final boolean paging);

    void loadLocalNews(Topic topic, News lastNews, ChosenNewsListener listener, int count);


    void fillValidNews(Topic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> topTextNewsList);

    void fillValidNewsCapped(Topic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> topTextNewsList, boolean showTopNews);

    void fillTopNews(Topic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> topTextNewsList);

    boolean hasUniqueTag(Topic topic);

    boolean shouldLoadRemote(boolean isSwipeAnchor, String scrollType);

    boolean needsRefresh(boolean isSwipeAnchor, String scrollType, boolean isLoadMoreAnchor, boolean hasFloatView);

    String getFirstNewsId(Topic topic);

    String getLastNewsId(Topic topic);

    ArrayList<News> loadTopNews();

    boolean shouldShowGuide();

    void increaseGuideCloseCount();
}
