/*
 * Checks that StorageUtils gives an existing storage directory for the application context, and
 * that its image cache directory is a direct child of the context's cache directory.
 */
package com.baidu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void storageDirExistsAndImageCacheSitsInTheCacheDir() {
        Context context = RuntimeEnvironment.getApplication();
        File dir = StorageUtils.getStorageDir(context);
        assertTrue(dir.isDirectory());
        // getImageCacheDir takes no context and is called here only after getStorageDir(context),
        // so this test keeps that order.
        assertEquals(context.getCacheDir(), StorageUtils.getImageCacheDir().getParentFile());
    }
}
