package com.baidu.news.util;

import android.graphics.drawable.Animatable;

/**
 * An image controller listener that does nothing.
 */
public class NoOpImageListener implements com.facebook.drawee.c.g {

    /**
     * All six overrides are empty, so every callback does nothing. Subclass it to handle only the
     * callbacks you need.
     */
    @Override
    public void a(String id, Throwable throwable) {
    }

    @Override
    public void a(String id, Object imageInfo) {
    }

    @Override
    public void b(String id, Object imageInfo) {
    }

    @Override
    public void b(String id, Throwable throwable) {
    }

    @Override
    public void a(String id, Object imageInfo, Animatable anim) {
    }

    @Override
    public void a(String id) {
    }
}
