package com.baidu.news.model;

/**
 * What a tag topic's answer carries beside its news, sentiment and push switch. The answer holds
 * nothing more today, so this holds no field.
 */
public class TopicExtra {
}
