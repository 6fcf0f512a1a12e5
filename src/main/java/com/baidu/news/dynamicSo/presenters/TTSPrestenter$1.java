package com.baidu.news.dynamicSo.presenters;

import android.view.View;

class TTSPrestenter$1 implements View.OnClickListener {

    TTSPrestenter$1(TTSPrestenter prestenter, TTSPrestenter$CallBack callBack) {
        mTTSPrestenter = prestenter;
        cancel = callBack;
    }

    private TTSPrestenter$CallBack cancel;

    private TTSPrestenter mTTSPrestenter;

    @Override
    public void onClick(View v) {

        if (cancel != null)
            cancel.onDownLoad();
    }
}
