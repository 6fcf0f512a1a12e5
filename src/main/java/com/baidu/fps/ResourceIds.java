/*
 * Holds fixed integer IDs of string resources used to look up app text.
 */
package com.baidu.fps;

public final class ResourceIds {

    public static final class StringRes {
        public static final int app_name = 2131558439;
        public static final int fps_save_to_file_count = 2131558653;
        public static final int sd_card_inavaliable = 2131559100;
    }
}
