/*
 * Shares text and an optional image to Sina Weibo. onCreate reads the content and picture paths
 * from the intent, loads any saved access token and calls shareOrAuthorize. That method either
 * sends the message through WbShareHandler or first runs SSO authorization. A successful login
 * comes back through AuthListener and AuthTokenRunnable, which store the token and call
 * shareOrAuthorize again. Share results reach the WbShareCallback methods through onActivityResult
 * or onNewIntent; success, failure and cancel each finish the activity.
 */
package com.baidu.news.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.home.BaseStatActivity;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;

/**
 * Share content to Sina weibo
 */
public class ShareWeiboActivity extends BaseStatActivity implements WbShareCallback {

    /**
     * settings, accessToken and statisticsLogger are package-visible so AuthTokenRunnable can
     * update and use them.
     */
    ReaderSettings settings = null;
    Oauth2AccessToken accessToken;
    StatsReporter statisticsLogger = null;
    private SsoHandler ssoHandler;
    private WbShareHandler shareHandler;
    private String shareContent = "";
    /**
     * Replaced in onCreate by the intent extra, which may be null; buildImageObject checks for
     * that.
     */
    private ArrayList<String> picUris = new ArrayList<String>();
    /**
     * The target preview size in pixels, loaded in onCreate; while either value is 0,
     * decodePreviewBitmap does not downsample.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;

    @Override
    public void onWbShareSuccess() {
        // Success is handled on the UI thread by ShareSuccessRunnable, which shows the toast and
        // finishes.
        runOnUiThread(new ShareSuccessRunnable(this));
    }

    @Override
    public void onWbShareFail() {
        showShareFailure();
    }

    @Override
    public void onWbShareCancel() {
        finishActivity();
    }

    private void shareToWeibo() {
        WeiboMultiMessage msg = new WeiboMultiMessage();
        msg.textObject = buildTextObject();
        // imageObject is null when no picture could be decoded.
        msg.imageObject = buildImageObject();
        shareHandler.shareMessage(msg, false);
    }

    private TextObject buildTextObject() {
        TextObject text = new TextObject();
        text.text = shareContent;
        text.title = "xxxx";
        text.actionUrl = "http://www.portal.example";
        return text;
    }

    /**
     * Only the first non-empty path is decoded. If that decode fails, no later path is tried and
     * null is returned.
     */
    private ImageObject buildImageObject() {
        Bitmap bitmap = null;
        if ((picUris != null) && (picUris.size() > 0)) {
            int uriSize = picUris.size();
            for (int i = 0; i < uriSize; i++) {
                String path = picUris.get(i);
                if (!AppUtils.isEmpty(path)) {
                    bitmap = decodePreviewBitmap(path);
                    break;
                }
            }
        }
        if (bitmap != null) {
            ImageObject object = new ImageObject();
            object.setImageObject(bitmap);
            return object;
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_weibo);
        statisticsLogger = StatsManager.getInstance();

        Intent intent = getIntent();
        picUris = intent.getStringArrayListExtra("com.weibo.android.pic.uri");
        shareContent = intent.getStringExtra("com.weibo.android.content");
        // Without content there is nothing to share, so the activity closes before any SDK setup.
        if (shareContent == null) {
            finish();
            return;
        }
        settings = ReaderSettingsProvider.getInstance();
        // A previously saved valid token lets shareOrAuthorize skip SSO.
        accessToken = AccessTokenKeeper.readAccessToken(this);

        previewWidth = getResources().getDimensionPixelSize(R.dimen.share_image_preview_width);
        previewHeight = getResources().getDimensionPixelSize(R.dimen.share_image_preview_height);

        initViews();

        shareHandler = new WbShareHandler(this);
        // Registered before shareOrAuthorize, which may send the message right away.
        shareHandler.registerApp();
        shareOrAuthorize();
    }

    /**
     * A first pass reads only the image bounds, and the second decodes at the chosen sample size.
     * For example, a 4000x3000 image with a 500x400 preview doubles the sample to 2, then 4; at 8
     * the height 375 is below 400, so it stops at 4 and decodes about 1000x750.
     */
    private Bitmap decodePreviewBitmap(String path) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        int sample = 1;
        // Keeps doubling only while both halved dimensions would still cover the preview, so the
        // decoded bitmap is never made smaller than the preview by this step.
        while (previewWidth > 0 && previewHeight > 0
                && option.outWidth / (sample * 2) >= previewWidth
                && option.outHeight / (sample * 2) >= previewHeight) {
            sample *= 2;
        }
        option.inSampleSize = sample;
        option.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, option);
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
        return null;
    }

    private void showShareFailure() {
        AppUtils.showMessage(Integer.valueOf(R.string.share_weibo_fail));
        finish();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Called from onCreate and again from AuthTokenRunnable after a valid token arrives; a
     * WeiboException on either path shows the failure toast and finishes.
     */
    final void shareOrAuthorize() {
        try {
            if (accessToken != null && accessToken.isSessionValid()) { // already
                // authorized
                shareToWeibo();
            } else {
                startSsoAuthorize();
            }
        } catch (WeiboException e) {
            ThrowableExtension.printStackTrace(e);
            showShareFailure();
        }
    }

    private void startSsoAuthorize() {
        // Any saved token is cleared before a new SSO login starts.
        AccessTokenKeeper.clear(getApplicationContext());
        ssoHandler = new SsoHandler(this);
        try {
            // Exceptions from authorize are only logged, and the activity then stays open with
            // nothing more done.
            ssoHandler.authorize(new AuthListener());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler is non-null only after startSsoAuthorize, so plain share results skip the
        // auth callback.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // A result with extras goes to the share handler, which reports through the
        // WbShareCallback methods; a result without extras closes the activity.
        if (data != null && data.getExtras() != null) {
            shareHandler.doResultIntent(data, this);
        } else {
            finishActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // shareHandler is null if onCreate finished early because the content was missing.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    private void initViews() {
    }

    /**
     * The SSO login listener; its activity field gives AuthTokenRunnable access to the outer
     * activity's state.
     */
    class AuthListener implements WbAuthListener {

        final ShareWeiboActivity activity = ShareWeiboActivity.this;

        private AuthListener() {
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The token is applied on the UI thread through AuthTokenRunnable.
            runOnUiThread(new AuthTokenRunnable(this, token));
        }

        @Override
        public void cancel() {
            // A cancelled login closes the activity without a message.
            finishActivity();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // The SDK's error text is shown before the activity closes.
            AppUtils.showMessage((Object) errorMessage.getErrorMessage());
            ShareWeiboActivity.this.finish();
        }
    }
}
