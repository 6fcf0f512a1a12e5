/*
 * Hosts a preview screen with a NewBaijiaFragment that receives the inherited mNavItem under
 * key_navi_item. Subscriptions are logged with a service type resolved from the item's newsType
 * and the topic name.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.news.BasePreviewActivity;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.stats.StatsManager;

public class BaijiaPreviewActivity extends BasePreviewActivity {

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new NewBaijiaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navi_item", mNavItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void sendSubscribeLog() {
        StatsManager.getInstance().logSubscribe(mTopicName, NavigateItem.resolveSerType(mNavItem.newsType, null, mTopicName),"","search","search");
    }
}
