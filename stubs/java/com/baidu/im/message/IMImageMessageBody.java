package com.baidu.im.message;

/** Stand-in for the IM SDK's picture body: a thumbnail and the full picture. */
public class IMImageMessageBody extends IMMessageBody {

    public enum PicType {
        IMAGE,
        GIF,
    }

    public String thumbUrl;
    public int thumbWidth;
    public int thumbHeight;
    public String imageUrl;
    public int width;
    public int height;
    public PicType picType;
    public long size;

    public IMImageMessageBody(String thumbUrl, int thumbWidth, int thumbHeight, String imageUrl,
            int width, int height, PicType picType, long size) {
        this.thumbUrl = thumbUrl;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.picType = picType;
        this.size = size;
    }

    @Override
    public int getType() {
        return 3;
    }
}
