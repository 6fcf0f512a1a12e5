package com.baidu.im.message;

/**
 * Stand-in for the IM SDK's gif body: a still cover shown at the cover's size, and the gif.
 */
public class IMGifMessageBody extends IMMessageBody {

    public String thumbUrl;
    public int displayWidth;
    public int displayHeight;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public long imageSize;

    public IMGifMessageBody(String coverUrl, int coverWidth, int coverHeight, String gifUrl,
            int gifWidth, int gifHeight, long gifSize) {
        this.thumbUrl = coverUrl;
        this.displayWidth = coverWidth;
        this.displayHeight = coverHeight;
        this.imageUrl = gifUrl;
        this.imageWidth = gifWidth;
        this.imageHeight = gifHeight;
        this.imageSize = gifSize;
    }

    @Override
    public int getType() {
        return 4;
    }
}
