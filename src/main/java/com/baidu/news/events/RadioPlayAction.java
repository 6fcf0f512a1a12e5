package com.baidu.news.events;

/**
 * What the radio player did or is asked to do.
 */
public enum RadioPlayAction {
    START,
    STARTED,
    PAUSE,
    NEXT,
    STOP,
    HISTORY_LIST_OK,
    HISTORY_NEXT_PAGE_OK
}
