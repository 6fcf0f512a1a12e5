package com.baidu.common;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Frees what the app holds in memory and can load again, for a retry after an OutOfMemoryError.
 */
public class MemoryUtil {

    public static void release() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
        System.gc();
    }
}
