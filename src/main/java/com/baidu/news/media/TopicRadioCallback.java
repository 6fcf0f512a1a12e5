/*
 * Result callbacks for loading a topic's radios, split into the first page and further pages; each
 * success carries the topic, the radio list and a hasUpdate flag, and each failure carries the
 * topic and the error.
 */
package com.baidu.news.media;

import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.RadioList.RadioModel;

import java.util.ArrayList;

public interface TopicRadioCallback {

    public void onTopicRadiosFailed(InfoTopic topic, Throwable error);

    public void onTopicRadiosLoaded(InfoTopic topic, ArrayList<RadioModel> list, boolean hasUpdate);

    public void onMoreTopicRadiosFailed(InfoTopic topic, Throwable error);

    public void onMoreTopicRadiosLoaded(InfoTopic topic, ArrayList<RadioModel> list, boolean hasUpdate);
}
