/*
 * Handles a tap in NewsmanRankActivity's ranking-type popup by reaching directly into the
 * activity's rankingTypes list, its popupWindow and the MediaRankingController in content_frame.
 * The tapped entry's "share_key" value becomes the title, and the tapped position itself is passed
 * on as the ranking type.
 */
package com.baidu.news.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.news.R;

/**
 * 记者排行榜分类弹框里点了一个分类：收起弹框，标题换成这个分类，排行榜按它（第几项，0为全部）重取。
 */
public class RankingItemClickListener implements AdapterView.OnItemClickListener {

    private final NewsmanRankActivity activity;

    public RankingItemClickListener(NewsmanRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the type list, such as an added header or footer row, are ignored before
        // the popup is dismissed.
        if (position >= activity.rankingTypes.size()) {
            return;
        }
        activity.popupWindow.dismiss();
        ((TextView) activity.findViewById(R.id.title_text_view)).setText(activity.rankingTypes.get(position).get("share_key"));
        ((MediaRankingController) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .setRankingType(position);
    }
}
