package com.baidu.news.ui;

import com.baidu.news.R;

/** Draws MyLiveListActivity's rows and delete notice in the day colours, after its theme is set. */
class DayThemeRunnable implements Runnable {
    final MyLiveListActivity owner;

    DayThemeRunnable(MyLiveListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.deleteLoadingText.setTextColor(owner.getResources().getColor(R.color.info_list_title_normal_color));
        owner.adapter.notifyDataSetChanged();
    }
}
