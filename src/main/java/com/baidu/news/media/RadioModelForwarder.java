/*
 * Turns radio-change callbacks into message 2014092201 on RadioManager's current handler, with the
 * RadioModel as obj; nothing is sent while the manager has no handler.
 */
package com.baidu.news.media;

import android.os.Message;

import com.baidu.news.model.RadioList.RadioModel;

class RadioModelForwarder implements RadioModelListener {

    final RadioManager manager;

    RadioModelForwarder(RadioManager manager) {

        this.manager = manager;
    }

    @Override
    public void onRadioChanged(RadioModel radio) {

        if (manager.handler != null) {

            Message msg = manager.handler.obtainMessage();
            msg.obj = radio;
            msg.what = 2014092201;
            manager.handler.sendMessage(msg);
        }
    }

}
