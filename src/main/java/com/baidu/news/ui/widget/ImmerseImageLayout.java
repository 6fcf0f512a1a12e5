/*
 * One full-screen background image, with a slow animation and a blurred copy behind it. bind picks
 * the scale type and animation from the item's type, then requests the decoded bitmap.
 * ImageLoadSubscriber then starts loadImage and applyBlur, and BlurTask and ApplyBlurRunnable fill
 * blurView and call onImageLoaded, which tells the ImageStateListener. After that the owner drives
 * the animation through setViewState. bind must run before setViewState or loadImage, because both
 * read item, and the animator set is shared by bind and every animation method.
 */
package com.baidu.news.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.tts.immerse.background.NewsBgPicData;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.util.RxTaskUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ImmerseImageLayout extends FrameLayout {
    public SimpleDraweeView image;
    public int index;
    public NewsBgPicData.ImageUrl item;
    ImageView blurView;
    /**
     * Set true by onImageLoaded; initView clears it, but bind does not.
     */
    public boolean loaded = false;
    /**
     * The last value given to setViewState; it starts at 4, the hidden state.
     */
    public int state = 4;
    ImageStateListener listener;
    PaletteListener paletteListener;
    /**
     * A grey that PaletteCallback passes to SwatchPicker when it picks the palette colour.
     */
    static final int placeholderColor = Color.parseColor("#b7b7b7");

    private View rootView;
    private View marginTopView;
    private View marginBottomView;
    private AnimatorSet animatorSet;
    private Animator.AnimatorListener animatorListener;
    private Animator.AnimatorPauseListener pauseListener;
    /**
     * Used only below API 19. Pause saves the first child animator's play time here, and resume
     * copies it to every child and resets it to 0.
     */
    private long pausedPlayTime = 0l;
    /**
     * Set by the pause path below API 19 and cleared by resume; it is not read in this class.
     */
    boolean wasPaused = false;

    public ImmerseImageLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(
                R.layout.tts_immerse_image_layout, this, true);
        rootView = findViewById(R.id.root);
        image = (SimpleDraweeView) container.findViewById(R.id.image_origin);
        image.setDrawingCacheEnabled(true);
        marginTopView = container.findViewById(R.id.image_origin_margin_top);
        marginBottomView = container
                .findViewById(R.id.image_origin_margin_bottom);
        blurView = (ImageView) container.findViewById(R.id.image_blur);
        loaded = false;
        // An AnimatorSet per bind, reused by every state change.
        animatorSet = new AnimatorSet();
        animatorListener = new ImageAnimatorListener(this);
        animatorSet.addListener(animatorListener);
        // AnimatorSet.pause, resume and pause listeners exist only from API 19, so older devices
        // keep pauseListener null.
        if (Build.VERSION.SDK_INT >= 19) {
            pauseListener = new AnimationPauseListener(this);
            animatorSet.addPauseListener(pauseListener);
        }
    }

    /**
     * marginHeight sets the bottom spacer height for types 1 and 3 only. Any other type adds no
     * animators, so a later start plays nothing. The bitmap fetch at the end is asynchronous, so
     * bind returns before any loading is done.
     */
    public void bind(int index, NewsBgPicData.ImageUrl item,
            ImageStateListener listener, PaletteListener paletteListener,
            int marginHeight) {
        this.index = index;
        this.item = item;
        this.listener = listener;
        this.paletteListener = paletteListener;
        // A fresh set per bind, so animators from an earlier item do not stay in it.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.addListener(animatorListener);
        if (Build.VERSION.SDK_INT >= 19) {
            animatorSet.addPauseListener(pauseListener);
        }
        ObjectAnimator scaleXAnimator = null;
        ObjectAnimator scaleYAnimator = null;
        ObjectAnimator translationYAnimator = null;
        // 按图片类型设置缩放方式和动画
        switch (item.getType()) {
        // Types 1 and 3 differ only in scale type. Both zoom from 1 to 1.1 on both axes, linearly,
        // over 7000 ms.
        case 1:
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, marginHeight);
            marginBottomView.setLayoutParams(params);
            image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
            scaleXAnimator = ObjectAnimator.ofFloat(image, "scaleX", new float[] { 1f, 1.1f });
            scaleYAnimator = ObjectAnimator.ofFloat(image, "scaleY", new float[] { 1f, 1.1f });
            animatorSet.setDuration(7000);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            break;
        // Type 2 pans instead of zooming. The image is top-aligned at screen width, both spacers
        // are hidden, and it slides vertically over 6000 ms.
        case 2:
            image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_START);
            marginTopView.setVisibility(View.GONE);
            marginBottomView.setVisibility(View.GONE);
            int imageHeight = item.getHeight();
            int imageWidth = item.getWidth();
            int screenWidth = DisplayUtil.getScreenWidth();
            // The image height scaled to screen width, capped at screen height. For a 1080x1920
            // screen and a 1000x2000 image, 1080*2000/1000 = 2160 is capped to 1920.
            int fitHeight = (int) (screenWidth * imageHeight / (float) imageWidth);
            int screenHeight = DisplayUtil.getScreenHeight();
            fitHeight = (fitHeight > screenHeight) ? screenHeight : fitHeight;
            // Continuing the example, 1344 - 1920 = -576, so the image moves up 576 px. An image
            // shorter than 70% of the screen height gets a positive offset and moves down.
            int moveOffset = (int) (screenHeight * 0.7f - fitHeight);
            translationYAnimator = ObjectAnimator.ofFloat(image, "translationY",
                    new float[] { 0, moveOffset });
            animatorSet.setDuration(6000);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(translationYAnimator);
            break;
        case 3:
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, marginHeight);
            marginBottomView.setLayoutParams(params2);
            image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);

            scaleXAnimator = ObjectAnimator.ofFloat(image, "scaleX", new float[] { 1f, 1.1f });
            scaleYAnimator = ObjectAnimator.ofFloat(image, "scaleY", new float[] { 1f, 1.1f });
            animatorSet.setDuration(7000);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            break;
        }
        // The decoded bitmap is fetched apart from the drawee display. Its subscriber runs on the
        // UI thread through UiThreadImmediateExecutorService.
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getUrl())).build();
        com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, NewsApplication.getContext());
        ImageLoadSubscriber imageLoadSubscriber = new ImageLoadSubscriber(this, dataSource);
        dataSource.subscribe(imageLoadSubscriber, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 加载网络图片source图
     */
    final void loadImage() {
        // Tags the image with the item URL before display; ImageLoadListener reads this tag when
        // the request ends.
        ImageLoadListener fetchlistener = new ImageLoadListener(this);
        if (null != image) {
            image.setVisibility(VISIBLE);
            image.setTag(R.id.before_load_url,
                    item.getUrl());
            FrescoImageLoader.getInstance(NewsApplication.getContext())
                    .displayImageWithCallbackOptions(item.getUrl(), image, null,
                            fetchlistener, true);
        }
    }

    /**
     * 高斯模糊
     */
    final void applyBlur(Bitmap originBitmap) {
        // Palette and blur work run in BlurTask, submitted through RxTaskUtil.runAsync under the
        // name operateImage. Results come back through view.post.
        BlurTask blurTask = new BlurTask(this, originBitmap);
        RxTaskUtil.runAsync(blurTask, "operateImage");
    }

    /**
     * Codes: 0 shows, 1 shows and starts, 2 pauses, 3 resumes, and 4 hides. Any other value is
     * only stored and logged. Pause and resume leave visibility as it is. The log line reads item,
     * so bind must come first.
     */
    public void setViewState(int state) {
        this.state = state;
        LogUtil.logLong("ImmerseImageLayout", "index=" + index + ",url="
                + item.getUrl() + ",state=" + state);
        switch (state) {
        case 0:
            this.setVisibility(View.VISIBLE);
            break;
        case 1:
            this.setVisibility(View.VISIBLE);
            startAnimation();
            break;
        case 2:
            pauseAnimation();
            break;
        case 3:
            resumeAnimation();
            break;
        case 4:
            this.setVisibility(View.GONE);
            break;
        }
    }

    private void startAnimation() {
        animatorSet.start();
    }

    private void pauseAnimation() {
        // Below API 19 there is no pause. The first child's play time is saved and the set is
        // cancelled. For types 1 and 3 both children share one duration, so the first child's time
        // stands for both.
        if (Build.VERSION.SDK_INT >= 19) {
            animatorSet.pause();
        } else {
            ArrayList<Animator> nodes = animatorSet.getChildAnimations();
            pausedPlayTime = ((ObjectAnimator) nodes.get(0)).getCurrentPlayTime();
            wasPaused = true;
            animatorSet.cancel();
        }
    }

    private void resumeAnimation() {
        if (Build.VERSION.SDK_INT >= 19) {
            // A set that was never paused, including one never started, is started from the
            // beginning instead.
            if (animatorSet.isPaused()) {
                animatorSet.resume();
            } else {
                animatorSet.start();
            }
        } else {
            // Below API 19, every child is moved to the saved play time before the set starts
            // again.
            ArrayList<Animator> nodes = animatorSet.getChildAnimations();
            for (Animator node : nodes) {
                ((ObjectAnimator) node).setCurrentPlayTime(pausedPlayTime);
            }
            pausedPlayTime = 0l;
            wasPaused = false;
            animatorSet.start();
        }
    }

    /**
     * Clears the listeners on the current set only. A later bind builds a new set and adds the
     * animator listener again.
     */
    public void clearListeners() {
        if (null != animatorSet) {
            animatorSet.removeAllListeners();
        }
    }

    final void onImageLoaded() {
        // Called by ApplyBlurRunnable after the blurred bitmap is shown. listener comes from bind,
        // and a null listener throws here.
        loaded = true;
        listener.onImageReady(this);
    }

    /**
     * Called by PaletteCallback at most once per blur, and only when one was passed to bind.
     */
    public interface PaletteListener {
        void onColorExtracted(int color);
    }

    /**
     * onImageReady comes from onImageLoaded; onImageRecycled is not called in this class.
     */
    public interface ImageStateListener {
        void onImageReady(ImmerseImageLayout view);

        void onImageRecycled(ImmerseImageLayout view);
    }
}
