/*
 * Hands out one shared ChosenNewsRepository, created on the first getInstance call; the
 * synchronized method creates it only once, even under concurrent first calls.
 */
package com.baidu.news.chosen;

import com.baidu.news.api.BaseService;

public class ChosenNewsManager extends BaseService {

    private static ChosenNewsApi instance;

    public synchronized static ChosenNewsApi getInstance() {
        if (instance == null) {
            instance = new ChosenNewsRepository();
        }
        return instance;
    }
}
