/*
 * Shows a received gif message as a thumbnail in a sized bubble, and decides on each bind whether
 * to load the gif at once or wait for a tap on the play button. Loading first prefetches the file
 * into Fresco's disk cache while a RoundProgressDrawable shows progress; GifDataSubscriber then
 * calls showGif to display it. A row can be bound to another message while work is still pending,
 * so callbacks compare their url with gifUrl and with tags on mGifView before touching views. A
 * bubble tap opens ImagePreviewActivity once the play button is hidden.
 */
package com.baidu.im.ui.chatrow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.im.message.IMGifMessageBody;
import com.baidu.im.message.IMMessageBody;
import com.baidu.im.ui.drawable.RoundProgressDrawable;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.ui.ImagePreviewActivity;
import com.baidu.news.util.AppUtils;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

/**
 * The chat row layout of gif message
 **/
public class IMChatRowGif extends IMChatRow {

    /**
     * The log tag
     **/
    private static final String LOG_TAG = IMChatRowGif.class.getSimpleName();
    /**
     * The gif thumbnail image view
     **/
    protected SimpleDraweeView mThumbView;
    /**
     * The gif view
     **/
    protected SimpleDraweeView mGifView;
    /**
     * The gif play button
     **/
    protected ImageView mPlayBtn;
    /**
     * The gif progress loading
     **/
    protected ImageView mProgressView;
    /**
     * The gif tag layout
     **/
    protected View mTag;
    /**
     * The bubble cover layout
     **/
    protected View mImgCover;

    /**
     * The size below which the gif loads automatically.
     **/
    private static int autoPlaySizeThreshold = 500;

    /**
     * Has no field initializer, so the value assigned in onFindViewById, which runs inside the
     * superclass constructor, is kept. An initializer here would reset it afterwards.
     */
    private RoundProgressDrawable roundProgressDrawable;

    /**
     * The url of the current bind. Pending subscribers and image listeners drop any result whose
     * url no longer matches it.
     */
    private String gifUrl;
    /**
     * These initializers run only after IMChatRow's constructor, so both values are 0 during
     * onInflateView and onFindViewById; use them from onSetUpView on.
     */
    private int maxImageWidth = (int) getResources().getDimension(R.dimen.im_image_maxwidth);
    private int minGifVideoWidth = (int) getResources().getDimension(R.dimen.im_gif_video_minwidth);

    /**
     * Constructor of IMChatRowGif
     *
     * @param context The Context object.
     **/
    public IMChatRowGif(Context context) {
        super(context);
    }

    /**
     * Inflate the corresponding layout.
     **/
    @Override
    protected void onInflateView() {
        // Inflates into this row, so the ids below resolve.
        mInflater.inflate(R.layout.im_row_received_gif, this);
    }

    /**
     * Find the views by ids.
     **/
    @Override
    protected void onFindViewById() {
        mThumbView = (SimpleDraweeView) findViewById(R.id.thumb);
        mGifView = (SimpleDraweeView) findViewById(R.id.gif);
        mPlayBtn = (ImageView) findViewById(R.id.btn_play);
        mProgressView = (ImageView) findViewById(R.id.progress_loading);
        mTag = findViewById(R.id.tv_tag);
        Resources resources = NewsApplication.getContext().getResources();
        // Built once per row and reused across binds; each load resets it to 0.
        roundProgressDrawable = new RoundProgressDrawable(resources.getDimension(R.dimen.im_gif_loading_round_radius),
                resources.getDimension(R.dimen.im_gif_loading_round_edge),
                resources.getColor(R.color.im_gif_loading_round_background),
                resources.getColor(R.color.im_gif_loading_round),
                resources.getColor(R.color.im_gif_loading_round_edge)
        );
        mProgressView.setImageDrawable(roundProgressDrawable);
        mImgCover = findViewById(R.id.image_cover);
    }

    /**
     * Setup the view and data for the gif chat row.
     **/
    @Override
    protected void onSetUpView() {
        IMMessageBody body = mMessage.getBody();

        // A body of any other type logs and returns, leaving the views as the previous bind set
        // them.
        if (!(body instanceof IMGifMessageBody)) {
            Logger.error(LOG_TAG, "onSetUpView fail");
            return;
        }

        IMGifMessageBody imgBody = (IMGifMessageBody) body;
        Logger.debug(LOG_TAG, "onSetUpView "
                + "mImageWidth: " + imgBody.imageWidth
                + " mImageHeight: " + imgBody.imageHeight
                + " imgBody.mImageSize: " + imgBody.imageSize
                + " imgBody.mImageUrl: " + imgBody.imageUrl);
        Logger.debug(LOG_TAG, "onSetUpView mThumbUrl: " + imgBody.thumbUrl);
        gifUrl = imgBody.imageUrl;

        // Sizes the bubble from the message's display size, bounded by the maximum and minimum
        // widths read from dimensions.
        ChatRowUtils.resizeBubble(imgBody.displayWidth, imgBody.displayHeight, maxImageWidth, minGifVideoWidth, mBubbleLayout);

        // after_load_url is set only when the gif view has finished showing an image for this url,
        // so a rebind to the same message shows it again without reloading or redrawing the
        // thumbnail.
        if (mGifView.getTag(R.id.after_load_url) != null && mGifView.getTag(R.id.after_load_url).equals(gifUrl)) {
            mPlayBtn.setVisibility(GONE);
            mTag.setVisibility(GONE);
            mGifView.setVisibility(VISIBLE);
            mProgressView.setVisibility(GONE);
        } else {
            mGifView.setVisibility(GONE);
            mProgressView.setVisibility(GONE);
            boolean isCached;
            boolean needPlay;

            // The thumbnail is shown on every bind that is not already showing this gif.
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(imgBody.thumbUrl, mThumbView, mDefaultDrawable, mOverlayDrawable, null, false);

            // check if it has been cached
            if (FrescoImageLoader.getInstance(NewsApplication.getContext()).isCached(gifUrl)) {
                // A cached gif skips the download and progress ring and goes straight to showGif.
                isCached = true;
                needPlay = true;
            } else if (imgBody.imageSize < autoPlaySizeThreshold) {
                //Load directly if the gif image is small enough.
                isCached = false;
                needPlay = true;
            } else if (AppUtils.isWifiConnected(NewsApplication.getContext())) {
                //Load directly if the network type is WIFI
                isCached = false;
                needPlay = true;
            } else {
                // Reached only when the gif is not cached, imageSize is at least
                // autoPlaySizeThreshold and there is no Wi-Fi; for example, a size of 800 on
                // mobile data gets the play button.
                isCached = false;
                needPlay = false;
            }

            if (!needPlay) {
                mPlayBtn.setVisibility(VISIBLE);
                mTag.setVisibility(VISIBLE);
                listenForPlayClick();
            } else {
                mPlayBtn.setVisibility(GONE);
                mTag.setVisibility(GONE);
                if (!isCached) {
                    // Resets the ring so that progress left from an earlier bind is not shown.
                    roundProgressDrawable.setProgress(0);
                    mProgressView.setVisibility(VISIBLE);
                    loadGif();
                } else {
                    showGif();
                }
            }
            // These resources are set only on this branch; a bind that finds the gif already
            // loaded keeps the ones set before.
            mPlayBtn.setImageResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_gif_play_btn : R.drawable.im_gif_play_btn_night);
            mImgCover.setBackgroundResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_chatrecieve_cover : R.drawable.im_chatrecieve_cover_night);
        }
    }

    /**
     * A tap on the play button hides it and starts the download.
     */
    private void listenForPlayClick() {
        // Installed on each bind that shows the button, and again after a failed load, so a tap
        // retries the download.
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayBtn.setVisibility(GONE);
                mTag.setVisibility(GONE);
                roundProgressDrawable.setProgress(0);
                mProgressView.setVisibility(VISIBLE);
                loadGif();
            }
        });
    }

    /**
     * Gif loading.
     **/
    private void loadGif() {
        // Built from gifUrl as it is when loading starts.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(gifUrl)).build();
        // prefetchToDiskCache only fetches the file to disk without decoding it. The UI-thread
        // executor delivers the subscriber callbacks on the main thread, where they can change
        // views.
        Fresco.getImagePipeline().prefetchToDiskCache(request, NewsApplication.getContext())
                .subscribe(new GifDataSubscriber(), UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Shows the gif in the gif view and remembers its url once the image is set.
     */
    private void showGif() {
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (mGifView != null) {
                    // before_load_url names the url this view was last asked to show, so a failure
                    // for an older url returns without clearing the newer state.
                    if (mGifView.getTag(R.id.before_load_url) == null || !mGifView.getTag(R.id.before_load_url).equals(gifUrl)) {
                        return;
                    }
                    // Clearing after_load_url makes the next bind of this message go through the
                    // load path again.
                    mGifView.setTag(R.id.after_load_url, null);
                }

                Logger.debug(LOG_TAG, "onFailure ");
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (mGifView != null) {
                    if (mGifView.getTag(R.id.before_load_url) == null || !mGifView.getTag(R.id.before_load_url).equals(gifUrl)) {
                        return;
                    }
                    // Recording the url lets onSetUpView skip reloading when the row is bound to
                    // this gif again.
                    mGifView.setTag(R.id.after_load_url, gifUrl);
                }

                Logger.debug(LOG_TAG, "onFinalImageSet ");
            }
        };

        if (mGifView != null) {
            mGifView.setVisibility(VISIBLE);
            // Set before display so the listener can tell its own result from one for an earlier
            // url.
            mGifView.setTag(R.id.before_load_url, gifUrl);
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithCallbackOptions(gifUrl, mGifView, null, listener, true);
        }
    }

    @Override
    protected void onBubbleClick() {
        // Click the image layout to view the original pictures
        IMMessageBody body = mMessage.getBody();
        // A visible play button means the gif has not been loaded, so taps on the bubble do
        // nothing until it is.
        if (!(body instanceof IMGifMessageBody) || (mPlayBtn != null && mPlayBtn.getVisibility() == VISIBLE)) {
            return;
        }

        IMGifMessageBody imgBody = (IMGifMessageBody) body;
        String imageUrl = imgBody.imageUrl;

        // Both lists hold the single gif url, so the preview gets it as both the display set and
        // the original set.
        ArrayList<String> imageUrlSet = new ArrayList<String>();
        imageUrlSet.add(imgBody.imageUrl);
        ArrayList<String> imageOriginalUrlSet = new ArrayList<String>();
        imageOriginalUrlSet.add(imgBody.imageUrl);

        Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
        intent.putExtra("from", 26);
        intent.putExtra("topic", getResources().getString(R.string.im_title));
        intent.putExtra("key", mMessage.getMsgId());
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("imageType", 1);
        intent.putStringArrayListExtra("imageUrlSet", imageOriginalUrlSet);
        intent.putStringArrayListExtra("original_imageUrlSet", imageUrlSet);
        // The result comes back to the host activity under request code 1004.
        mActivity.startActivityForResult(intent, 1004);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.stay);
    }

    private class GifDataSubscriber extends BaseDataSubscriber<Void> {
        /**
         * The url this subscriber was created for. Results for another url belong to an earlier bind.
         */
        private final String mUrl = gifUrl;

        /**
         * Each subscriber is created in loadGif, so mUrl captures the url being fetched at that
         * moment.
         */
        public GifDataSubscriber() {
        }

        @Override
        public void onNewResultImpl(DataSource dataSource) {
            Logger.debug(LOG_TAG, "onNewResultImpl ");
            // The prefetch has finished, so the ring is hidden and showGif displays the gif for
            // the still-current url.
            if (!mUrl.equals(gifUrl)) {
                return;
            }
            mProgressView.setVisibility(GONE);
            showGif();
        }

        @Override
        public void onProgressUpdate(DataSource dataSource) {
            // Fresco reports progress as a fraction from 0 to 1, which is passed on to the ring.
            float progress = dataSource.getProgress();
            Logger.debug(LOG_TAG, "onProgressUpdate " + progress);
            if (!mUrl.equals(gifUrl)) {
                return;
            }
            roundProgressDrawable.setProgress(progress);
        }

        @Override
        public void onFailureImpl(DataSource dataSource) {
            Logger.debug(LOG_TAG, "onFailureImpl ");
            if (!mUrl.equals(gifUrl)) {
                return;
            }
            // On failure the play button and tag come back with a click listener, so the user can
            // retry.
            mProgressView.setVisibility(GONE);
            mPlayBtn.setVisibility(VISIBLE);
            mTag.setVisibility(VISIBLE);
            listenForPlayClick();
        }
    }
}
