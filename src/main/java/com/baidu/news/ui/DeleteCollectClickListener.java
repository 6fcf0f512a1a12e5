/*
 * Click handler for deleting a favorited news row: it ignores null or non-favorite news, otherwise
 * opens the adapter's shared confirm dialog with a ReloadCallback wrapping this listener as the
 * positive action.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.model.News;

class DeleteCollectClickListener implements View.OnClickListener {

    final News news;

    final NewsListAdapter adapter;

    DeleteCollectClickListener(final NewsListAdapter adapter, final News news) {
        super();
        this.adapter = adapter;
        this.news = news;
    }

    @Override
    public void onClick(final View view) {
        // Both checks guard the delete path, so an item that is not a favorite never reaches the
        // confirm dialog.
        if (news == null || !news.isFavorite) {
            return;
        }

        NewsListAdapter.showDeleteConfirm(adapter.activity, new ReloadCallback(this), R.string.dialog_content_delete_collect);
    }
}
