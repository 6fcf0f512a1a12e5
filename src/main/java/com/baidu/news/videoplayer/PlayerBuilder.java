/*
 * Maps a PlayerType to a concrete player. PLAYER_TYPE_DEFAULT, the only value the enum defines,
 * yields a CyberVideoPlayer; any other value would return null.
 */
package com.baidu.news.videoplayer;

import android.content.Context;

import com.baidu.news.videoplayer.VideoPlayer.PlayerType;

public class PlayerBuilder {

    public static AbsVideoPlayer create(PlayerType playerType, Context context,
            PlayerConfig playerConfig) {
        AbsVideoPlayer result = null;
        switch (playerType) {
        case PLAYER_TYPE_DEFAULT:
            result = new CyberVideoPlayer(context, playerConfig);
            break;
        default:
            break;
        }
        return result;
    }
}
