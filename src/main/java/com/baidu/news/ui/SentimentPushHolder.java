/*
 * Mutable holder pairing one Sentiment with its PushBeans.
 */
package com.baidu.news.ui;

import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;

public class SentimentPushHolder {
    public Sentiment sentiment;
    public PushBeans pushBeans;

}
