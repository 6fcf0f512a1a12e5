package com.baidu.news.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.common.LogUtil;
import com.baidu.news.image.okhttp.OkHttpPipelineFactory;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * 
 * This class is used for load images with Fresco, using an OkHttp backed pipeline and a disk cache
 * in the application cache directory.
 * 
 *
 */
public class FrescoImageLoader {

    private static FrescoImageLoader instance;

    private Context appContext;

    private final static int maxMemory = (int) Runtime.getRuntime().maxMemory();

    /**
     * This is a quarter of the heap limit, in bytes. For example, a 256 MiB limit gives 67,108,864
     * bytes (64 MiB).
     */
    public final static int memoryCacheSize = maxMemory / 4;

    /**
     * construct function, initiates Fresco with the given context
     * 
     * @param context the context used for the initiation
     */
    private FrescoImageLoader(Context context) {
        init(context);
    }

    /**
     * return the shared instance, initiate it if it is null;
     * 
     * @param context the context used for the initiation
     * @return the shared instance
     */
    public synchronized static FrescoImageLoader getInstance(Context context) {
        // Only the first call builds the instance, so only the first context is kept and later
        // contexts are ignored. The method is synchronized so that two threads on a first call
        // cannot build the pipeline twice.
        if (instance == null) {
            instance = new FrescoImageLoader(context);
        }

        return instance;
    }

    /**
     * Initiate Fresco to use the loader of OkHttp
     * 
     * @param context the context used for the initiation
     */
    private void init(Context context) {
        // The context is kept so that getCachedFile can build cache keys later.
        appContext = context;

        OkHttpClient okHttpClient = new OkHttpClient();
        Set<RequestListener> requestListeners = new HashSet<RequestListener>();
        requestListeners.add(new RequestLoggingListener());

        ImagePipelineConfig.Builder configBuilder = OkHttpPipelineFactory.newConfigBuilder(context, okHttpClient);
        configBuilder.setDownsampleEnabled(true);
        configBuilder.setRequestListeners(requestListeners);
        // Buffer memory chunks keep the pipeline working where the native memory library is
        // missing.
        configBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        configBuilder.experiment().setNativeCodeDisabled(true);

        // The disk cache must be set on the builder before the builder is passed on at the next
        // step, or the setting would not reach the pipeline.
        configureDiskCache(configBuilder, context);

        // This runs once per instance, because init is only reached from the private constructor.
        Fresco.initialize(context, configBuilder.build());
    }

    /**
     * this function is used to configure the disk cache in the cache directory of the application, maximum cache is 230M
     * 
     * @param configBuilder the pipeline config builder
     * @param context the context to find the cache directory
     */
    private static void configureDiskCache(ImagePipelineConfig.Builder configBuilder, Context context) {
        // 230 × 1024 × 1024 = 241,172,480 bytes.
        long maxDiskCacheSize = 230L * 1024 * 1024;

        // The directory is taken from the application context, so the cache location does not
        // depend on which Activity or Service started the loader.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getApplicationContext().getCacheDir()).setMaxCacheSize(maxDiskCacheSize)
                .build();
        configBuilder.setMainDiskCacheConfig(diskCacheConfig);
    }

    /**
     * display the image at the specified url, with the drawable of the resource id as loading drawable. The resource can be local or from net work,
     * NEED the caller to make sure the url has the right format.
     * 
     * @param url the url of the image
     * @param imageView the imageview to display the image
     * @param resId the resource id of the loading drawable
     */
    public void displayResourceImage(String url, SimpleDraweeView imageView, int resId) {
        // A new options object is made on every call, so settings are never shared between views.
        RoundingParams roundOptions = new RoundingParams();
        roundOptions.setRoundAsCircle(true);

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setRoundingParams(roundOptions);

        // resId must name an existing drawable, or Resources throws before any loading starts.
        displayImageWithCallbackOptions(url, imageView, imageView.getContext().getResources().getDrawable(resId),
                null, false);
    }

    /**
     * Display the image with the loading drawable
     * 
     * @param url the specified url of the image
     * @param imageView the imageview to display the image
     * @param loadingDrawable the loading hit drawable of the imageview
     */
    public void displayImage(String url, SimpleDraweeView imageView, Drawable loadingDrawable) {
        RoundingParams roundOptions = new RoundingParams();
        roundOptions.setRoundAsCircle(true);

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setRoundingParams(roundOptions);

        displayImageWithCallbackOptions(url, imageView, loadingDrawable, null, false);
    }

    /**
     * Display the image with the loading drawable and an overlay drawn over it
     *
     * @param url the url of the image
     * @param imageView the imageview to display the image
     * @param loadingDrawable the loading drawable of the imageview
     * @param overlayDrawable the drawable drawn over the image, null for none
     * @param callBack the callback of the request
     * @param forceReload the flag passed to the controller builder
     */
    public void displayImage(String url, SimpleDraweeView imageView, Drawable loadingDrawable, Drawable overlayDrawable,
            ControllerListener callBack, boolean forceReload) {
        displayImageFull(url, imageView, loadingDrawable, callBack, false, forceReload);
        if (imageView != null && overlayDrawable != null) {
            imageView.getHierarchy().setOverlayImage(overlayDrawable);
        }
    }

    /**
     * Display the image with the loading drawable, without changing the rounding options of the imageview
     * 
     * @param url the url of the image
     * @param imageView the imageview to be displayed
     * @param loadingDrawable the loading drawable for loading the image
     */
    public void displayImageSimple(String url, SimpleDraweeView imageView, Drawable loadingDrawable) {
        displayImageWithCallbackOptions(url, imageView, loadingDrawable, null, false);
    }

    /**
     * This function can display round image ,round image with border, square image with round corner
     * 
     * @param url the url of the image
     * @param imageView the imageview to be displayed
     * @param loadingDrawable the default drawable for the imageview when the image link to the image is invalid or loading the image
     * @param cornerWidth the int option of the rounding options
     * @param isCircle the options for round image
     * @param roundCornerWidth the float option of the rounding options
     */
    public void displayImageWithStyle(String url, SimpleDraweeView imageView, Drawable loadingDrawable,
            int cornerWidth, boolean isCircle, float roundCornerWidth) {
        RoundingParams roundOptions = new RoundingParams();
        roundOptions.setRoundAsCircle(isCircle);
        roundOptions.setBorderColor(cornerWidth);
        roundOptions.setBorderWidth(roundCornerWidth);

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setRoundingParams(roundOptions);

        displayImageWithCallbackOptions(url, imageView, loadingDrawable, null, false);
    }

    /**
     * Display the image with callback after the lazy load is completed
     * 
     * @param url the url to find the image
     * @param imageView the imageview to display the image
     * @param loadingDrawable the default image displayed when the link to the image is invalid
     * @param callBack the callback after SUCCESS of the display or callback after FAILURE of the display
     */
    public void displayImageWithCallback(String url, SimpleDraweeView imageView, Drawable loadingDrawable,
            ControllerListener callBack) {
        displayImageWithCallbackOptions(url, imageView, loadingDrawable, callBack, false);
    }

    /**
     * Display the image with callback after the lazy load is completed
     * 
     * @param url the url to find the image
     * @param imageView the imageview to display the image
     * @param loadingDrawable the default image displayed when the link to the image is invalid
     * @param callBack the callback after SUCCESS of the display or callback after FAILURE of the display
     * @param isAutoPlay passed on, not used
     */
    public void displayImageWithCallbackOptions(String url, SimpleDraweeView imageView, Drawable loadingDrawable,
            ControllerListener callBack, boolean isAutoPlay) {
        displayImageFull(url, imageView, loadingDrawable, callBack, isAutoPlay, false);
    }

    /**
     * common function for loading and display image for the uri
     * 
     * @param url the specified url to find the image
     * @param imageView the imageview to display the image
     * @param loadingDdrawable the loading hit image when the link is invalid to find the image
     * @param callBack callback function for the request callback
     * @param isAutoPlay not used
     * @param forceReload the flag passed to the controller builder
     */
    public void displayImageFull(String url, SimpleDraweeView imageView, Drawable loadingDdrawable, ControllerListener callBack,
            boolean isAutoPlay, boolean forceReload) {
        // When there is no view, nothing is built and no callback is ever called.
        if (imageView == null) {
            LogUtil.logWarn("FrescoUtils", "imageView is null");
            return;
        }
        DraweeController draweeController = null;
        if (url != null) {
            Uri uri = Uri.parse(url);

            ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setCacheChoice(cacheChoice).build();

            draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest).setTapToRetryEnabled(forceReload)
                    .setOldController(imageView.getController())
                            .setControllerListener(callBack).build();
        } else {
            // When the url is null, the controller is built without an image request. The loading
            // drawable and callback are still applied, so the view still changes.
            draweeController = Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled(forceReload)
                            .setOldController(imageView.getController())
                                    .setControllerListener(callBack)
                                            .build();

            LogUtil.logLong("FrescoUtils", "displayImage url is null");
        }
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // This runs on every display, whatever the caller set on the hierarchy before.
        disableFade(hierarchy);
        // The same drawable is passed to both hierarchy calls. A null drawable leaves whatever the
        // hierarchy already held.
        if (loadingDdrawable != null) {
            hierarchy.setPlaceholderImage(loadingDdrawable);
            hierarchy.setFailureImage(loadingDdrawable);
        }
        imageView.setController(draweeController);
    }

    /**
     * common function for loading and display image for the resource id
     * 
     * @param resourceId the resource id of the image
     * @param imageView the imageview to display the image
     * @param loadingDdrawable the loading hit image when the link is invalid to find the image
     * @param callBack callback function for the request callback
     * @param isAutoPlay not used
     * @param forceReload the flag passed to the controller builder
     */
    public void displayImageFromResId(int resourceId, SimpleDraweeView imageView, Drawable loadingDdrawable,
            ControllerListener callBack,
            boolean isAutoPlay, boolean forceReload) {
        if (imageView == null) {
            LogUtil.logWarn("FrescoUtils", "imageView is null");
            return;
        }
        DraweeController draweeController = null;

        ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;
        // The request is built from the resource id directly, so no url parsing takes place.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(resourceId)
                .setCacheChoice(cacheChoice).build();

        draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest).setTapToRetryEnabled(forceReload)
                .setOldController(imageView.getController())
                        .setControllerListener(callBack).build();

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        disableFade(hierarchy);
        if (loadingDdrawable != null) {
            hierarchy.setPlaceholderImage(loadingDdrawable);
            hierarchy.setFailureImage(loadingDdrawable);
        }
        imageView.setController(draweeController);
    }

    /**
     * Display the image with the decode options set on the request
     * 
     * @param url the link to the image, "null" is used when it is null
     * @param imageView the imageview to display
     * @param loadingDrawable the default image to show when the link is invlid
     * @param callBack the callback after the load is finished
     * @param forceReload not used
     */
    public void displayImageScaled(String url, SimpleDraweeView imageView, Drawable loadingDrawable, ControllerListener callBack,
            boolean forceReload) {
        if (imageView == null) {
            LogUtil.logWarn("FrescoUtils", "imageView is null");
            return;
        }
        // A null url is replaced by the literal text "null", so Uri.parse always gets a value and
        // a request is always built.
        if (url == null) {
            url = "null";
            LogUtil.logWarn("FrescoUtils", "displayImage url is null");
        }

        Uri uri = Uri.parse(url);

        DraweeController draweeController = null;

        ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;

        // These are the decode options that set this method apart from displayImageFull.
        ImageDecodeOptions decoder = ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build();

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(decoder)
                .setCacheChoice(cacheChoice).build();
        // The literal true is passed to the builder, so the caller's forceReload never reaches it.
        draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest).setTapToRetryEnabled(true)
                .setOldController(imageView.getController())
                        .setControllerListener(callBack).build();

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        disableFade(hierarchy);
        if (loadingDrawable != null) {
            hierarchy.setPlaceholderImage(loadingDrawable);
            hierarchy.setFailureImage(loadingDrawable);
        }
        imageView.setController(draweeController);
    }

    /**
     * This function is used for get the cachedfile of the pic for the specified url
     * 
     * @param url the specified url of the pic
     * @return the file on the disk, null means the disk doesn't include the specified file
     */
    public File getCachedFile(String url) {
        // A null url returns null before any cache is touched.
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        File file = null;
        if (uri != null) {
            // The key is built with appContext, so getInstance must have run, which is always true
            // on an instance method.
            CacheKey cacheKey = DefaultCacheKeyFactory
                    .getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), appContext);
            // The first store is checked before the second. When the key is found in the first
            // store, the second is never consulted, even if the entry found there is not a file
            // resource.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                // An entry of any other type is not read as a file, and null is returned.
                if (resource instanceof FileBinaryResource) {
                    file = ((FileBinaryResource) resource).getFile();
                }
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                if (resource instanceof FileBinaryResource) {
                    file = ((FileBinaryResource) resource).getFile();
                }
            }
        }
        return file;
    }

    /**
     * Whether the image of the url is in one of the disk caches
     *
     * @param url the url of the image
     * @return true when getCachedFile finds a file for it
     */
    public boolean isCached(String url) {
        return getCachedFile(url) != null;
    }

    /**
     * Pause the requests of the image pipeline
     */
    public void pauseRequests() {
        // Each call here should be balanced by a later resumeRequests call, as the comment on that
        // method says.
        Fresco.getImagePipeline().pause();
    }

    /**
     * resume the requests of the image pipeline, make sure it be call with pauseRequests in the pair
     */
    public void resumeRequests() {
        Fresco.getImagePipeline().resume();
    }

    /**
     * Disable the fade in animation for the image
     * 
     * @param hierarchy the hierarchy of the imageview
     */
    private void disableFade(GenericDraweeHierarchy hierarchy) {
        if (hierarchy == null) {
            return;
        }

        // Zero is passed, which the method name ties to having no fade duration.
        hierarchy.setFadeDuration(0);
    }

    /**
     * This function is used for trim some space when the system memory is low
     */
    public void onTrimMemory() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * This function is uses for trim some space when the system memory is dangerous
     */
    public void onLowMemory() {
        Fresco.getImagePipeline().clearCaches();
    }

}
