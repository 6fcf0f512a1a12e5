package com.baidu.news;

import com.facebook.soloader.SoLoader;

/** Taken by Robolectric in place of NewsApplication: SoLoader has no native libraries here. */
public class TestNewsApplication extends NewsApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
