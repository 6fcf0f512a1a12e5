package com.baidu.news.ui.template;

import android.content.Context;

import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedSmallVideoTemplate extends FeedSingleImageTemplate {

    public FeedSmallVideoTemplate(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.feed_small_video_template, this);
        initViews();
    }

    /**
     * Only the parent's light-mode, non-video branch calls showImage, so only that branch becomes
     * lighter gray. The other branch still uses the darker gray.
     */
    @Override
    protected void showImage(SimpleDraweeView imageView, Image image) {
        showImageAndSetLighterGray(imageView, image);
    }
}
