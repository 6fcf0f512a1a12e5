/*
 * Base for guide builders. Fluent setters fill in the context, inflater and data that subclasses
 * read in createView, and release frees whatever they built.
 */
package com.baidu.news.introduction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class IntroductionBuilder {
    protected Context context;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    protected ArrayList data;

    /**
     * The return type is inferred from the caller and cast unchecked, so chained calls keep the
     * concrete builder type. A mismatched target type throws ClassCastException at the call site.
     */
    public <T extends IntroductionBuilder> T setContext(Context context) {
        this.context = context;
        return (T) this;
    }

    public <T extends IntroductionBuilder> T setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
        return (T) this;
    }

    public <T extends IntroductionBuilder> T setData(ArrayList<Object> data) {
        this.data = data;
        return (T) this;
    }

    /**
     * Always true here; IntroductionManager.isReady returns this value.
     */
    public boolean isValid() {
        return true;
    }

    abstract View createView();
    public abstract void release();
}
