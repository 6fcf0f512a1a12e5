package com.baidu.news.dynamicSo.presenters;

import android.view.View;

class TTSPrestenter$2 implements View.OnClickListener {

    TTSPrestenter$2(TTSPrestenter prestenter) {
         this.mTTSPrestenter = prestenter;
    }

    private TTSPrestenter mTTSPrestenter;

    @Override
    public void onClick(View v) {
    }
}
