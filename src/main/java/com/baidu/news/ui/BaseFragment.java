/*
 * Abstract fragment base holding a container view, a tab index defaulting to 0 and the application
 * context, from which newInflater builds inflaters instead of using the host activity.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.news.NewsApplication;

public abstract class BaseFragment extends Fragment {
    protected ViewGroup container;
    protected int tabIndex = 0;
    public Context appContext = NewsApplication.getInstance()
            .getApplicationContext();

    protected LayoutInflater newInflater() {
        return LayoutInflater.from(appContext);

    }

}
