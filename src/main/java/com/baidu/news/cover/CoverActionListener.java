/*
 * Implementers receive no cover data, only the moment of each visibility change.
 */
package com.baidu.news.cover;

/**
 * 当封面显示和消失的时候，对外触发的动作接口.
 */
public interface CoverActionListener {
    public void onShow();
    public void onHide();
}
