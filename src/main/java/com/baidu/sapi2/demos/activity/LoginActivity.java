/*
 * Hosts the passport login page in a SapiWebView and tells the caller whether login succeeded.
 * Both static launch entry points set TAG_SHOULD_TRANSITION on the intent. setupViews and finish
 * each read that extra to choose between a helper-driven enter/exit animation and a plain
 * slide-out. Social login buttons in the page arrive as handler messages: the WeChat type goes to
 * the router and closes this screen, and the other types open SocialLoginActivity, whose result
 * codes are fed back into the same AuthorizationListener the page uses. The isLoginSuccess flag,
 * set only by that listener's onSuccess, decides in finish whether a cancel broadcast and event go
 * out and what TAG_RESULT holds.
 */
package com.baidu.sapi2.demos.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.router.scheme.inter.ParcelableParam;
import com.baidu.common.u;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.z;
import com.baidu.news.a.a;
import com.baidu.news.a.c;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.e_2;
import com.baidu.news.home.BasePullBackActivity;
import com.baidu.news.util.o;
import com.baidu.news.z.a_2;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.demo.util.SapiWebViewUtil;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class LoginActivity extends BasePullBackActivity {

    private SapiWebView sapiWebView;

    /**
     * Stays false until the authorization listener reports success; finish reads it.
     */
    private boolean isLoginSuccess = false;

    /**
     * Request code for SocialLoginActivity; onActivityResult maps social results only under this
     * code.
     */
    private static final int REQUEST_SOCIAL_LOGIN = 1001;

    private boolean mIsAuth;
    ThemeMode mViewMode;
    o mTransitionHelper;
    private ViewGroup mContentView;
    private View mMaskView;
    private TopBar mTopBar;

    /**
     * Result extra that carries isLoginSuccess back to a caller that used startActivityForResult.
     */
    public static final String TAG_RESULT = "tag_result";
    /**
     * When true, setupViews creates the transition helper and finish animates out through it
     * instead of using the slide-out animation.
     */
    public static final String TAG_SHOULD_TRANSITION = "TAG_SHOULD_TRANSITION";

    /**
     * A null params becomes an empty Bundle, so putExtras always gets a value; the zero pending
     * transition leaves the entrance to the helper animation.
     */
    public static void launch(Activity source, Bundle params, int requestCode) {
        Intent intent = new Intent(source, LoginActivity.class);
        Bundle bundle = params == null ? new Bundle() : params;
        intent.putExtras(bundle);
        intent.putExtra(TAG_SHOULD_TRANSITION, true);
        source.startActivityForResult(intent, requestCode);
        source.overridePendingTransition(0, 0);
    }

    /**
     * Starts from the Context returned by e_2.b() rather than from an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is set and no result comes back.
     */
    public static void launch() {
        Context context = e_2.b();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(new Bundle());
        intent.putExtra(TAG_SHOULD_TRANSITION, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(c.c_2.layout_sapi_webview);
        // mIsAuth keeps its default of false unless the caller supplied the auth extra.
        if (getIntent().hasExtra("auth")) {
            mIsAuth = getIntent().getBooleanExtra("auth", false);
        }
        setupViews();
        a_2.onEvent(getApplicationContext(),
                "LOGIN_PV", "登陆页PV");
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(c.b.sapi_webview);
        mTopBar = (TopBar) z.a(this, c.b.top_bar_login);
        mTopBar.setTitle("");
        mMaskView = (View) z.a(this, c.b.view_mask);
        mContentView = (ViewGroup) z.a(this, c.b.content);

        sapiWebView.setWebViewTitleCallback(new SapiWebView.WebViewTitleCallback() {
            @Override
            public void onTitleChange(String title) {
                // Titles for which u.c returns true are not shown, nor is "passport" in any case,
                // so the bar stays blank as set above.
                if (!u.c(title) && !title.equalsIgnoreCase("passport")) {
                    mTopBar.setTitle(title);
                }
            }
        });
        mTopBar.setOnTopBarClickListener(new TopBar.a() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onOperateClick() {

            }
        });
        mTopBar.setupViewMode(ThemeMode.LIGHT);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);
        // msg.what carries a SocialType code.
        sapiWebView.setSocialLoginHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SocialType.WEIXIN.getType()) {
                    // WeChat login is handed over to the router with this activity as the caller
                    com.android.router.scheme.inter.a router = new com.android.router.scheme.a(LoginActivity.this)
                            .a(com.android.router.scheme.inter.a.class);
                    // The caller's ComponentName is packed into the parameter handed to the
                    // router.
                    ParcelableParam<ComponentName> param = new ParcelableParam<ComponentName>(ComponentName.class.getName());
                    param.a_4 = getComponentName();

                    router.a(true, param);

                    // finish runs with isLoginSuccess still false, so this path also sends the
                    // cancel broadcast and event.
                    finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
                    intent.putExtra(SocialLoginActivity.EXTRA_SOCIAL_TYPE, SocialType.getSocialType(msg.what));
                    startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
                }
            }
        });

        // The helper is created only here, and finish uses it under the same extra check, so the
        // two checks must stay in step.
        if (getIntent().getBooleanExtra(TAG_SHOULD_TRANSITION, false)) {
            mTransitionHelper = com.baidu.news.util.o.a();
            mTransitionHelper.a(mContentView, mMaskView, true,
                    ThemeMode.LIGHT);
        }

        // The page loads last, after every callback and listener is attached.
        sapiWebView.loadLogin();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history, and the activity closes only from the first
        // page.
        if (!sapiWebView.canGoBack()) {
            super.onBackPressed();
        } else {
            sapiWebView.goBack();
        }
    }

    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
			// Order on success: notify, toast, set the flag, then finish, so TAG_RESULT reports
			// true and no cancel broadcast goes out.
			a.a().a(getApplicationContext(), null);
            getApplicationContext().sendBroadcast(new Intent("com.baidu.news.SEND_LOGIN_LOG"));
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            isLoginSuccess = true;
            finish();
        }

        @Override
        public void onFailed(int errorNo, String errorMsg) {
            // Only the error number is shown, not the message. Any failure closes the screen with
            // TAG_RESULT false.
            Toast.makeText(LoginActivity.this, String.format("登录失败(%d)", errorNo), Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public boolean onForgetPwd() {
            Intent i = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            startActivity(i);
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the web view first, whatever its request code.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SOCIAL_LOGIN) {
            if (resultCode == SocialLoginActivity.RESULT_AUTH_SUCCESS) {
                authorizationListener.onSuccess();
            }
            if (resultCode == SocialLoginActivity.RESULT_AUTH_FAILURE) {
                // If the extra is missing, the code defaults to -100 and the toast reads
                // 登录失败(-100).
                int failureCode = data.getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE, -100);
                String resultMsg = data.getStringExtra(SocialLoginActivity.EXTRA_RESULT_MSG);
                authorizationListener.onFailed(failureCode, resultMsg);
            }
        }
    }

    @Override
    public void finish() {
        // Any exit without success counts as a cancel: back, top-bar back, a failure, or the
        // WeChat hand-off.
        if (!isLoginSuccess) {
            Intent intent = new Intent("action_login_cancel");
            e_2.a().sendBroadcast(intent);
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.baidu.news.o.a());
        }
        Intent intent = new Intent();
        intent.putExtra(TAG_RESULT, isLoginSuccess);
        // The result code is always RESULT_OK, so callers must read TAG_RESULT to learn the
        // outcome.
        setResult(RESULT_OK, intent);
        if (getIntent().getBooleanExtra(TAG_SHOULD_TRANSITION, false)) {
            // The real finish waits for the animation's end callback, so the activity stays up
            // while the exit animation plays.
            mTransitionHelper.a(new com.baidu.news.ui.b.a() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LoginActivity.super.finish();
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            super.finish();
            overridePendingTransition(c.a.stay, c.a.out_to_bottom);
        }
    }
}
