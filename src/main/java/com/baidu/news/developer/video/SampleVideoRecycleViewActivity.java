/*
 * Shows a vertical list of ten sample videos in which one shared player moves into whichever row
 * the user taps. onCreate creates the player before building the list, so the click and detach
 * listeners find it. VideoItemClickListener moves the player into the tapped row and records
 * selectedPosition. ChildAttachListener releases the player when that row's view detaches. Both
 * listeners read and write player, selectedPosition, recyclerView and videoList directly, and the
 * lifecycle and configuration callbacks forward to the player.
 */
package com.baidu.news.developer.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.R;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.PlayerFactory;
import com.baidu.news.videoplayer.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class SampleVideoRecycleViewActivity extends Activity implements AbsVideoPlayer.PlayerStateChangeListener{
    List<VideoEntry> videoList = new ArrayList<>();
    /**
     * Stays -1 until the first tap; VideoItemClickListener sets it and ChildAttachListener
     * compares it with adapter positions.
     */
    int selectedPosition = -1;
    /**
     * Protected so that a subclass's initPlayer, such as the muted one, can assign its own
     * configured player.
     */
    protected AbsVideoPlayer player;
    private VideoListAdapter adapter;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_recycleview_video_layout);

        // Order matters: videoList must be filled before the adapter is built on it, and
        // recyclerView must exist before initAdapter sets the adapter and listeners on it.
        initPlayer();
        loadVideoList();
        initRecyclerView();
        initAdapter();

    }

    /**
     * 首先初始化播放器
     */
    protected void initPlayer() {
        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.showController = true;
        //创建播放器
        player = PlayerFactory.create(this, playerConfig);
        player.setPlayerStateChangeListener(this);

    }


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.act_recycle_super_video_recycleview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAdapter() {
        // The adapter keeps this same list object, so later changes to videoList show through it.
        adapter = new VideoListAdapter(this, videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VideoItemClickListener(this));
        // Lets ChildAttachListener stop playback when the playing row is scrolled out and
        // detached.
        recyclerView.addOnChildAttachStateChangeListener(new ChildAttachListener(this));

    }

    /**
     * Does nothing while there is no player; the click handler enables it and the detach listener
     * disables it.
     */
    public void setAutoRotateEnabled(boolean enabled) {
        if (player != null) {
            player.setAutoRotate(enabled);
        }

    }

    @Override
    public void onPlayerStatusChanged(VideoPlayer.PlayerState status) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player == null) {
            return;
        }

        // Passes rotation and other configuration changes on to the player, which the activity
        // itself does not handle.
        player.setConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {
        if (player != null && player.exitFullscreen()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Stops the shared player, empties the row that held it and shows that row's play button
     * again. It does nothing beyond resetPlayback if the player has no parent.
     */
    final void releasePlayer() {
        if (player == null) {
            return;
        }

        // Playback is reset even when the player is not in any row.
        player.resetPlayback();
        ViewGroup oldHolder = (ViewGroup) player.getParent();
        if (oldHolder != null) {
            // Removes the player's view from the old row so the next setVideoViewHolder can place
            // it in another row.
            oldHolder.removeAllViews();

            // Restores the play button that onItemClick hid, looking it up in the holder's parent.
            View oldControl = (View) oldHolder.getParent();
            if (oldControl != null) {
                View play = oldControl.findViewById(R.id.sample_video_play);
                if (play != null) {
                    play.setVisibility(View.VISIBLE);
                }
            }
        }



    }
    /**
     * Clears first so a repeated call does not duplicate entries; onCreate ignores the returned
     * list because it is the same videoList field.
     */
    private List<VideoEntry> loadVideoList() {
        videoList.clear();

        VideoEntry videoEntry1 = new VideoEntry();
        videoEntry1.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=9502&editionType=normal");
        videoEntry1.setTitle("\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u9898\u6807\u98981");
        videoList.add(videoEntry1);

        VideoEntry videoEntry2 = new VideoEntry();
        videoEntry2.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=9508&editionType=normal");
        videoEntry2.setTitle("标题2");
        videoList.add(videoEntry2);

        VideoEntry videoEntry3 = new VideoEntry();
        videoEntry3.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=8438&editionType=normal");
        videoEntry3.setTitle("标题3");
        videoList.add(videoEntry3);

        VideoEntry videoEntry4 = new VideoEntry();
        videoEntry4.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=8340&editionType=normal");
        videoEntry4.setTitle("标题4");
        videoList.add(videoEntry4);

        VideoEntry videoEntry5 = new VideoEntry();
        videoEntry5.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=9392&editionType=normal");
        videoEntry5.setTitle("标题5");
        videoList.add(videoEntry5);

        VideoEntry videoEntry6 = new VideoEntry();
        videoEntry6.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=7524&editionType=normal");
        videoEntry6.setTitle("标题6");
        videoList.add(videoEntry6);

        VideoEntry videoEntry7 = new VideoEntry();
        videoEntry7.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=9444&editionType=normal");
        videoEntry7.setTitle("标题7");
        videoList.add(videoEntry7);

        VideoEntry videoEntry8 = new VideoEntry();
        videoEntry8.setTitle("标题8");
        videoEntry8.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=9442&editionType=normal");
        videoList.add(videoEntry8);

        VideoEntry videoEntry9 = new VideoEntry();
        videoEntry9.setTitle("标题9");
        videoEntry9.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=8530&editionType=normal");

        videoList.add(videoEntry9);

        VideoEntry videoEntry10 = new VideoEntry();
        videoEntry10.setTitle("标题10");
        videoEntry10.setUrl("http://baobab.wandoujia.com/api/v1/playUrl?vid=9418&editionType=normal");
        videoList.add(videoEntry10);
        return videoList;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Forwards host pause and resume so the player can react to the activity leaving or
            // returning to the foreground.
            player.onHostPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onHostResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releases the shared player for good; the field is not cleared afterwards.
            player.release();
        }
    }


}
