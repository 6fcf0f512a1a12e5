package com.baidu.news.ui;

import com.baidu.news.R;

/** Draws MyLiveListActivity's rows and delete notice in the night colours, after its theme is set. */
class NightThemeRunnable implements Runnable {
    final MyLiveListActivity owner;

    NightThemeRunnable(MyLiveListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.deleteLoadingText.setTextColor(owner.getResources().getColor(R.color.info_list_title_normal_color_night));
        owner.adapter.notifyDataSetChanged();
    }
}
