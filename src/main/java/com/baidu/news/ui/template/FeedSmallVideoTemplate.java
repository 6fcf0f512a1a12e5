package com.baidu.news.ui.template;

import android.content.Context;

import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedSmallVideoTemplate extends SingleImageTemplate {

    public FeedSmallVideoTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.feed_small_video_template, this);
        bindViews();
    }

    /**
     * Only the parent's light-mode, non-video branch calls loadImage, so only that branch becomes
     * lighter gray. The other branch still uses the darker gray.
     */
    @Override
    protected void loadImage(SimpleDraweeView imageView, Image image) {
        bindImageLighter(imageView, image);
    }
}
