/*
 * Shows a feed card whose cover image can be replaced in place by an animated GIF. Each bind sizes
 * the cover and styles the text. It then takes one of three paths for the first URL in
 * mGifUrlList: show again a GIF that has already finished loading, start a download at once, or
 * wait for a tap on the cover. A download first prefetches the file to Fresco's disk cache behind
 * a progress ring, and only on success does showGif load it into the GIF view. Because the view is
 * recycled, the shared imageUrl field and the before/after load tags on mGifView let callbacks for
 * a previous item be recognised and ignored.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.im.ui.drawable.RoundProgressDrawable;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.util.AppUtils;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class TwoSessionGifTemplate extends TemplateBaseView {
    private static final String logTag = TwoSessionGifTemplate.class.getSimpleName();
    private SimpleDraweeView gifCover;
    /**
     * URL of the GIF for the most recent bind that had one. Callbacks compare their own URL
     * against it to detect a stale load.
     */
    private String imageUrl;
    private TextView titleView;
    private TextView absView;
    private static int delayMs = 500;
    /**
     * Progress ring shown in mProgressView while a download runs. It is reset to 0 before each
     * fetch and advanced by onProgressUpdate.
     */
    private RoundProgressDrawable loadingDrawable;
    protected SimpleDraweeView mGifView;
    protected ImageView mPlayBtn;
    protected ImageView mProgressView;
    protected ImageView mProgressBar;
    protected ImageView mStatusView;
    protected TextView mTag;
    /**
     * Field initializers run after the superclass constructor, so these two use whatever mode
     * mViewMode holds at construction. This class never reassigns them.
     */
    protected Drawable mDefaultDrawable = getResources().getDrawable(
            mViewMode == ThemeMode.LIGHT ? R.drawable.recommend_list_pic :
                    R.drawable.night_mode_recommend_list_pic
    );
    protected Drawable mOverlayDrawable = mViewMode == ThemeMode.LIGHT ? null : getResources().getDrawable(R.drawable.im_pic_overlay_bg_night);

    public TwoSessionGifTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.two_sessions_gif_template, this);
        initView();
    }

    protected void initView() {
        gifCover = (SimpleDraweeView) findViewById(R.id.single_big_img);
        titleView = (TextView) findViewById(R.id.single_big_title);
        absView = (TextView) findViewById(R.id.single_big_abs);
        mProgressBar = (ImageView)findViewById(R.id.progress_bar);
        mStatusView = (ImageView)findViewById(R.id.msg_status);
        mGifView = (SimpleDraweeView) findViewById(R.id.gif);
        mPlayBtn = (ImageView) findViewById(R.id.btn_play);
        mProgressView = (ImageView) findViewById(R.id.progress_loading);
        mTag = (TextView) findViewById(R.id.tv_tag);

        Resources r = NewsApplication.getInstance().getResources();
        loadingDrawable = new RoundProgressDrawable(r.getDimension(R.dimen.im_gif_loading_round_radius),
                r.getDimension(R.dimen.im_gif_loading_round_edge),
                r.getColor(R.color.im_gif_loading_round_background),
                r.getColor(R.color.im_gif_loading_round),
                r.getColor(R.color.im_gif_loading_round_edge));

        mProgressView.setImageDrawable(loadingDrawable);

        // Tapping the cover starts the same download as the play button, on any network and
        // whether or not the file is cached, for the imageUrl of the latest bind.
        gifCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayBtn.setVisibility(GONE);
                mTag.setVisibility(GONE);
                loadingDrawable.setProgress(0.0F);
                mProgressView.setVisibility(VISIBLE);
                fetchGif();
            }
        });
    }

    @Override
    protected void onSetUpView() {
        if (mDividerView != null) {
            mDividerView.setBackgroundColor(ResourceUtil.getColor(
                    mViewMode == ThemeMode.LIGHT ? R.color.feed_divider_n1_1_day :
                            R.color.feed_divider_n1_1_night)
            );
        }

        // Cover width is the screen width minus both horizontal margins. Height keeps the ratio of
        // the feed_list_big_image integers, and the float cast avoids integer division. For
        // example, a 1080 px screen with 30 px margins and a 16:9 ratio gives width 1020 and
        // height round(1020 / 16 * 9) = 574.
        ViewGroup.LayoutParams params = gifCover.getLayoutParams();
        int screenWidth = AppUtils.getScreenWidth(NewsApplication
                .getInstance())
                - NewsApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.item_margin_horizontal) * 2;
        int px_height = NewsApplication.getInstance().getResources()
                .getInteger(R.integer.feed_list_big_image_height);
        int px_width = NewsApplication.getInstance().getResources()
                .getInteger(R.integer.feed_list_big_image_width);
        params.width = screenWidth;
        params.height = Math.round((float) screenWidth / px_width * px_height);
        gifCover.setLayoutParams(params);

        setTitleAttribute(titleView, false);
        setAbsAttribute(absView, false);

        if (mViewMode == ThemeMode.LIGHT) {
            mTag.setTextColor(getResources().getColor(R.color.tv_im_tag));
            AppUtils.setImageAlpha(gifCover, mAlpha);
        } else {
            mTag.setTextColor(getResources().getColor(R.color.tv_im_tag_night));
            // Night mode uses a fixed alpha of 102 instead of mAlpha.
            AppUtils.setImageAlpha(gifCover, 102);
        }

        titleView.setVisibility(TextUtils.isEmpty(mNews.title) ? GONE : VISIBLE);
        absView.setVisibility(TextUtils.isEmpty(mNews.abstractText) ? GONE : VISIBLE);

        // Without a cover image, every GIF control is hidden and showImage gets an empty URL, so
        // the GIF path is skipped even when GIF URLs exist.
        if (mNews.images != null && mNews.images.size() > 0) {
            showImage(gifCover, mNews.images.get(0), true);
            if (mNews.mGifUrlList != null && mNews.mGifUrlList.size() > 0) {
                imageUrl = mNews.mGifUrlList.get(0);
                if (mProgressBar != null) {
                    mProgressBar.setBackgroundResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_sendtext_loading : R.drawable.im_sendtext_loading_night);
                    // Both loading resources must be animation-list drawables, or this cast throws
                    // ClassCastException.
                    final AnimationDrawable animDrawable = (AnimationDrawable) mProgressBar.getBackground();
                    // The animation starts on the next pre-draw pass. The listener then removes
                    // itself, so it fires once per bind.
                    mProgressBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (animDrawable != null && !animDrawable.isRunning()) {
                                animDrawable.start();
                            }
                            mProgressBar.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }

                    });
                }

                /**
                 * 处理view复用问题：当前gif已加载完成时直接显示
                 */
                if (mGifView.getTag(R.id.after_load_url) != null && mGifView.getTag(R.id.after_load_url).equals(imageUrl)) {
                    mPlayBtn.setVisibility(GONE);
                    mTag.setVisibility(GONE);
                    mGifView.setVisibility(VISIBLE);
                    mProgressView.setVisibility(GONE);
                } else {
                    // No finished GIF for this URL yet, so the choice depends on cache and
                    // network. A cached file is shown at once. An uncached file downloads
                    // automatically on Wi-Fi; otherwise only the tag is shown and the download
                    // waits for a tap.
                    mGifView.setVisibility(GONE);
                    mProgressView.setVisibility(GONE);
                    boolean isCached = FrescoImageLoader.getInstance(NewsApplication.getInstance())
                            .isCached(imageUrl);
                    boolean showPlayBtn = false;
                    boolean autoPlay = false;
                    if (!isCached) {
                        autoPlay = AppUtils.isWifiConnected(NewsApplication.getInstance());
                        showPlayBtn = !autoPlay;
                    }
                    if (showPlayBtn) {
                        mPlayBtn.setVisibility(GONE);
                        mTag.setVisibility(VISIBLE);
                        // Gets the same start-download handler as the cover.
                        mPlayBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPlayBtn.setVisibility(GONE);
                                mTag.setVisibility(GONE);
                                loadingDrawable.setProgress(0.0F);
                                mProgressView.setVisibility(VISIBLE);
                                fetchGif();
                            }
                        });
                    } else {
                        mPlayBtn.setVisibility(GONE);
                        mTag.setVisibility(GONE);
                        if (autoPlay) {
                            loadingDrawable.setProgress(0.0F);
                            mProgressView.setVisibility(VISIBLE);
                            fetchGif();
                        } else {
                            showGif();
                        }
                    }
                    // The play icon is themed whichever path was taken.
                    mPlayBtn.setImageResource(mViewMode == ThemeMode.LIGHT ? R.drawable.im_gif_play_btn : R.drawable.im_gif_play_btn_night);
                }
            } else {
                mPlayBtn.setVisibility(GONE);
                mTag.setVisibility(GONE);
                mGifView.setVisibility(GONE);
                mProgressView.setVisibility(GONE);
            }
        } else {
            mPlayBtn.setVisibility(GONE);
            mTag.setVisibility(GONE);
            mGifView.setVisibility(GONE);
            mProgressView.setVisibility(GONE);
            showImage(gifCover, "", true);
        }
    }

    private void fetchGif() {
        // Prefetches to the disk cache only; decoding and display happen later in showGif.
        // Callbacks are delivered on the UI thread through UiThreadImmediateExecutorService, so
        // they can change views directly.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, NewsApplication.getInstance()).subscribe(new GifLoadSubscriber(), UiThreadImmediateExecutorService.getInstance());
    }

    private class GifLoadSubscriber extends BaseDataSubscriber<Void> {
        /**
         * Captures imageUrl at the moment fetchGif creates this subscriber. If the view is rebound
         * to another GIF before the download ends, imageUrl differs and the result or failure is
         * ignored.
         */
        private final String mUrl = imageUrl;

        public GifLoadSubscriber() {}

        @Override
        public void onNewResultImpl(DataSource<Void> dataSource) {
            Logger.d(logTag, "onNewResultImpl ");
            if (!TextUtils.equals(mUrl, imageUrl)) {
                return;
            }
            mProgressView.setVisibility(GONE);
            showGif();
        }

        @Override
        public void onProgressUpdate(DataSource<Void> dataSource) {
            // The data source reports progress from 0 to 1, which goes straight to the ring.
            float prog = dataSource.getProgress();
            Logger.d(logTag, "onProgressUpdate " + prog);
            loadingDrawable.setProgress(prog);
        }

        @Override
        public void onFailureImpl(DataSource<Void> dataSource) {
            Logger.d(logTag, "onFailureImpl ");
            if (!TextUtils.equals(mUrl, imageUrl)) {
                return;
            }
            // After a failure the tag reappears, and the cover's click handler can still start a
            // new fetch.
            mProgressView.setVisibility(GONE);
            mPlayBtn.setVisibility(GONE);
            mTag.setVisibility(VISIBLE);
        }
    }

    /**
     * Makes the GIF view visible and loads imageUrl into it. The before_load_url tag records which
     * URL this request is for. The listener acts only while that tag still equals imageUrl: it
     * sets after_load_url to the URL on success and clears it on failure. onSetUpView reads
     * after_load_url in its reuse check.
     */
    private void showGif() {
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (mGifView != null) {
                    if (mGifView.getTag(R.id.before_load_url) == null || !mGifView.getTag(R.id.before_load_url).equals(imageUrl)) {
                        return;
                    }
                    mGifView.setTag(R.id.after_load_url, null);
                }
                Logger.d(logTag, "onFailure ");
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (mGifView != null) {
                    if (mGifView.getTag(R.id.before_load_url) == null || !mGifView.getTag(R.id.before_load_url).equals(imageUrl)) {
                        return;
                    }
                    mGifView.setTag(R.id.after_load_url, imageUrl);
                }
                Logger.d(logTag, "onFinalImageSet ");
            }
        };
        if (mGifView != null) {
            mGifView.setVisibility(VISIBLE);
            mGifView.setTag(R.id.before_load_url, imageUrl);
            FrescoImageLoader.getInstance(NewsApplication.getInstance()).displayImageWithCallback(imageUrl, mGifView, null, controllerListener);
        }
    }

}
