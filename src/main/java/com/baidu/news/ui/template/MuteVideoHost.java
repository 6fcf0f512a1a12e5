/*
 * Setters through which a feed item that holds a muted inline video player receives its activity,
 * topic name, nav type, list position and click listener.
 */
package com.baidu.news.ui.template;

import android.app.Activity;

import com.baidu.news.ui.mutevideo.MuteVideoView;

/**
 * 静音播放信息流控件依赖的外层容器接口
 */
public interface MuteVideoHost {

    void setActivity(Activity activity);

    void setTopicName(String topicName);

    void setHomeNavType(String homeNavType);

    void setPosition(int position);

    void setIMuteVideoViewClickListener(MuteVideoView.OnMuteVideoClickListener listener);
}
