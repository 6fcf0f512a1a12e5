package com.baidu.news.ui.picset;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.news.model.NavigateItem;
import com.baidu.news.ui.PictureFragment;

/**
 * The picture sets of a source under a topic, in the picture channel's list: the host hands it the
 * source and the topic before it is shown, and as a page of its own it is the selected list.
 */
public class PicSetFragment extends PictureFragment {
    /** Whether the page added its topic; the host hands it back to its caller. */
    public boolean addTopicFlag = false;

    private String sourceId;
    private String sourceName;

    public void setSource(String sourceId, String sourceName) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    /** The list's topic; without one the source's name stands for it. */
    public void setTopic(String topic) {
        Bundle args = new Bundle();
        args.putParcelable("key_navi_item",
                new NavigateItem(sourceId, TextUtils.isEmpty(topic) ? sourceName : topic, 32));
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onSelected();
    }
}
