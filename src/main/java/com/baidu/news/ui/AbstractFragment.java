/*
 * Base fragment that takes the application context at construction, so mContext is set before any
 * lifecycle call, and builds inflaters from that context rather than from the hosting activity.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.news.NewsApplication;

public abstract class AbstractFragment extends Fragment {
    protected Context mContext;
    protected ViewGroup mViewGroup;
    protected int mFrom = 0;

    public AbstractFragment() {
        mContext = NewsApplication.getInstance().getApplicationContext();
    }

    protected LayoutInflater newInflater() {
        return LayoutInflater.from(mContext);
    }
}
