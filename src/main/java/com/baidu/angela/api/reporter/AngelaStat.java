/*
 * Collects statistic messages and exceptions in memory until disable is called, then forwards each
 * new report straight to the listener. Every report call checks the volatile disabled flag to
 * choose between buffering and forwarding. The buffered lists are exposed for a caller to read,
 * and disable clears them. Reports made after disable while no listener is set are dropped.
 */
package com.baidu.angela.api.reporter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计类，主要功能就是添加message和exception。
 * disable之前先缓存起来，disable之后转发给listener。
 */

public class AngelaStat {

    /**
     * Single shared instance created when the class loads.
     */
    private static AngelaStat INSTANCE = new AngelaStat();

    private AngelaStatListener listener;

    //缓存的message和exception
    private List<Message> messages = new ArrayList<Message>();
    private List<Exception> exceptions = new ArrayList<Exception>();

    /**
     * Volatile so reports on other threads see the change made by disable.
     */
    private volatile boolean disabled = false;

    public interface AngelaStatListener {
        public void onMessage(int type, String text, String extra);

        public void onException(Throwable t, int type, String extra);
    }

    public static class Message {
        public int type = 1;
        public String text;
        public String extra;
    }

    /**
     * This nested Exception shadows java.lang.Exception inside the class, so the exceptions list
     * and new Exception() here mean this holder, not a throwable.
     */
    public static class Exception {
        public int type = 1;
        public String extra;
        public Throwable throwable;
    }

    public void setListener(AngelaStatListener listener) {
        this.listener = listener;
    }

    public void report(Throwable throwable, int type) {
        report(throwable, type, "");
    }

    public void report(Throwable throwable, int type, String extra) {

        if (!disabled) {
            addException(throwable, type, extra);
        } else {
            if (listener != null) {
                listener.onException(throwable, type, extra);
            }
        }
    }

    public void report(int type, String text) {
        report(type, text, "");
    }

    public void report(int type, String text, String extra) {
        if (!disabled) {
            addMessage(type, text, extra);
        } else {
            if (listener != null) {
                listener.onMessage(type, text, extra);
            }
        }
    }

    private void addException(Throwable throwable, int type, String extra) {

        // Type 1 is the field default; a report with the default type, no throwable and empty
        // extra carries nothing and is skipped. TextUtils.isEmpty treats null and "" alike.
        if (throwable == null && type == 1 && TextUtils.isEmpty(extra)) {
            return;//如果认定为空就不统计
        }

        Exception e = new Exception();
        e.type = type;
        e.extra = extra;
        e.throwable = throwable;

        exceptions.add(e);
    }

    private void addMessage(int type, String text, String extra) {

        // Empty or null text is dropped only with the default type 1; report(1010, "") is still
        // kept.
        if (TextUtils.isEmpty(text) && type == 1) {
            return;//如果认定为空就不统计
        }

        Message m = new Message();
        m.type = type;
        m.text = text;
        m.extra = extra;
        messages.add(m);
    }

    public static AngelaStat getInstance() {
        return INSTANCE;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }

    /**
     * Buffered items not read through getMessages or getExceptions beforehand are lost, and
     * nothing here resets the flag, so forwarding mode lasts for the rest of the process.
     */
    public void disable() {
        messages.clear();
        exceptions.clear();
        disabled = true;
    }

}
