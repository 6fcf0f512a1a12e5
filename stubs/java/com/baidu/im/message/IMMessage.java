package com.baidu.im.message;

/**
 * Stand-in for the IM messaging SDK's message (the SDK can't be had here). status 0 sent,
 * 1 failed, 2 sending; direction 0 the reader's own message, 1 one received. A message the chat
 * service sends also carries the news it is about (nid, view id, title as summary, url).
 */
public class IMMessage {

    private String nid;
    private String viewId;
    private String summary;
    private String url;
    private int msgId;
    private int status;
    private String target;
    private long time;
    private int direction;
    private IMMessageBody body;

    public IMMessage(String nid, int viewId, String summary, String url, int msgId, int status,
            String target, long time, int direction, IMMessageBody body) {
        this.nid = nid;
        this.viewId = String.valueOf(viewId);
        this.summary = summary;
        this.url = url;
        this.msgId = msgId;
        this.status = status;
        this.target = target;
        this.time = time;
        this.direction = direction;
        this.body = body;
    }

    public IMMessage(int status, long time, int direction, IMMessageBody body) {
        this.status = status;
        this.time = time;
        this.direction = direction;
        this.body = body;
    }

    public int getType() {
        return body == null ? -1 : body.getType();
    }

    public String getNid() {
        return nid;
    }

    public String getViewId() {
        return viewId;
    }

    public String getSummary() {
        return summary;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTarget() {
        return target;
    }

    public long getTime() {
        return time;
    }

    public int getDirection() {
        return direction;
    }

    /** Who wrote it: the same values as the direction (0 the reader, 1 the chat service). */
    public int getSender() {
        return direction;
    }

    public IMMessageBody getBody() {
        return body;
    }
}
