/*
 * Forwards a tap on an interest title to the adapter's ItemClickListener, passing the position
 * captured when the view was bound and the item now stored at that index.
 */
package com.baidu.news.interest.choice;

import android.view.View;

import com.baidu.news.model.Interest;

class ItemClickHandler implements View.OnClickListener {
    final InterestChoiceAdapter adapter;
    final int position;

    ItemClickHandler(InterestChoiceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onItemClick(position,
                adapter.interests.get(position));
    }

}
