/*
 * Displays the favourites list through NewsListAdapter2 in mode 1. After the parent binds an item,
 * the unlike control is turned off on every item whose root view is a FeedOperateBar.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.view.View;

import com.baidu.news.model.CollectNews;
import com.baidu.news.ui.template.FeedOperateBar;

import java.util.ArrayList;

/**
 *
 * 收藏夹列表适配器
 */
public class CollectAdapter extends NewsListAdapter2<CollectNews> {

    public CollectAdapter(Context context, ArrayList arrayList) {
        super(context, arrayList, 1);
    }

    @Override
    public void bindItemViewHolder(HeaderFooterAdapter.ItemViewHolder holder, int position) {
        super.bindItemViewHolder(holder, position);
        View view = holder.rootView;
        // Only roots that are FeedOperateBar carry the control; other item views stay as the
        // parent bound them.
        if(view instanceof FeedOperateBar){
            ((FeedOperateBar) view).setUnlikeEnabled(false, null);
        }
    }
}
