package com.baidu.news;

import android.app.Application;
import android.content.Context;

public class NewsApplication extends Application {

    /**
     * Stays null until assigned; both getters depend on it.
     */
    public static Application mInstance = null;

    public static Application getInstance() {
        return mInstance;
    }
    
    public static Context getContext(){
        // Throws NullPointerException if called before mInstance is assigned.
        return mInstance.getApplicationContext();
    }

}
