/*
 * Holds the spoken command phrases, one list per command, and tells which command a recognised
 * word belongs to. The lists are filled once from string resources when the class is first used,
 * so NewsApplication must already be available at that point. Each isX method tests whether the
 * word is in its list; ActionFactory calls them in a fixed order to choose an action.
 */
package com.baidu.news.av.command;

import android.content.Context;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;

import java.util.ArrayList;

public class WakeupWordList {
    /**
     * Each list holds the phrases for one command; loadWords gives volume up and volume down two
     * phrases each.
     */
    private static final ArrayList<String> pauseWords = new ArrayList<String>();
    private static final ArrayList<String> stopWords = new ArrayList<String>();
    private static final ArrayList<String> startWords = new ArrayList<String>();
    private static final ArrayList<String> playNextNewsWords = new ArrayList<String>();
    private static final ArrayList<String> playPreNewsWords = new ArrayList<String>();
    private static final ArrayList<String> switchModeWords = new ArrayList<String>();
    private static final ArrayList<String> volumeUpWords = new ArrayList<String>();
    private static final ArrayList<String> volumeDownWords = new ArrayList<String>();
    private static final ArrayList<String> playNextSegWords = new ArrayList<String>();
    private static final ArrayList<String> playPreSegWords = new ArrayList<String>();

    static {
        // Runs once when the class is first used, so every lookup below sees the loaded phrases.
        loadWords();
    }

    private static void loadWords() {
        // Taken from NewsApplication rather than a parameter, because a static initializer has no
        // caller to supply a context.
        Context context = NewsApplication.getInstance().getApplicationContext();

        pauseWords.add(context.getString(R.string.wakeup_word_pause));
        stopWords.add(context.getString(R.string.wakeup_word_stop));
        startWords.add(context.getString(R.string.wakeup_word_start));
        playNextNewsWords.add(context.getString(R.string.wakeup_word_play_next_news));
        playPreNewsWords.add(context.getString(R.string.wakeup_word_play_pre_news));
        // Both phrasings map to the same command; list order does not matter because lookups only
        // test membership.
        volumeUpWords.add(context.getString(R.string.wakeup_word_volumne_up2));
        volumeUpWords.add(context.getString(R.string.wakeup_word_volumne_up));
        volumeDownWords.add(context.getString(R.string.wakeup_word_volumne_down2));
        volumeDownWords.add(context.getString(R.string.wakeup_word_volumne_down));
        playNextSegWords.add(context.getString(R.string.wakeup_word_play_next_seg));
        playPreSegWords.add(context.getString(R.string.wakeup_word_play_pre_seg));
    }

    /**
     * Matching uses String.equals on whole strings, so a word with extra spaces or different case
     * around the phrase returns false.
     */
    public static boolean isPause(String word) {
        return pauseWords.contains(word);
    }

    public static boolean isStart(String word) {
        return startWords.contains(word);
    }

    public static boolean isPlayPreNews(String word) {
        return playPreNewsWords.contains(word);
    }

    public static boolean isStop(String word) {
        return stopWords.contains(word);
    }

    public static boolean isPlayNextNews(String word) {
        return playNextNewsWords.contains(word);
    }

    public static boolean isSwitchMode(String word) {
        return switchModeWords.contains(word);
    }

    public static boolean isVolumeUp(String word) {
        return volumeUpWords.contains(word);
    }

    public static boolean isVolumeDown(String word) {
        return volumeDownWords.contains(word);
    }

    public static boolean isPlayPreSeg(String word) {
        return playPreSegWords.contains(word);
    }

    public static boolean isPlayNextSeg(String word) {
        return playNextSegWords.contains(word);
    }
}
