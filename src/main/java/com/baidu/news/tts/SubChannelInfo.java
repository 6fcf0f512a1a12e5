package com.baidu.news.tts;

/**
 * The sub-channel a read-aloud list comes from; a page without sub-channels hands an empty one.
 */
public class SubChannelInfo {
}
