/*
 * Click handler for a game banner. It opens CrosswordActivity with the item's activity URL under
 * display_url and logs an Operations_click event using the source as the location.
 */
package com.baidu.news.game;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.game.crossword.CrosswordActivity;

class FeedClickListener implements View.OnClickListener {

    final GameManager manager;
    final GameActivityItem item;

    final Context context;

    final String source;

    FeedClickListener(GameManager manager, GameActivityItem item, Context context, String source) {
        this.manager = manager;
        this.item = item;
        this.context = context;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("display_url", item.getActivityUrl());
        CrosswordActivity.start(context, bundle);
        // The statistic is sent after the activity start call. Its location value is the type
        // string that was passed to loadImage.
        StatHelper2.onEventNew(NewsApplication.getInstance(),
                "Operations_click", "", "location", source);
    }
}
