/*
 * Turns the storage permission result into whether the TTS files are ready. When granted, the
 * files are verified; if they are valid and not yet loaded, the libraries are loaded and the
 * engine initialized. The emitted value is the verification result, even if loading fails. When
 * denied, TTS buttons are reset and the stream fails with "permission deny".
 */
package com.baidu.news.dynamicso;

import android.app.Activity;

import com.baidu.common.nativelib.NativeLibManager;
import com.baidu.news.NewsApplication;
import com.baidu.news.base.ui.component.TTSButton;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.SmartNewsActivity;
import com.tbruyelle.rxpermissions.Permission;

import rx.Observable;
import rx.functions.Func1;

final class TtsPermissionFunc implements Func1<Permission, Observable<Boolean>> {
    final Activity activity;
    final boolean promptOnDeny;

    TtsPermissionFunc(Activity activity, boolean promptOnDeny) {
        this.activity = activity;
        this.promptOnDeny = promptOnDeny;
    }

    @Override
    public Observable<Boolean> call(Permission permission) {
        // Only a denial in SmartNewsActivity is remembered, in preferences under
        // "key_write_storage_forbidden".
        if (activity instanceof SmartNewsActivity) {
            if (!permission.granted) {
                PrefStore prefs = PrefStoreProvider.getPrefStore();
                prefs.putBoolean("key_write_storage_forbidden", true);
                prefs.commit();
            }
        }
        if (permission.granted) {
            try {
                boolean ok = TtsLoader.verifyFiles();
                if (ok && !TtsLoader.hasLoaded()) {
                    boolean loaded = NativeLibManager.loadFirstMatch(NewsApplication.getContext(), TtsLoader.SO_LIBS);
                    if (loaded) {
                        TTSAudioHelper.getInstance().getEngine().init();
                        TtsLoader.setHasLoaded(true);
                    }
                }
                return Observable.just(ok);
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.error(e);
            }
        } else if (!permission.shouldShowRequestPermissionRationale && promptOnDeny) {
            PermissionHelper.showReadStorageDialog(activity);
            TTSButton.TTSButtonRegistry.setAllPlaying(false);
        } else {
            TTSButton.TTSButtonRegistry.setAllPlaying(false);
        }
        return Observable.error(new Exception("permission deny"));
    }
}
