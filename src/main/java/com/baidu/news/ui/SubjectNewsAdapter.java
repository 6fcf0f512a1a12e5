/*
 * Maps each row's template type to a hot-subject row view, and hands everything else to
 * NewsListAdapter2.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.model.News;
import com.baidu.news.ui.template.HotSubjectBigImgTemp;
import com.baidu.news.ui.template.HotSubjectBigVideoTemp;
import com.baidu.news.ui.template.HotSubjectNoImgTemp;
import com.baidu.news.ui.template.HotSubjectSingleImgTemp;
import com.baidu.news.ui.template.HotSubjectTrippleImgTemp;

import java.util.ArrayList;

/**
 * The news list of a hot subject: the feed's rows (template type by layout) in their hot subject
 * form, each with the news' sub-title above it.
 */
public class SubjectNewsAdapter<T extends News> extends NewsListAdapter2<T> {

    private final Context context;

    public SubjectNewsAdapter(Context context, ArrayList<T> items) {
        super(context, items, 1);
        this.context = context;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup container, int templateType) {
        View view;
        // For example, type 5 gets a big-video row and type 7 a single-image row. Any type not
        // listed, such as 0 or 9, falls to the no-image row.
        switch (templateType) {
            case 2:
                view = new HotSubjectTrippleImgTemp(context);
                break;
            case 3:
            case 6:
                view = new HotSubjectBigImgTemp(context);
                break;
            case 4:
            case 5:
                view = new HotSubjectBigVideoTemp(context);
                break;
            case 1:
            case 7:
            case 8:
                view = new HotSubjectSingleImgTemp(context);
                break;
            default:
                view = new HotSubjectNoImgTemp(context);
                break;
        }
        // The holder wraps the template view as is. No layout params are set here.
        return new ItemViewHolder(view);
    }
}
