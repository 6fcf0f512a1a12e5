/*
 * Shows a swipeable full-screen gallery of the images named in the launching intent's extras, with
 * one ViewPager page per image built by the inner PreviewPagerAdapter. onCreate reads the extras
 * and builds an ImagePreviewController, which supplies the URL list, page count and current index
 * and is shared with the adapter, the listeners and the save/share path. Each page loads either
 * through Fresco into a zoomable PhotoDraweeView or, for source 26 with the big-image flag, into a
 * LongImageView that may start from a thumbnail. Leaving by back key, back button, repeated
 * overscroll or drag-to-close ends in exitWithReload, which broadcasts "need_reload" before
 * finishing. Drag gestures animate the page away and fade the overlay and background together.
 */
package com.baidu.news.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Single;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.listener.OnLayoutCloseListener;
import com.baidu.fresco.view.MultiViewPager;
import com.baidu.fresco.view.PhotoDraweeView;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.base.ui.component.CustomDialog;
import com.baidu.news.base.ui.component.SlideCloseView;
import com.baidu.news.detail.ui.component.ReportMenuView;
import com.baidu.news.errors.CancelException;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.longimage.ImageFinishCallback;
import com.baidu.news.longimage.LongImageView;
import com.baidu.news.longimage.ProgressPercentIndicator;
import com.baidu.news.model.News;
import com.baidu.news.share.ShareMenuView;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.widget.LongClickImagePreview;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends SlidingBackActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, OnLayoutCloseListener,
        ReportMenuView.OnReportCloseListener {
    /**
     * Passed to the report view in ensureDetailView, so that view holds the activity only weakly.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Given to the controller; prepareImage also posts what=3 with a CancelException on it when a
     * cached file object exists but its file is gone.
     */
    private Handler handler = new ImagePreviewHandler(this);

    private News news;

    private String topic;

    /**
     * Read from the "from" extra; the value 26 is the only one that lets a page use the long-image
     * path.
     */
    private int source;

    /**
     * Compared against 2048 to choose thumbnail or original for big images, and divided by 1024.0
     * for the progress indicator's size.
     */
    private long imageSize;

    private String sourceKey;

    private boolean isBigImage = false;

    /**
     * Indexed with the same positions as imageUrls, so it must have an entry for every page
     * reached while the big-image path is active.
     */
    private ArrayList<String> bigImageThumbUrls = null;

    /**
     * Set after the first load failure is logged, so each activity instance logs at most one
     * image-load failure.
     */
    private boolean errorReported = false;

    private String navType;

    ImagePreviewController previewModel = null;

    /**
     * Starts as the intent's list and is replaced in onCreate by the controller's list, which is
     * what the adapter and sharing index into.
     */
    ArrayList<String> imageUrls = null;

    private RelativeLayout previewLayout;

    private CommonTopBar topBar;

    private View alphaView;

    MultiViewPager viewPager = null;

    private ProgressPercentIndicator progressIndicator;

    LongClickImagePreview longClickMenu;

    private ImageView coverImage;

    private ObjectAnimator mSlideAnimator;

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener;

    private Animator.AnimatorListener mAnimatorListener;

    /**
     * Zero selects displayImageFull in loadImage; any other value selects displayImageScaled; it
     * is also passed to saveImage.
     */
    int imageType;

    PreviewPagerAdapter adapter = null;

    /**
     * Sent as the "reload_data" extra of the broadcast in exitWithReload.
     */
    boolean needReload = false;

    ShareMenuView shareMenu;

    private ReportMenuView detailReportView;

    /**
     * Copied from the controller once in onCreate; page changes update the controller's index
     * instead.
     */
    int currentIndex;

    /**
     * While false, prepareImage uses the thumbnail URL for big images of 2048 or more.
     */
    boolean useOriginal = false;

    /**
     * Counts consecutive onPageScrolled calls that report page 0 with no pixel offset; any other
     * scroll resets it.
     */
    private int exitCounter = 0;

    /**
     * Dismissed in onDestroy if it was ever set.
     */
    private CustomDialog loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        activityRef = new WeakReference<Activity>(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity finishes before any value is
        // read from the bundle.
        if (bundle == null) {
            finish();
            LogUtil.logLong("ImagePreviewActivity",
                    "ImagePreviewActivity finish 1");
            return;
        }
        sourceKey = bundle.getString("key");
        String currentImageURL = bundle.getString("imageUrl");
        source = bundle.getInt("from");
        imageType = bundle.getInt("imageType", 0);
        topic = bundle.getString("topic");
        navType = bundle.getString("nav_type");
        news = (News) bundle.getParcelable("news");
        imageUrls = bundle.getStringArrayList("imageUrlSet");
        bundle.containsKey("original_imageUrlSet");
        Parcelable beautyGirlPage = bundle.getParcelable("parcelable");
        // The tapped image's URL is required; an empty one finishes the activity before the
        // controller is built.
        if (AppUtils.isEmpty(currentImageURL)) {
            finish();
            LogUtil.logLong("ImagePreviewActivity",
                    "ImagePreviewActivity finish 2");
            return;
        }
        isBigImage = bundle.getBoolean("is_big_image");
        imageSize = bundle.getLong("image_size");
        bigImageThumbUrls = bundle.getStringArrayList("bigImage_thumb_url");
        LogUtil.logNews("onCreate imageUrl = " + currentImageURL);
        // The controller works out which URLs are shown and which index is current from the
        // current URL and the passed list.
        previewModel = new ImagePreviewController(getApplicationContext(),
                handler, source, topic, sourceKey, currentImageURL, imageUrls,
                beautyGirlPage);
        if (previewModel.hasMore()) {
            // Must run before the adapter, current item and page title are set, since those use
            // viewPager and topBar, which initViews assigns.
            initViews();
            imageUrls = previewModel.getImageUrls();
            // An empty list from the controller leaves nothing to page through, so the activity
            // finishes.
            if (imageUrls.size() == 0) {
                finish();
                LogUtil.logLong("ImagePreviewActivity",
                        "ImagePreviewActivity finish 4");
                return;
            }
            adapter = new PreviewPagerAdapter(getApplicationContext(), imageUrls);
            viewPager.setAdapter(adapter);
            // The title is one-based: a controller index of 2 with 5 images gives "3/5".
            viewPager.setCurrentItem(previewModel.getCurrentIndex());
            setPageIndicator(previewModel.getCurrentIndex() + 1,
                    previewModel.getImageCount());
            currentIndex = previewModel.getCurrentIndex();
            // This listener is added on top of the one initViews() sets with
            // setOnPageChangeListener(this), so every page change reaches both.
            viewPager.addOnPageChangeListener(new ImagePageChangeListener(this));
            return;
        } else {
            finish();
            LogUtil.logLong("ImagePreviewActivity",
                    "ImagePreviewActivity finish 3");
            return;
        }
    }

    /**
     * Logs a detail statistic for the news item with the nav type, an empty field, the topic and
     * the caller's strategy string.
     */
    void reportImageAction(String strategy) {
        StatsManager.getInstance().logDetailContentDetail(news, navType, "", topic, strategy);
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected boolean isLightTheme() {
        return false;
    }

    @Override
    public void onResume() {
        // Re-applies the day or night theme each time the activity comes back to the front.
        super.onResume();
        getContentView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the load dialog and detaches the adapter so the pager stops holding its page
        // views.
        super.onDestroy();
        if (loadTask != null) {
            loadTask.getController().dismissDialog();
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
    }

    private void initViews() {
        previewLayout = (RelativeLayout) findViewById(R.id.imagepreview_layout);
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(new ImagePreviewTopBarListener(this));
        progressIndicator = (ProgressPercentIndicator) findViewById(R.id.pic_detail_download_indicator);
        viewPager = (MultiViewPager) findViewById(R.id.viewer);
        // Keeps two pages on each side of the current one alive, so nearby images stay loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        alphaView = findViewById(R.id.viewAlpha);
        longClickMenu = (LongClickImagePreview) findViewById(R.id.longclick_menu_id);
        longClickMenu
                .setLongClickImagePreviewListener(new ImagePreviewMenuListener(
                        this));
        longClickMenu.setOnClickListener(new ImagePreviewClickListener(this));
        coverImage = (ImageView) findViewById(R.id.image_view_cover);
    }

    /**
     * Inflates one gesture_image page per position; the page count comes from the controller
     * rather than the URL list, so positions past the list are handled separately.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        final ImagePreviewActivity activity = ImagePreviewActivity.this;

        private List<String> imageUrls;

        private LayoutInflater inflater;

        public void setImageUrls(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        public PreviewPagerAdapter(Context context, List<String> imageUrls) {
            this.imageUrls = imageUrls;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return previewModel.getValidCount();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            final ViewGroup gestureView = (ViewGroup) inflater.inflate(
                    R.layout.gesture_image, null);
            PhotoDraweeView image = (PhotoDraweeView) gestureView
                    .findViewById(R.id.image);
            LongImageView bigImage = (LongImageView) gestureView
                    .findViewById(R.id.big_image);
            // Only source 26 with the big-image flag uses LongImageView, with its own slide-close
            // view; all other pages use the zoomable drawee.
            if (isBigImage && source == 26) {
                image.setVisibility(View.GONE);
                bigImage.setVisibility(View.VISIBLE);
                bigImage.setOnLongClickListener(new ImageLongClickListener(this));
                SlideCloseView longCloseView = (SlideCloseView) gestureView
                        .findViewById(R.id.long_view_slide_close);
                longCloseView
                        .setOnLayoutCloseListener(ImagePreviewActivity.this);
            } else {
                image.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                image.setOnPhotoTapListener(new ImagePreviewTapListener(this));
                image.setOnLongClickListener(new ImageLongClickListenerAlt(this));
                image.setOnLayoutCloseListener(ImagePreviewActivity.this);
            }
            ViewGroup progressImageView = (ViewGroup) gestureView
                    .findViewById(R.id.empty_view);
            // The loading animation is started from a posted runnable, so it runs after the empty
            // view is attached and laid out.
            progressImageView
                    .post(new LoadingAnimationRunnable(this, progressImageView));
            progressImageView.setVisibility(View.VISIBLE);
            progressImageView.findViewById(R.id.empty_progress_bar)
                    .setVisibility(View.VISIBLE);
            ((TextView) progressImageView
                    .findViewById(R.id.empty_prompt_text_view))
                    .setText(R.string.page_loading);

            // Count and list size can differ, so positions beyond the list take the else branch.
            if (position < imageUrls.size()) {
                if (source == 26) {
                    Drawable drawable = getResources().getDrawable(
                            R.color.transparent);
                    if (isBigImage) {
                        loadLongImage(bigImage, image, progressImageView,
                                position);
                    } else {
                        loadImage(imageUrls.get(position), image, drawable,
                                progressImageView);
                    }
                } else {
                    Drawable drawable = getResources().getDrawable(
                            R.color.transparent);
                    loadImage(imageUrls.get(position), image, drawable,
                            progressImageView);
                }
            } else {
                // Positions beyond the list pass the literal string "null" as the URL.
                loadImage(
                        "null",
                        image,
                        getResources()
                                .getDrawable(R.color.transparent),
                        progressImageView);
            }
            ((ViewPager) view).addView(gestureView, 0);
            return gestureView;
        }

        private void loadImage(String imgUrl, PhotoDraweeView drawee,
                Drawable failedDrawable, final ViewGroup progressImageView) {
            // Zoom is limited to between one and three times the fitted size.
            drawee.setMinimumScale(1);
            drawee.setMaximumScale(3);
            if (imageType == 0) {
                FrescoImageLoader.getInstance(
                        NewsApplication.getContext())
                        .displayImageFull(imgUrl, drawee, failedDrawable,
                                new ImageRequestListener(imgUrl, drawee,
                                        progressImageView), true, true);
            } else {
                FrescoImageLoader.getInstance(
                        NewsApplication.getContext())
                        .displayImageScaled(imgUrl, drawee, failedDrawable,
                                new ImageRequestListener(imgUrl, drawee,
                                        progressImageView), true);
            }
        }

        /**
         * With imageSize 4096 and the original URL not cached, the thumbnail at the same index is
         * shown; with imageSize 1000, or with the original cached, the original URL is used.
         */
        void loadLongImage(LongImageView drawee, PhotoDraweeView photo,
                ViewGroup progressView, int index) {
            // Large images start with the thumbnail unless the original is already cached.
            String url = imageSize >= 2048L
                    && !drawee.isCached(Uri.parse(ImagePreviewActivity.this.imageUrls.get(index))) ? bigImageThumbUrls
                    .get(index) : ImagePreviewActivity.this.imageUrls.get(index);
            drawee.setImageUri(Uri.parse(url), false);
            // The callback keeps the chosen URL, so a failure report names the image that was
            // actually requested.
            drawee.setImageFinishCallback(new ImageLoadListener(drawee, photo,
                    progressView, index, url));
        }

        /**
         * Receives the long-image load result and switches the page between the spinner, the
         * thumbnail drawee and the download progress indicator.
         */
        class ImageLoadListener implements ImageFinishCallback {
            final PreviewPagerAdapter adapter = PreviewPagerAdapter.this;

            LongImageView longImage;

            ViewGroup container;

            PhotoDraweeView photoView;

            int index;

            private String imageUrl;

            public ImageLoadListener(LongImageView drawee,
                    PhotoDraweeView photo, ViewGroup progressView, int index,
                    String url) {
                longImage = drawee;
                photoView = photo;
                container = progressView;
                this.index = index;
                imageUrl = url;
            }

            @Override
            public void onLoadFinished(boolean success) {
                // The loading view is hidden first, whatever the outcome.
                container.setVisibility(View.GONE);
                if (!success) {
                    // Below 2048 there is no thumbnail/original split, so a failed finish does
                    // nothing further.
                    if (imageSize < 2048L) {
                        return;
                    }
                    if (longImage.isCached(Uri.parse(ImagePreviewActivity.this.imageUrls
                            .get(index)))) {
                        // The original is already cached, so the normal drawee is hidden and the
                        // long image stays in view.
                        photoView.setVisibility(View.GONE);
                    } else {
                        if (progressIndicator == null) {
                            return;
                        }
                        progressIndicator.setVisibility(View.VISIBLE);
                        // The size is passed in units of 1024: an imageSize of 3072 becomes 3.0.
                        progressIndicator.setSize(imageSize / 1024.0);
                        longImage
                                .setProgressIndicator(progressIndicator);
                        longImage.setupViewMode(previewModel
                                .getLoadingView());
                        progressIndicator
                                .setOnProgressClick(new ImageProgressListener(
                                        this));
                    }
                } else {
                    photoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed(boolean toastOnly, Throwable th) {
                if (toastOnly) {
                    showLoadError();
                } else {
                    showEmptyError(container);
                    container.setOnClickListener(new ImageRetryClickListener(
                            this));
                    if (!errorReported) {
                        // A failure without a throwable returns before anything is logged, so
                        // errorReported stays false and a later failure can still be reported.
                        if (th == null) {
                            return;
                        }
                        StatsManager.getInstance().logDetailImageLoadFail(imageUrl,
                                AppUtils.getStackTraceString(th.getCause()));
                        errorReported = true;
                    }
                }
            }
        }

        /**
         * Fresco listener for normal pages that hides the spinner when the image arrives and shows
         * the error view when it fails.
         */
        class ImageRequestListener extends BaseControllerListener<ImageInfo> {
            final PreviewPagerAdapter adapter = PreviewPagerAdapter.this;


            String url;

            PhotoDraweeView photoView;

            ViewGroup container;

            public ImageRequestListener(String url, PhotoDraweeView photoView,
                    ViewGroup container) {
                super();
                this.url = url;
                this.container = container;
                this.photoView = photoView;
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                showEmptyError(container);
                // After a failure, a tap on the drawee goes to ImageViewTapListener, which holds
                // this listener.
                photoView
                        .setOnPhotoTapListener(new ImageViewTapListener(this));
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                    Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Passes the decoded width and height to the drawee so its zoom works on the real
                // image size.
                photoView.update(
                        imageInfo.getWidth(),
                        imageInfo.getHeight());
                container.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the load-error message and turns the loading view into a prompt: text changed,
         * spinner hidden.
         */
        private void showEmptyError(ViewGroup progressImageView) {
            showLoadError();
            progressImageView.setVisibility(View.VISIBLE);
            ((TextView) progressImageView
                    .findViewById(R.id.empty_prompt_text_view))
                    .setText(R.string.empty_prompt_text_view);
            progressImageView.findViewById(R.id.empty_progress_bar)
                    .setVisibility(View.GONE);
        }

        private void showLoadError() {
            // Chooses the message by whether the SD card is mounted.
            if (AppUtils.isSdCardMounted()) {
                AppUtils.showMessage(Integer.valueOf(R.string.load_image_fail));
            } else {
                AppUtils.showMessage(Integer
                        .valueOf(R.string.sd_card_inavaliable));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity with the key is the test.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as changed makes the pager rebuild all pages whenever the
            // adapter is notified of a data change.
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }
    }

    final void shareCurrentImage() {
        // Acts only if the share menu is absent or hidden; the menu is created and added to the
        // layout once, then reused.
        if (shareMenu == null || shareMenu.getVisibility() == View.GONE) {
            if (shareMenu == null) {
                shareMenu = new ShareMenuView(this, 1);
                FrameLayout.LayoutParams shareMenuParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                shareMenuParams.gravity = Gravity.BOTTOM;
                shareMenu.setLayoutParams(shareMenuParams);
                previewLayout.addView(shareMenu, shareMenuParams);
            }
            // Shares the URL at the pager's current position, so imageUrls must cover that
            // position.
            shareImage(imageUrls.get(viewPager.getCurrentItem()));
        }
    }

    private void shareImage(final String imageUrl) {
        Single<String> observable = createImageObservable(imageUrl);
        // The image work runs on an IO thread, and the subscriber receives the result on the main
        // thread.
        observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ShareImageSubscriber(this, imageUrl));
    }

    private Single<String> createImageObservable(final String imageUrl) {
        final String url = imageUrl;
        // The work runs only when shareImage subscribes, not when the Single is built.
        return Single
                .create(new ImageCacheOnSubscribe(this, url));
    }

    final void showReportView() {
        // The report view must exist and have fresh report info before it is shown, and the
        // long-press menu is hidden so the two do not overlap.
        ensureDetailView();
        longClickMenu.hide();
        detailReportView.show();
    }

    private void ensureDetailView() {
        // Created and added to the layout once, at the bottom with a small margin; its report info
        // is reset on every call.
        if (detailReportView == null) {
            detailReportView = new ReportMenuView(NewsApplication.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(
                    R.dimen.dimens_6dp);
            previewLayout.addView(detailReportView, layoutParams);
            detailReportView.setOnReportCloseListener(this);
        }
        detailReportView.setReportInfo(activityRef, topic, sourceKey);
    }

    void setPageIndicator(int current, int total) {
        topBar.setTitle(current + "/" + total);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pic_detail_back) {
            exitWithReload();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling or coming to rest removes any touch listener on the pager; while dragging it is
        // left as it is.
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            viewPager.setOnTouchListener(null);
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            viewPager.setOnTouchListener(null);
            break;
        }
    }

    @Override
    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        LogUtil.logNews("total = " + previewModel.getValidCount() + ", index = "
                + index + ", arg1 = " + positionOffset + ", arg2 = " + positionOffsetPixels);
        // Repeated overscroll at the first page closes the preview.
        if (index == 0 && positionOffsetPixels == 0) {
            // Eight such calls in a row, with no other scroll between them, push the counter past
            // 7 and close the preview.
            ++exitCounter;
            if (exitCounter > 7) {
                exitWithReload();
                return;
            }
        } else {
            exitCounter = 0;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Slide-back is allowed only on the first page, so a swipe from later pages moves between
        // images instead.
        setSlideable(0 == position);
        setPageIndicator(position + 1, previewModel.getImageCount());
        previewModel.setCurrentIndex(position);
        exitCounter = 0;
    }

    @Override
    public void onPanelOpened(View panel) {
        super.onPanelOpened(panel);
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        exitWithReload();
    }

    final void exitWithReload() {
        // The broadcast carries the reload flag and the controller's parcelable; it is sent before
        // finish.
        LogUtil.logLong("ImagePreviewActivity", "need reload = " + needReload);
        Intent intent = new Intent("need_reload");
        intent.putExtra("reload_data", needReload);
        intent.putExtra("parcelable", previewModel.getBeautyGirlPage());
        sendBroadcast(intent);
        finish();
        // Called right after finish so the fade-out transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }

    @Override
    public void getContentView() {
        if (fakeStatusBar != null) {
            fakeStatusBar.setFakeStatusBarBgRes(getResources().getColor(
                    R.color.color_ff8a8d94));
        }
        super.getContentView();
        ThemeMode themeMode = previewModel.getLoadingView();
        topBar.setupViewMode(themeMode);
        if (themeMode == ThemeMode.LIGHT) {
            previewLayout.setBackgroundColor(getResources().getColor(
                    R.color.day_detail_pic_c5));
            alphaView.setVisibility(View.GONE);
            alphaView.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            // Full alpha on a transparent color keeps the hidden overlay clear in day mode.
            alphaView.getBackground().setAlpha(255);
        } else {
            previewLayout.setBackgroundColor(getResources().getColor(
                    R.color.night_detail_pic_c5));
            alphaView.setVisibility(View.VISIBLE);
            alphaView.setBackgroundColor(getResources().getColor(
                    R.color.bg_color_night));
            // In night mode the overlay is 153 of 255, about 60 percent opaque, over the night
            // background color.
            alphaView.getBackground().setAlpha(153);
        }
        longClickMenu.applyTheme();
    }

    /**
     * Finds the cached file for the current page, picking the thumbnail for big images unless
     * useOriginal is set, and saves it and starts sharing only if the file exists.
     */
    final void prepareImage() {
        String url = imageUrls.get(viewPager.getCurrentItem());
        if (isBigImage && imageSize >= 2048L && !useOriginal) {
            url = bigImageThumbUrls.get(viewPager.getCurrentItem());
        }
        if (!AppUtils.isEmpty(url)) {
            FrescoImageLoader loader = FrescoImageLoader
                    .getInstance(NewsApplication.getContext());
            File file = loader.getCachedFile(url);
            // A null file does nothing; a file object whose file is missing sends what=3 with a
            // CancelException to the handler.
            if (file != null) {
                if (file.exists()) {
                    previewModel.saveImage(url, imageType);
                    previewModel.shareImage(topic);
                } else {
                    handler.sendMessage(handler.obtainMessage(
                            3, new CancelException()));
                }
            }
        }
    }

    @Override
    public void onLayoutClose(View slidingView, boolean slideContent,
            boolean isTouchDown) {
        float to = 0;
        if (slideContent) {
            if (null != slidingView) {
                int viewHeight = slidingView.getHeight();
                // For a 1200-pixel page, a touch-down close animates y to -1200 and any other
                // close to 1200.
                to = isTouchDown ? -viewHeight : viewHeight;
                mAnimatorUpdateListener = new ImageDragAnimatorListener(this,
                        viewHeight);
            }
            mAnimatorListener = new ImageSlideAnimatorListener(this);
        } else {
            mAnimatorListener = null;
            mAnimatorUpdateListener = null;
            setOverlayAlpha(1);
            setBackgroundAlpha(1);
        }
        // A running animation is ended first so two animators never drive the same y at once.
        if (null != mSlideAnimator) {
            if (mSlideAnimator.isStarted()) {
                mSlideAnimator.end();
            }
        }
        mSlideAnimator = ObjectAnimator.ofFloat(slidingView, "y",
                new float[] { slidingView.getY(), to });
        // Each close or reset animation lasts 300 milliseconds.
        mSlideAnimator.setDuration(300);
        if (null == mAnimatorListener) {
            mSlideAnimator.removeAllListeners();
        } else {
            mSlideAnimator.addListener(mAnimatorListener);
        }

        if (null == mAnimatorUpdateListener) {
            mSlideAnimator.removeAllUpdateListeners();
        } else {
            mSlideAnimator.addUpdateListener(mAnimatorUpdateListener);
        }
        mSlideAnimator.start();
    }

    @Override
    public void onLayoutScrolling(float overlayAlpha, float bakcgroundAlpha) {
        setOverlayAlpha(overlayAlpha);
        setBackgroundAlpha(bakcgroundAlpha);
    }

    private void setOverlayAlpha(float alpha) {
        // Fades the top bar, progress indicator and cover image together and sets the fake status
        // bar to transparent.
        topBar.setContentAlpha(alpha);
        progressIndicator.setAlpha(alpha);
        coverImage.setAlpha(alpha);
        fakeStatusBar.setBackgroundColor(getResources().getColor(
                R.color.transparent));
    }

    void setBackgroundAlpha(float alpha) {
        // The fraction becomes a 0-255 alpha with truncation: 0.5 gives 127.
        previewLayout.getBackground().setAlpha((int) (alpha * 255));
    }

    @Override
    public void onReportClose() {
    }
}
