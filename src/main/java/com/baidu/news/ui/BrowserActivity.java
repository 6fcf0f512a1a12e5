/*
 * Shows a web page in a NewsWebView with a top bar, and a bottom bar whose comment and emoji
 * entries are hidden. onCreate reads the intent extras: the URL, the News item, share data, the
 * stats column and topic, and an open_from code. That code decides whether sliding back is
 * disabled, whether a push notification is cleared and logged, which search or topic tracking
 * fires in onResume and onPause, and where the back key leads. Visible time is summed across
 * resume and pause and reported in onDestroy. showImageChooser and onActivityResult form a round
 * trip: a gallery or camera pick is resolved to a file URI and handed to uploadCallback.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.router.scheme.inter.ParcelableParam;
import com.baidu.common.LogUtil;
import com.baidu.common.WebViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.av.wakeup.VoiceWakeupController;
import com.baidu.news.base.ui.component.CommonBottomBar;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.StatusEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.ShareData;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.widget.NewsWebView;
import com.baidu.news.util.NavigationHelper;
import com.baidu.news.vspush.PushNotificationManager;
import com.baidu.news.vspush.PushNotificationManagerFactory;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Browser Activity
 */
public class BrowserActivity extends SlidingBackActivity implements Animation.AnimationListener {

    public static final String TAG = "BrowserActivity";

    private StatsReporter statsReporter = null;
    News news;
    ShareData shareData = null;

    boolean pageLoadedFlag = false;
    public String navType;
    private int columnId;
    private String topicName;

    /**
     * Read only in onBackPressed, where true picks the slide-right exit and false the slide-down
     * exit; defaults to true when the extra is absent.
     */
    private boolean closeToRight = true;

    // last resume time
    private long resumeTime = System.currentTimeMillis();

    // page load start time
    private long pageStartTime = resumeTime;

    // page stay duration
    private long stayDuration = 0l;

    NavigationHelper navigationHelper;
    private ReaderSettings settings;

    private ViewGroup rootLayout;
    private View alphaMask;
    View progressView;
    ProgressBar progressBar;

    private NewsWebView webView;

    private CommonTopBar topBar;

    private CommonBottomBar bottomBar;

    private String uniqueId;

    /**
     * The leading slash does not make the path absolute here: File(parent, child) resolves the
     * child against the parent, so the result is the news directory plus news-camera.jpg.
     */
    private static final String CAMERA_FILE_NAME = "/news-camera.jpg";

    /**
     * The request code passed with the chooser to startActivityForResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * When non-null, it receives the URI from onActivityResult; this is null whenever the result
     * code is not RESULT_OK.
     */
    ValueCallback uploadCallback = null;

    /**
     * With no News loaded, TTS is refused; otherwise it is allowed only for items that are not
     * post-display.
     */
    @Override
    protected boolean isTTSAllowed() {
        if (news == null) {
            return false;
        }
        return !news.isPostDisplay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);

        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        settings = ReaderSettingsProvider.getInstance();

        // Whether the page exits from the left to the right animation
        if (getIntent() != null) {
            closeToRight = getIntent().getBooleanExtra("key_close_to_right", true);
        }

        Bundle bundle;
        // With no extras, the activity finishes before any view is looked up, so nothing later in
        // onCreate runs.
        if ((bundle = getIntent().getExtras()) == null) {
            finish();
            return;
        }

        statsReporter = StatsManager.getInstance();

        try {
            if (bundle.containsKey("open_from")) {
                openFrom = bundle.getInt("open_from");
                // Open code 8 turns off the sliding-back gesture; onBackPressed treats it like a
                // push launch.
                if (openFrom == 8) {
                    setSlideable(false);
                }
            }

            handleOpenFrom(bundle);
            url = bundle.getString("url");

            // The News object comes either from the "news" parcelable or from a ParcelableParam
            // wrapped under "object" in the "bundle" extra; with neither, it stays null.
            if (bundle.containsKey("news")) {
                news = getIntent().getParcelableExtra("news");
            } else if (getIntent().hasExtra("bundle")) {
                news = (News) ((ParcelableParam) getIntent().getBundleExtra("bundle").getParcelable("object")).object;
            }
            if (bundle.containsKey("share_data")) {
                shareData = getIntent().getParcelableExtra("share_data");
            } else {
                // Without explicit share data, share data is built from the News item, but only
                // when that item has content.
                if (news != null && news.hasContent()) {
                    shareData = new NewsShareData(news);
                }
            }
            navType = bundle.getString("key_navi_type", "");
            // The column defaults to 1, and a missing topic becomes an empty string, so the stats
            // calls never receive a null topic.
            columnId = bundle.getInt("column_id", 1);
            topicName = bundle.getString("topic_name");
            if (null == topicName) {
                topicName = "";
            }

        } catch (Exception e) {
            // Any extraction failure is only printed; creation continues with whatever fields were
            // set, so url or news may still be null.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        // Must run before loadUrl because initViews is where webView is assigned.
        initViews();

        webView.loadUrl(url);

        WebViewUtils.configure(webView);

        navigationHelper = NavigationHelper.create(this);

        // The task runs on the main thread about 300 ms after creation.
        webView.postDelayed(new StopPlaybackTask(this), 300);

        // Share is offered only when share data exists and the News item is present and not
        // post-display.
        if (shareData != null && news != null && !news.isPostDisplay()) {
            bottomBar.setShareVisible(true);
        } else {
            bottomBar.setShareVisible(false);
        }
    }

    /**
     * Handles only open code 3. It clears the notification whose id came in the extras and sends
     * the clear broadcast. It always logs the push open with the unique id, title and push type,
     * which may be null or 0 when their keys are missing.
     */
    private void handleOpenFrom(Bundle bundle) {

        LogUtil.logNews("bundle.containsKey(OPEN_FROM):" + bundle.containsKey("open_from"));

        if (bundle.containsKey("open_from")) {

            openFrom = bundle.getInt("open_from");

            LogUtil.logNews("dealAdvertise_mOpenFrom\uff1a" + openFrom);

            if (openFrom == 3) {
                uniqueId = bundle.getString("unique_id");

                int id = bundle.getInt("key_notify_id");
                int pushType = bundle.getInt("push_type");
                String pushName = bundle.getString("push_name");
                String title = bundle.getString("title");
                // Bundle.getInt returns 0 for a missing key, so an id of 0 is read as "no
                // notification to cancel" and the broadcast is skipped too.
                if (id != 0) {
                    ((PushNotificationManager) PushNotificationManagerFactory.getInstance(getApplicationContext())).cancelNotification(id);
                    sendBroadcast(new Intent("com.baidu.news.push.action.CLEAR"));
                }
                StatsManager.getInstance().logPushOpened(uniqueId,title,pushType);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        ViewTags.LayoutTag tag = new ViewTags.LayoutTag();
        tag.layout = (RelativeLayout) rootLayout;
        rootLayout.setTag(tag);

        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressbar);

        topBar = (CommonTopBar) rootLayout.findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(topBarListener);

        // hide the comment and emoji entries
        bottomBar = (CommonBottomBar) rootLayout.findViewById(R.id.tool_bar);
        bottomBar.setListener(bottomBarListener);
        bottomBar.setCommentVisible(false);
        bottomBar.setEmojiVisible(false);

        progressView = findViewById(R.id.progress_vw);
        // A maximum of 100 lets progress values on WebView's 0–100 scale be applied without
        // scaling.
        progressBar.setMax(100);

        alphaMask = findViewById(R.id.viewAlpha);

        webView = (NewsWebView) findViewById(R.id.browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        WebViewUtils.configure(webView);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // setMediaPlaybackRequiresUserGesture first exists at API 17, so older devices must skip
        // the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        // Open localstorage function
        webView.getSettings().setDomStorageEnabled(true);
        // Appending to the existing user agent keeps the platform string intact while adding a
        // token that pages can match on.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " bdnews_android_phone");
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserWebChromeClient(this));
        // Set download click listener
        webView.setDownloadListener(new BrowserDownloadListener(this));
    }

    /**
     * Builds the camera output location under the external storage root, creating the news
     * directory when it is missing. The same call runs both when the chooser starts and as the
     * fallback in onActivityResult, so both yield the same path. Any exception leaves the result
     * null.
     */
    private Uri getNewsStorageUri() {
        Uri picuri = null;
        try {

            File pic = new File(Environment.getExternalStorageDirectory(), "news");
            if (pic != null) {
                if (!pic.exists()) {
                    pic.mkdirs();
                }
                File target = new File(pic, CAMERA_FILE_NAME);
                picuri = Uri.fromFile(target);
            }

            if (picuri == null) {
                File fallbackFile = new File(Environment.getExternalStorageDirectory(), CAMERA_FILE_NAME);
                picuri = Uri.fromFile(fallbackFile);

            }
        } catch (Exception e) {
            LogUtil.logInfo("hhl", TAG + "=getNewsStorageUri()=e=" + e);
        }

        LogUtil.logInfo("hhl", TAG + "=getNewsStorageUri()=uri=" + picuri);
        return picuri;


    }

    /**
     * Offers a gallery pick as the main choice, with camera capture added through
     * EXTRA_INITIAL_INTENTS; the camera writes full-size output to the file from
     * getNewsStorageUri.
     */
    final void showImageChooser() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getNewsStorageUri());

        Intent mediaIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(mediaIntent, "\u9009\u62e9\u56fe\u7247\u83b7\u53d6\u65b9\u5f0f");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        startActivityForResult(chooser, FILECHOOSER_RESULTCODE);

    }

    /**
     * Resolution order: the data URI from the result; otherwise the "data" bitmap inserted into
     * MediaStore. The URI is then mapped to a file path; if that fails, the camera output URI from
     * getNewsStorageUri is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LogUtil.logLong("hhl", TAG + "=onActivityResult()==requestCode=" + requestCode + "=resultCode=" + resultCode + "=data=" + intent);
        Uri pickedUri = null;
        Uri fileUri = null;
        if (intent != null) {
            pickedUri = intent.getData();

            LogUtil.logLong("hhl", TAG + "=onActivityResult()=uri=" + pickedUri);
            if (pickedUri == null) {
                pickedUri = insertBitmapToMedia(intent);
            }
        }


        // A cancelled or failed pick leaves fileUri null, but the callback below is still invoked
        // with that null.
        if (resultCode == RESULT_OK) {
            fileUri = getFileFromMediaUri(pickedUri);

            if (fileUri == null) {
                fileUri = getNewsStorageUri();
            }
        }

        LogUtil.logLong("hhl", TAG + "=onActivityResult()=file uri=" + fileUri + "=mUploadMsg=" + uploadCallback);
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(fileUri);
        }

    }


    /**
     * Takes the "data" bitmap extra, inserts it into MediaStore and parses the returned string
     * into a URI, recycling the bitmap after insertion. A missing bitmap, failed insert or null
     * string ends in the catch, which returns null.
     */
    private Uri insertBitmapToMedia(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return null;
            }
            Bitmap mBitmap = (Bitmap) extras.get("data");
            String str = MediaStore.Images.Media.insertImage(BrowserActivity.this.getContentResolver(), mBitmap, null, null);

            LogUtil.logLong("hhl", TAG + "=insertBitmapToMedia()=str=" + str);
            mBitmap.recycle();
            return Uri.parse(str);

        } catch (Exception e) {
            LogUtil.logLong("hhl", TAG + "=insertBitmapToMedia()=e=" + e);
        }
        return null;
    }


    /**
     * Queries the TITLE and DATA columns of the first row and turns a non-empty DATA path into a
     * file URI. An empty cursor, empty path or query error returns null, and the cursor is closed
     * in every case.
     */
    private Uri getFileFromMediaUri(Uri url) {
        if (url == null) {
            return null;
        }

        Uri fileFromMediaUri = null;
        Cursor cursor = null;
        try {

            String[] proj = {MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATA};
            cursor = getContentResolver().query(url, proj, null, null, null);


            if (cursor != null && cursor.moveToFirst()) {
                String img_title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                String img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                if (!TextUtils.isEmpty(img_path)) {

                    File mTmpFile = new File(img_path);
                    fileFromMediaUri = Uri.fromFile(mTmpFile);
                }

                LogUtil.logLong("hhl", TAG + "=getFileFromMediaUri()==img_title=" + img_title + "=img_path=" + img_path + "=img_uri=" + fileFromMediaUri);
            }

        } catch (Exception e) {

            LogUtil.logLong("hhl", TAG + "=getFileFromMediaUri()=e=" + e);

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return fileFromMediaUri;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the stay clock and repaints for the current theme; open codes 27 and 35 send a
        // start-of-visit track event with value 0.
        resumeTime = System.currentTimeMillis();
        getContentView();

        if (openFrom == 27) {
            StatHelper2.trackSearch(getApplicationContext(), 0, "\u7f51\u9875\u641c\u7d22");
        } else if (openFrom == 35) {
            StatHelper2.trackWorldCup(getApplicationContext(), 0, topicName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        long pauseTime = System.currentTimeMillis();
        stayDuration += (pauseTime - resumeTime);

        // Sends the end-of-visit search event with value 1 on every pause, whatever the open code;
        // the topic event is paired with its onResume call only for code 35.
        StatHelper2.trackSearch(getApplicationContext(), 1, "\u7f51\u9875\u641c\u7d22");
        if (openFrom == 35) {
            StatHelper2.trackWorldCup(getApplicationContext(), 1, topicName);
        }
    }

    @Override
    public void onBackPressed() {
        // sourceTag becomes "key_back" only when nothing has set it yet, and it is later sent with
        // reportBrowseStats.
        if (TextUtils.isEmpty(sourceTag)) {
            sourceTag = "key_back";
        }

        // For push launches (3) and code 8, back starts SmartNewsActivity with CLEAR_TOP and
        // open_from 3 instead of just finishing; this clears any activities above an existing
        // instance of it, or creates one when none exists.
        if (openFrom == 3 || openFrom == 8) {
            Intent intent = new Intent(this, SmartNewsActivity.class);
            intent.putExtra("open_from", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setResult(RESULT_OK, intent);
            startActivity(intent);
            overridePendingTransition(R.anim.stay, R.anim.out_to_right);
            finish();
        } else {
            if (closeToRight) {
                this.finish();
                overridePendingTransition(R.anim.stay, R.anim.out_to_right);
            } else {
                this.finish();
                overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only plain-display items get this column and topic stay report; reportBrowseStats
        // further down reports for any loaded News item.
        if (news != null && statsReporter != null && news.isPlainDisplay()) {
            statsReporter.report(columnId, topicName, news.newsId, stayDuration);
        }

        try {
            if (webView != null) {

                // The WebView is torn down inside a catch of Throwable, so a failure here cannot
                // stop the stats report and wakeup restart that follow; the field is then nulled.
                webView.clearCache(true);
                webView.setVisibility(View.GONE);
                webView.destroyDrawingCache();
                webView.onPause();
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        reportBrowseStats();
        // For post-display items, voice wakeup is restarted, but only if it is idle.
        if (news != null && news.isPostDisplay()) {
            VoiceWakeupController.getInstance().startWakeupIfIdle();
        }
    }

    private void reportBrowseStats() {
        if (news != null && statsReporter != null) {
            statsReporter.report(navType, columnId, topicName, news.newsId, news.ext, pageStartTime, System.currentTimeMillis(), stayDuration,
                    news.displayType, news.contentTypeJson(), "", sourceTag);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back release is handled in three steps: navigationHelper first, then the page's own
        // history, and only when the page cannot go back, onBackPressed; in every case the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (bottomBar != null && navigationHelper.handleBackPressed()) {
                return true;
            }
            if (!webView.canGoBack()) {
                onBackPressed();
            } else {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void getContentView() {
        super.getContentView();

        ReaderSettings settings = ReaderSettingsProvider.getInstance();
        ThemeMode currentThemeMode = settings.getViewMode();
        bottomBar.setupViewMode(currentThemeMode);
        topBar.setupViewMode(currentThemeMode);
        // Any mode other than LIGHT gets the night colours plus a visible mask at alpha 153 of
        // 255, about 60% opaque, over the page; in day mode the mask is hidden and transparent.
        boolean isDayTheme = currentThemeMode == ThemeMode.LIGHT;
        if (isDayTheme) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
            progressView.setBackgroundColor(getResources().getColor(R.color.color_white));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_style));
            alphaMask.setVisibility(View.GONE);
            alphaMask.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            alphaMask.getBackground().setAlpha(255);

        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            progressView.setBackgroundColor(getResources().getColor(R.color.original_share_progress_bg_night));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_style_night));
            alphaMask.setVisibility(View.VISIBLE);
            alphaMask.setBackgroundColor(getResources().getColor(R.color.light_web_mask_color_night));
            alphaMask.getBackground().setAlpha(153);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        getContentView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        // Only status 9 reloads the page; every other status is ignored.
        if (event.status == 9) {
            webView.reload();
        }
    }

    /**
     * Field initialisers run during construction, before onCreate, so both listeners already exist
     * when initViews attaches them.
     */
    public CommonTopBar.TopBarListener topBarListener = new BrowserTopBarListener(this);

    public CommonBottomBar.BottomBarListener bottomBarListener = new BrowserBottomBarListener(this);

    /**
     * Taken from the "url" extra; it stays null when that key is absent and is passed as-is to
     * loadUrl.
     */
    String url;

    /**
     * -1 means no open_from extra was given, so none of the code-specific branches (3, 8, 27, 35)
     * match.
     */
    private int openFrom = -1;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
    }

}
