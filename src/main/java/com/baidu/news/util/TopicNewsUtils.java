package com.baidu.news.util;

import android.text.TextUtils;

import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.topic.TopicManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicNewsUtils {

    /**
     * The result holds the items with content and those given the parts of their cached copy, in
     * input order. Its capacity is sized for the whole input list.
     */
    public static ArrayList<News> mergeTopicNews(Topic topic, List<News> topicNews) {
        String topicId = topic.getTopicId();
        ArrayList<News> result = new ArrayList<News>(topicNews.size());

        DetailRepository repository = DetailRepositoryProvider.getRepository();
        for (News news : topicNews) {
            if (news.hasContent()) {
                result.add(news);
            } else {
                News cached = repository.getCachedNews(topicId, news.newsId);
                if (cached != null) {
                    news.parts.addAll(cached.parts);
                    result.add(news);
                }
            }
        }

        return result;
    }

    /**
     * Null and empty entries are skipped. For example, ["a", "", "b"] gives "a,b", and an empty
     * list gives "".
     */
    public static String joinWithComma(List<String> list) {
        int size = list.size();
        String result = "";
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                if (result.length() > 0)
                    result += ",";
                result += list.get(i);
            }
        }
        return result;
    }

    /**
     * Returns null for an empty id. Tries findTopic first and calls getOrCreateTopic only when
     * that returns null.
     */
    public static Topic findTopic(String topicId) {
        InfoTopic topic = null;
        if (!AppUtils.isEmpty(topicId)) {
            topic = TopicManagerHolder.getInstance().findTopic(topicId);
            if (null == topic) {
                topic = TopicManagerHolder.getInstance().getOrCreateTopic(topicId);
            }
        }
        return topic;
    }
}
