/*
 * Runs one third-party login in a SapiWebView for the SocialType passed in EXTRA_SOCIAL_TYPE and
 * turns its outcome into an activity result. Success returns RESULT_AUTH_SUCCESS with no data.
 * Failure returns RESULT_AUTH_FAILURE with the error code and message as extras, which
 * LoginActivity reads back. Without a social type the screen closes at once and sets no result.
 */
package com.baidu.sapi2.demos.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiWebViewUtil;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class SocialLoginActivity extends Activity {

    private SocialType socialType;

    public static final String EXTRA_SOCIAL_TYPE = "social_type";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";

    /**
     * Result codes the caller checks in onActivityResult.
     */
    public static final int RESULT_AUTH_SUCCESS = 1001;
    public static final int RESULT_AUTH_FAILURE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);

        socialType = (SocialType) getIntent().getSerializableExtra(EXTRA_SOCIAL_TYPE);
        // Returning here skips setupViews, so no web view callbacks are registered on an activity
        // that is already finishing.
        if (socialType == null) {
            finish();
            return;
        }
        setupViews();
    }

    protected void setupViews() {
        final SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                // Back walks the web view history before closing; closing this way sets no result.
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    SocialLoginActivity.this.finish();

                }
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_AUTH_SUCCESS);
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT_CODE, resultCode);
                intent.putExtra(EXTRA_RESULT_MSG, resultMsg);
                setResult(RESULT_AUTH_FAILURE, intent);
                finish();
            }
        });
        // The social login loads only after all the listeners are in place.
        sapiWebView.loadSocialLogin(socialType, true);
    }
}
