package com.baidu.news.dynamicSo;

import android.app.Activity;

import com.baidu.download.DownloadResult;
import com.baidu.news.util.subscribe.SimpleSubscriber;
import com.baidu.news.videoplayer.VideoPlayer;

class DynamicVideoLoader$3 extends SimpleSubscriber<DownloadResult> {

    DynamicVideoLoader$3(DynamicVideoLoader loader, Activity activity, VideoPlayer videoPlayer, int i) {
        mDy_loader = loader;
        mActivity = activity;
        mVideoPlayer = videoPlayer;
        mPos = i;
    }

    private DynamicVideoLoader mDy_loader;
    private Activity mActivity;
    private VideoPlayer mVideoPlayer;
    private int mPos;

    @Override
    public void onCompleted() {
        if (mActivity != null && !mActivity.isFinishing() && mVideoPlayer != null) {
            mVideoPlayer.playFrom(mPos);
        }

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (mActivity != null && !mActivity.isFinishing() && mVideoPlayer != null) {
            mVideoPlayer.setState(5);
        }

    }
}
