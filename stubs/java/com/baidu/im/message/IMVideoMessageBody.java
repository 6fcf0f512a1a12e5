package com.baidu.im.message;

/** Stand-in for the IM SDK's video body: a thumbnail and the video to play. */
public class IMVideoMessageBody extends IMMessageBody {

    public String thumbUrl;
    public int thumbWidth;
    public int thumbHeight;
    public String videoUrl;
    public String title;
    public int width;
    public int height;
    public int size;
    public int duration;

    public IMVideoMessageBody(String thumbUrl, int thumbWidth, int thumbHeight, String videoUrl,
            String title, int width, int height, int size, int duration) {
        this.thumbUrl = thumbUrl;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.videoUrl = videoUrl;
        this.title = title;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
    }

    @Override
    public int getType() {
        return 5;
    }
}
