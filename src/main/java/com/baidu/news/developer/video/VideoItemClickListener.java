/*
 * Moves the activity's single shared player into the tapped row and starts it. It hides that row's
 * play button and records the row as selectedPosition. It then builds a VideoInfo from the
 * matching videoList entry, plays it, and enables auto-rotate, which ChildAttachListener turns off
 * when the row detaches.
 */
package com.baidu.news.developer.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.news.R;
import com.baidu.news.videoplayer.VideoInfo;

class VideoItemClickListener implements VideoListAdapter.OnItemClickListener {
    final SampleVideoRecycleViewActivity activity;

    VideoItemClickListener(SampleVideoRecycleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void onItemClick(int position, RelativeLayout playerControl) {
        // Tapping a different row clears the previous one first; tapping the playing row again
        // skips the release and plays into the same holder.
        if (position != activity.selectedPosition) {
            activity.releasePlayer();
        }

        activity.selectedPosition = position;
        View play = playerControl.findViewById(R.id.sample_video_play);
        if (play != null) {
            play.setVisibility(View.GONE);
        }

        // The player's container is the adapter_super_video view of the row found through
        // recyclerView.findViewHolderForAdapterPosition.
        ViewGroup holder = (ViewGroup) activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.adapter_super_video);
        //设置播放器的容器
        activity.player.setVideoViewHolder(holder);
        //不要忘记调用播放
        VideoInfo info = new VideoInfo(activity.videoList.get(position).getTitle(), activity.videoList.get(position).getUrl(), 2778000L,
                3100L);
        activity.player.setVideoInfo(info);
        activity.player.play();
        // Auto-rotate is on only while a row has been started by a tap.
        activity.setAutoRotateEnabled(true);
    }


}
