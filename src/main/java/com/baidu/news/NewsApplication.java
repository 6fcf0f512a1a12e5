package com.baidu.news;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.baidu.angela.api.Angela;
import com.baidu.common.ResourceUtil;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpConfig;
import com.baidu.news.gracehttp.internal.cookie.CookieJarImpl;
import com.baidu.news.gracehttp.internal.cookie.HttpCookieManagerImpl;
import com.baidu.news.tts.TtsHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;

public class NewsApplication extends Application {

    /**
     * Stays null until assigned; both getters depend on it.
     */
    public static Application mInstance = null;

    /**
     * The activity most recently created or resumed, while it lives.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    public static Application getInstance() {
        return mInstance;
    }
    
    public static Context getContext(){
        // Throws NullPointerException if called before mInstance is assigned.
        return mInstance.getApplicationContext();
    }

    /**
     * The activity in front, for work that needs an activity's theme or task; the application
     * context where none is alive.
     */
    public static Context getActivityContext() {
        Activity activity = currentActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return getContext();
    }

    /** The instance is there before any component of the app is made, receivers included. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Angela.init(this);
        ResourceUtil.init(this);
        // Every SimpleDraweeView needs Fresco initialised before it inflates. Buffer memory
        // chunks keep the pipeline working where the native memory library is missing.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Every request of the app goes through NewsHttpUtils, which needs its config first.
        NewsHttpUtils.init(new HttpConfig.Builder()
                .contextParams(this)
                .connectTimeout(HttpConfig.DEFAULT_TIMEOUT)
                .readTimeout(HttpConfig.DEFAULT_TIMEOUT)
                .writeTimeout(HttpConfig.DEFAULT_TIMEOUT)
                .cookieJar(new CookieJarImpl(new HttpCookieManagerImpl(false, true)))
                .build());
        // Read-aloud buttons and the global read-aloud bar need their operator before any inflates.
        TtsHelper.init();
        registerActivityLifecycleCallbacks(AppLifecycleMonitor.getInstance());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<Activity>(null);
                }
            }
        });
    }

}
