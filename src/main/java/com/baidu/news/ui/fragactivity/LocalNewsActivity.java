/*
 * Supplies the preview screen for a subscribed area's news: createFragment builds a
 * LocalNewsFragment marked as coming from an area and from preview, carrying the inherited
 * navigation item, and sendSubscribeLog records a subscription for the inherited topic name.
 */
package com.baidu.news.ui.fragactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.news.BasePreviewActivity;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.statistics.StatisticsManager;
import com.baidu.news.ui.LocalNewsFragment;

/**
 * 订阅地区新闻详情页
 */
public class LocalNewsActivity extends BasePreviewActivity {

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new LocalNewsFragment();
        Bundle args = new Bundle();
        args.putString("from", LocalNewsFragment.KEY_FROM_AREA);
        args.putBoolean("from_preview", true);
        args.putParcelable("key_navi_item", mNavItem);
        // The arguments are attached before the fragment is returned, so it can read "from",
        // "from_preview" and "key_navi_item" once it is created.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void sendSubscribeLog() {
        // The topic name is both the logged name and the input to resolveSerType with type 34 and
        // no second value; both source fields are logged as "search".
        StatisticsManager.getInstance().logSubscribe(mTopicName,
                NavigateItem.resolveSerType(34, null, mTopicName),
                "",
                "search",
                "search");
    }
}
