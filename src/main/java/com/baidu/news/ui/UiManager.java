package com.baidu.news.ui;

/**
 * What the screens of the app have shown to the reader in this run.
 */
public class UiManager {

    private static final UiManager INSTANCE = new UiManager();

    private boolean imPageOpened;

    public static UiManager getInstance() {
        return INSTANCE;
    }

    /** The chat page was opened. */
    public void onImPageOpened() {
        imPageOpened = true;
    }

    public boolean isImPageOpened() {
        return imPageOpened;
    }
}
