/*
 * Adds the download and unpack steps to the TTS chain. Both steps receive this transformer, and
 * TtsFileFunc uses it to reach the loader.
 */
package com.baidu.news.dynamicso;

import rx.Observable;

class TtsTransformer implements Observable.Transformer {

    final TtsLoader loader;

    TtsTransformer(TtsLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call(Object observable) {
        return ((Observable) observable)
                .flatMap(new TtsDownloadRequestFunc(this))
                .flatMap(new TtsFileFunc(this));
    }

}
