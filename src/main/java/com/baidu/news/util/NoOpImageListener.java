/*
 * Implements every ControllerListener callback as an empty method, for callers that must supply an
 * image listener but need no reaction to submit, load, failure or release.
 */
package com.baidu.news.util;

import android.graphics.drawable.Animatable;

/**
 * An image controller listener that does nothing.
 */
public class NoOpImageListener implements com.facebook.drawee.controller.ControllerListener {

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
    }

    @Override
    public void onSubmit(String id, Object imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
    }

    @Override
    public void onRelease(String id) {
    }
}
