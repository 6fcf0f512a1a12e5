package com.baidu.im;

import com.baidu.im.message.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM messaging SDK's conversation manager (the SDK can't be had here). The
 * conversation with the chat service is kept in memory for the process: every message added is
 * kept, but local tag rows (type 20). Each manager holds the part of it that one chat screen
 * shows: history comes back into it in pages, older first at the top.
 */
public class IMManager {

    private static final List<IMMessage> CONVERSATION = new ArrayList<IMMessage>();

    private final List<IMMessage> shown = new ArrayList<IMMessage>();
    /** How many of the conversation's messages, counted from its end, were loaded as history. */
    private int loadedCount;
    private final int firstNew;

    public IMManager() {
        synchronized (CONVERSATION) {
            firstNew = CONVERSATION.size();
        }
    }

    /** The messages shown, oldest first. */
    public List<IMMessage> getMessages() {
        return shown;
    }

    /**
     * Puts up to pageSize older messages of the conversation (those before this screen opened)
     * in front of the ones shown; returns how many came.
     */
    public int loadHistory(int pageSize) {
        synchronized (CONVERSATION) {
            int end = firstNew - loadedCount;
            int start = Math.max(0, end - pageSize);
            shown.addAll(0, CONVERSATION.subList(start, end));
            loadedCount += end - start;
            return end - start;
        }
    }

    public boolean hasMoreHistory() {
        return loadedCount < firstNew;
    }

    public void addMessage(IMMessage message) {
        shown.add(message);
        keep(message);
    }

    public void removeMessage(IMMessage message) {
        shown.remove(message);
        synchronized (CONVERSATION) {
            CONVERSATION.remove(message);
        }
    }

    /** The new message takes the old one's place; false when the old one is not shown. */
    public boolean replaceMessage(IMMessage oldMessage, IMMessage newMessage) {
        int index = shown.indexOf(oldMessage);
        if (index < 0) {
            return false;
        }
        shown.set(index, newMessage);
        synchronized (CONVERSATION) {
            int kept = CONVERSATION.indexOf(oldMessage);
            if (kept >= 0) {
                CONVERSATION.set(kept, newMessage);
                return true;
            }
        }
        keep(newMessage);
        return true;
    }

    private void keep(IMMessage message) {
        if (message.getType() != 20) {
            synchronized (CONVERSATION) {
                CONVERSATION.add(message);
            }
        }
    }
}
