/*
 * Process-wide, lazily created holder for a list of TopicArticle items, a page value, a
 * ProductTopic and a current item. The list grows only through appendItems until clearItems
 * empties it.
 */
package com.baidu.news.yuqing;

import com.baidu.news.model.TopicArticle;

import java.util.ArrayList;

public class PdCommentState {
    private static PdCommentState instance;

    private ArrayList<TopicArticle> items = new ArrayList<TopicArticle>();
    private int page;

    /**
     * Starts as a topic built from an empty string, so getTopic returns a topic even before
     * setTopic is called.
     */
    private ProductTopic topic = new ProductTopic("");
    private TopicArticle currentItem;

    public static synchronized PdCommentState getInstance() {
        if (instance == null) {
            instance = new PdCommentState();
        }
        return instance;
    }

    /**
     * True while page is greater than the number of items held. With page 40 and 20 items it
     * returns true; with page 0 it is always false.
     */
    public boolean hasMoreItems() {
        return page > getItems().size();
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns the live list, so changes made by callers change the shared state.
     */
    public ArrayList<TopicArticle> getItems() {
        return items;
    }

    public void appendItems(ArrayList<TopicArticle> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    public ProductTopic getTopic() {
        return topic;
    }

    public void setTopic(ProductTopic topic) {
        this.topic = topic;
    }

    public void setCurrentItem(TopicArticle currentItem) {
        this.currentItem = currentItem;
    }
}
