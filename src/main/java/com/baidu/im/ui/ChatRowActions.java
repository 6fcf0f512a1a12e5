package com.baidu.im.ui;

import com.baidu.im.message.IMMessage;

/**
 * What a chat row tells its list when the reader touches it.
 */
public class ChatRowActions {

    public interface ItemClickListener {
        /** True when the list handles the bubble tap itself, so the row does not open it. */
        boolean interceptBubbleClick(IMMessage message);

        void onBubbleLongClick(IMMessage message);

        /** The failed-send mark was tapped. */
        void onStatusClick(IMMessage message);
    }
}
