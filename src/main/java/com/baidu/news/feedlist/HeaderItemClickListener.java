/*
 * Click handler shared by all five header entries. It reads the NewsGoldItem stored in the clicked
 * view's tag and records a stat event with the item title. It then builds a BrowserActivity intent
 * carrying url, source, column, title and share data, and passes that intent to header.a.
 */
package com.baidu.news.feedlist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.ui.BrowserActivity;

class HeaderItemClickListener implements View.OnClickListener {
    final WorldCupHeaderView header;

    HeaderItemClickListener(WorldCupHeaderView fragment) {
        header = fragment;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // bindItem sets the tag, so a slot that has never been bound is ignored.
        if (tag == null) return;

        NewsGoldItem item = (NewsGoldItem) tag;
        String link = item.getLinkUrl();
        // An item without a link does nothing and records no event.
        if (TextUtils.isEmpty(link)) return;
        StatHelper2.onEvent(NewsApplication.getContext(), "WorldCup_KingKong_click",
            "金刚位点击", item.getTitle());
        Intent intent = new Intent(header.m(), BrowserActivity.class);
        intent.putExtra("url", item.getLinkUrl());
        intent.putExtra("open_from", 35);
        intent.putExtra("column_id", 1);
        intent.putExtra("topic_name", item.getTitle());
        // The link fills both URL arguments of the share data, and the last argument is empty.
        UrlShareData share = new UrlShareData(item.getDescription(), item.getLinkUrl(), item.getLinkUrl(), "");
        intent.putExtra("share_data", share);
        header.a(intent);
    }
}
