/*
 * Binds News search results like its parent, then highlights the activity's current keyword in
 * each row's title. The colour follows the view mode read from ReaderSettings on each bind, not
 * the adapter's theme field. So rows bound after a mode change pick up the new colour.
 */
package com.baidu.news.attention.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.HighlightUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.template.BaseTemplateView;

import java.util.ArrayList;

class SearchHighlightAdapter extends BaseAttentionAdapter<News> {
    final SearchAttentionActivity searchActivity;
    SearchHighlightAdapter(SearchAttentionActivity searchActivity, Activity activity,
                           int viewType, ArrayList<News> items) {
        super(activity, viewType, items);
        this.searchActivity = searchActivity;
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        // Must run first, because the highlighting reads the title text that the base binding left
        // in the view.
        super.bindItemViewHolder(holder, position);
        // 处理标题关键词高亮
        View view = holder.itemView;
        TextView titleView = null;
        if (view instanceof BaseTemplateView) {
            titleView = ((BaseTemplateView) view).getTitleView();
        }

        // Rows that are not template views, or that have no title view, are left unhighlighted.
        if (null != titleView) {
            if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
                HighlightUtil.setHighlightText(titleView,
                        titleView.getText().toString(), searchActivity.keyword,
                        ResourceUtil.getColor(R.color.day_search_highlight));
            } else {
                HighlightUtil.setHighlightText(titleView,
                        titleView.getText().toString(), searchActivity.keyword,
                        ResourceUtil.getColor(R.color.night_search_highlight));
            }
        }
    }
}
