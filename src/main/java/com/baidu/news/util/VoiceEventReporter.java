/*
 * Sends voice-broadcast usage events through StatHelper2 with the application context. Each static
 * method builds a new map and puts its string arguments under fixed keys such as source, location
 * or type. It then sends the map with a fixed event id and a Chinese label; the methods that take
 * no argument send an empty map. Arguments are stored as given, with no null or empty checks.
 */
package com.baidu.news.util;

import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;

import java.util.HashMap;
import java.util.Map;

public class VoiceEventReporter {
    public static void onEventVoiceStart(String value) {
        // A new map for each call means no event shares or changes another's parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", value);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_start", "开始播放点击量", map);
    }

    public static void onEventVoicePause(String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", value);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_pause", "暂停播放点击量", map);
    }

    public static void onEventVoiceStartPre(String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", value);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_prev", "暂停播放点击量", map);
    }

    public static void onEventVoiceStartNext(String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", value);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_next", "下一条按钮点击量", map);
    }

    /**
     * The first argument goes under location and the second, vlaues, under source, so callers must
     * pass them in that order.
     */
    public static void onEventVoiceButtonClick(String value, String vlaues) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("location", value);
        map.put("source", vlaues);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_Button_Click", "语音播报按钮点击量", map);
    }

    /**
     * Unlike the other one-argument methods, this one stores its value under type, not source or
     * location.
     */
    public static void onEventVoicePlayingClickFeed(String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", value);
        StatHelper2.onEvent(NewsApplication.getContext(), "voicing_feed_click", "语音播报功能使用量（UV）", map);
    }

    public static void onEventVoiceControlPrePara() {
        // Declared as HashMap rather than Map but used the same way; the map stays empty, so only
        // the id and label are sent.
        HashMap<String, String> map = new HashMap<String, String>();
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_prev_para", "语音控制“上一段”", map);
    }

    public static void onEventVoiceControlNextPara() {
        HashMap<String, String> map = new HashMap<String, String>();
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_next_para", "语音控制“下一段”", map);
    }

    public static void onEventVoiceControlLoud() {
        HashMap<String, String> map = new HashMap<String, String>();
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_loud", "语音控制“大点声”", map);
    }

    public static void onEventVoiceControlLow() {
        HashMap<String, String> map = new HashMap<String, String>();
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_low", "语音控制“小点声”", map);
    }

    public static void onEventVoiceTitleLocation(String values) {
        Map<String, String> map = new HashMap<String, String>();
        // The value goes under location, the same key that onEventVoiceButtonClick and
        // onEventVoiceASR use for their first argument.
        map.put("location", values);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_title_local", "标题定位点击量", map);
    }

    public static void onEventVoiceControlViewClose(String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("source", value);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_controlbar_close", "语音播报面版关闭按钮点击量", map);
    }

    public static void onEventVoiceSettingClick() {
        HashMap<String, String> map = new HashMap<String, String>();
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_setting_click", "语音播报设置按钮点击量", map);
    }

    public static void onEventVoiceASR(String values, String value) {
        Map<String, String> map = new HashMap<String, String>();
        // Here the first argument, values, goes under location and the second, value, under type;
        // swapping them would put each value under the wrong key.
        map.put("location", values);
        map.put("type", value);
        StatHelper2.onEvent(NewsApplication.getContext(), "voice_asr", "语音控制按钮点击量", map);
    }
}
