/*
 * Shows a received picture message as a chat row. Binding sizes the bubble from the thumbnail's
 * width and height, keeping it within the image width bounds, and loads the thumbnail URL into the
 * drawee view. It also picks a day or night cover for the picture. onSetUpView relies on the views
 * that onFindViewById caches from the layout that onInflateView adds. Tapping the bubble opens
 * ImagePreviewActivity with the full image URL, the thumbnail URL, the size, and whether
 * isBigImage judges the picture a long image against the screen.
 */
package com.baidu.im.ui.chatrow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.im.message.IMImageMessageBody;
import com.baidu.im.message.IMMessageBody;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.ui.ImagePreviewActivity;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class IMChatRowImage extends IMChatRow {

    private static final String TAG = IMChatRowImage.class.getSimpleName();

    protected SimpleDraweeView mSimpleDraweeView;
    protected View mImgCover;
    /**
     * Pixel bounds passed to ChatRowUtils.resizeBubble; getDimension returns a float that the int
     * cast truncates.
     */
    private int maxWidth = (int)getResources().getDimension(R.dimen.im_image_maxwidth);
    private final int minWidth = (int)getResources().getDimension(R.dimen.im_image_minwidth);

    public IMChatRowImage(Context context) {
        super(context);
    }

    @Override
    protected void onInflateView() {
        mInflater.inflate(R.layout.im_row_received_picture, this);
    }

    @Override
    protected void onFindViewById() {
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.image);
        mImgCover = findViewById(R.id.image_cover);
    }

    @Override
    protected void onSetUpView() {
        IMMessageBody body = mMessage.getBody();

        // Any other body type logs an error and leaves the row unbound, with no resize, image or
        // cover.
        if (!(body instanceof IMImageMessageBody)) {
            Logger.e(TAG, "onSetUpView fail");
            return;
        }

        final IMImageMessageBody imgBody = (IMImageMessageBody) body;
        Logger.d(TAG, "onSetUpView mThumbWidth: " + imgBody.thumbWidth
        		+ " mThumbHeight: " + imgBody.thumbHeight
        		+ " imgBody.mThumbUrl: " + imgBody.thumbUrl);
        
        // The bubble is sized from the thumbnail dimensions, not the full image's width and
        // height.
        ChatRowUtils.resizeBubble(imgBody.thumbWidth, imgBody.thumbHeight,
                maxWidth, minWidth, mBubbleLayout);
        FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(imgBody.thumbUrl, mSimpleDraweeView, mDefaultDrawable, mOverlayDrawable, null, false);
        // Only ThemeMode.LIGHT gets the day cover; every other mode gets the night one.
        mImgCover.setBackgroundResource(mViewMode == ThemeMode.LIGHT ?
                R.drawable.im_chatrecieve_cover : R.drawable.im_chatrecieve_cover_night);
        
        Logger.d(TAG, "onSetUpView finish");
    }

    @Override
    protected void onBubbleClick() {
        IMMessageBody body = mMessage.getBody();
        if (body instanceof IMImageMessageBody) {
        	IMImageMessageBody imgBody = (IMImageMessageBody)body;
        	String url = imgBody.imageUrl;
        	// Each list holds exactly one entry, so the preview is given a one-image set with
        	// matching full and thumbnail URLs.
        	ArrayList<String> original_url = new ArrayList<String>();
        	original_url.add(imgBody.imageUrl);
        	ArrayList<String> url_array = new ArrayList<String>();
        	url_array.add(imgBody.imageUrl);
        	ArrayList<String> bigImage_thumb_url = new ArrayList<String>();
        	bigImage_thumb_url.add(imgBody.thumbUrl);
        	
        	Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
            intent.putExtra("from", 26);
            intent.putExtra("topic", getResources().getString(R.string.im_title));
        	intent.putExtra("key", mMessage.getMsgId());
        	intent.putExtra("imageUrl", url);
            boolean isbig = isBigImage(imgBody.width, imgBody.height);
            intent.putExtra("is_big_image", isbig);
            intent.putExtra("image_size", imgBody.size);
        	intent.putExtra("bigImage_thumb_url", bigImage_thumb_url);
            intent.putStringArrayListExtra("imageUrlSet", url_array);
            intent.putStringArrayListExtra("original_imageUrlSet", original_url);
            // Request code 1004 routes any result back to mActivity's onActivityResult.
            mActivity.startActivityForResult(intent, 1004);
            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.stay);
        }
    }


    /**
     * 判断是否是长图
     */
    private boolean isBigImage(int w, int h) {

        // Long-image test, worked on a 1080x1920 screen: w=2160, h=3000 is at least screen-wide,
        // so the limit is 1920*2160/1080=3840 and 3000 is not over it, giving false; w=540, h=2000
        // is narrower, so h is compared with 1920 directly, giving true.
        int screenWidth = AppUtils.getScreenWidth(NewsApplication.getContext());
        int screenHeight = AppUtils.getScreenHeight(NewsApplication.getContext());

        if (w >= screenWidth) {
            // Multiplying before dividing keeps integer precision when the screen height is scaled
            // by the image's width ratio.
            return screenHeight * w / screenWidth < h;
        } else {
            return h > screenHeight;
        }
    }


}
