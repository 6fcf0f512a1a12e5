package com.baidu.news.video;

/**
 * 不会被ProGuard混淆的接口
 */
public interface NoProGuard {
    
}
