package com.baidu.news.events;

import com.baidu.news.NamedObject;
import com.baidu.news.model.RadioList;
import com.baidu.news.model.RadioTopic;

/**
 * A radio player action with the radio and its topic.
 */
public class RadioPlayEvent extends NamedObject {

    public RadioPlayAction action;

    public RadioList.RadioModel model;

    public RadioTopic topic;
}
