/*
 * Creates a player of the default type for an activity by delegating to PlayerBuilder, so callers
 * never pick a PlayerType themselves.
 */
package com.baidu.news.videoplayer;

import android.app.Activity;

import com.baidu.news.videoplayer.VideoPlayer.PlayerType;

public class PlayerFactory {

    public static AbsVideoPlayer create(Activity activity, PlayerConfig playerConfig) {
        return PlayerBuilder.create(PlayerType.PLAYER_TYPE_DEFAULT, activity, playerConfig);
    }
}
