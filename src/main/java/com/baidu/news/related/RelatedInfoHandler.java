/*
 * Handles the JSON reply of a news-detail request for one News. An empty or unparsable reply
 * reports an error to the listener and to notifyFailure. A result with errorCode 0 reports the
 * news as loaded, saves it under the topic id when it has parts, and, when the news belongs to the
 * given topic, rewrites that topic's cached list JSON in cache.store with this news in place of
 * its stored entry. A nonzero errorCode reports a data error along with the code.
 */
package com.baidu.news.related;

import android.text.TextUtils;

import com.baidu.news.net.ResponseHandler;
import com.baidu.news.af.api.NewsDetailParser;
import com.baidu.news.af.api.NewsDetailResult;
import com.baidu.news.af.api.NewsListParser2;
import com.baidu.news.af.api.NewsListResponse2;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.common.Logger;

import java.util.ArrayList;

class RelatedInfoHandler extends ResponseHandler {

    final RelatedNewsManager cache;

    final News news;

    final RelatedInfoListener listener;

    final String topicId;

    final Topic topic;

    /**
     * topicId and topic may each be absent; onResponse uses topicId first and falls back to the
     * topic's own id.
     */
    RelatedInfoHandler(RelatedNewsManager cache,
            News news,
            RelatedInfoListener listener,
            String topicId,
            Topic topic) {
        this.cache = cache;
        this.news = news;
        this.listener = listener;
        this.topicId = topicId;
        this.topic = topic;
    }

    @Override
    public void onResponse(String json) {

        Logger.info("refresh_related_info_ok", news.title);

        NewsDetailResult newsInfoResult = null;

        if (TextUtils.isEmpty(json)) {

            listener.onLoadError(new ServerException());

            notifyFailure(new ServerException());

        } else {

            // The parser is built around the same News object that is later passed to
            // onNewsLoaded.
            NewsDetailParser parser = new NewsDetailParser(news);

            try {

                newsInfoResult = (NewsDetailResult)parser.parse(json);

            } catch (Throwable e) {

                // A parse failure reports both errors and leaves newsInfoResult null, so both
                // branches below are skipped; the parse log line is still written.
                e.printStackTrace();

                listener.onLoadError(new JsonDataErrorException());

                notifyFailure(e);
            }

            Logger.info("parse_related_info_ok", news.title);

            if (newsInfoResult != null && newsInfoResult.errorCode == 0) {

                if (listener != null) {

                    listener.onNewsLoaded(news);
                }

                // A null or empty topicId falls back to topic.getTopicId(); with neither id, both
                // caches are left alone.
                String tid = topicId;
                if (TextUtils.isEmpty(tid) && topic != null) {
                    tid = topic.getTopicId();
                }

                if (!TextUtils.isEmpty(tid)) {

                    // The single-item list is saved only for news that has parts.
                    if (news.hasParts()) {

                        ArrayList<News> newsList = new ArrayList<News>();
                        newsList.add(news);
                        cache.saveNewsList(tid, newsList);
                    }

                    if (topic != null) {

                        ArrayList<String> nids = topic.newsIds;
                        String newsId = news.newsId;

                        boolean nidFound = false;

                        // Linear search for this news id among the topic's ids; only a match leads
                        // to the cached list rewrite.
                        int nidSize = nids.size();
                        for (int k = 0; k < nidSize; k ++) {

                            if(newsId.equals(nids.get(k))) {

                                nidFound = true;
                                break;
                            }
                        }

                        if (nidFound) {

                            // A missing or unparsable cache entry leaves response null, and
                            // nothing is written.
                            String cacheData = cache.store.get(topic.getCacheKey());

                            // Parse News List
                            NewsListParser2 parser2 = new NewsListParser2();
                            NewsListResponse2 response = null;

                            try {

                                response = (NewsListResponse2) parser2.parse(cacheData);

                            } catch (Throwable e) {

                                e.printStackTrace();
                            }

                            if (response != null) {

                                ArrayList<News> newsListOfResponse = response.news;
                                int newsSize = newsListOfResponse.size();
                                // Only the first entry with the same id is considered; the loop
                                // stops there whether or not that entry is replaced.
                                for (int i = 0; i < newsSize; i ++) {

                                    News success = newsListOfResponse.get(i);
                                    String nid = success.newsId;
                                    if(newsId.equals(nid)) {

                                        // The entry is replaced only when both the cached entry
                                        // and the fresh news have parts; otherwise the cache stays
                                        // as it was.
                                        if (success.hasParts() && news.hasParts()) {

                                            newsListOfResponse.set(i, news);

                                            try{

                                                // Write back
                                                String newJson = parser2.toJson(response);
                                                // The whole list is serialized again and stored
                                                // under the same key; a failure here is swallowed
                                                // and the old JSON stays.
                                                cache.store.put(topic.getCacheKey(), newJson);

                                            }catch(Throwable e) {

                                                e.printStackTrace();
                                            }

                                            break;

                                        } else {
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }

            } else if (newsInfoResult != null) {

                // The reply was parsed but carries a nonzero errorCode; that code itself goes to
                // notifyFailure.
                listener.onLoadError(new JsonDataErrorException());

                notifyFailure(newsInfoResult.errorCode);
            }
        }
    }
}
