/*
 * Receives the RadioModel that RadioPlaybackController.playNext switches to.
 */
package com.baidu.news.media;

import com.baidu.news.model.RadioList.RadioModel;

public interface RadioModelListener {

    public void onRadioChanged(RadioModel radio);
}
