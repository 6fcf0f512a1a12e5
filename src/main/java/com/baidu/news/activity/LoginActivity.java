/*
 * Hosts a login web view and turns each outcome into a finished activity with a result. setupViews
 * registers the web view's callbacks (title, finish, authorization, social login, external pages,
 * account sharing) and only then calls loadLogin, while onResume and onPause forward the lifecycle
 * to the page. Social and external screens started for a result come back through
 * onActivityResult, which hands them to the web view and to the shared authorization listener.
 * onSuccess sets loginSucceeded before finish, so finish announces a cancel only while that flag
 * is false, and it always sets RESULT_OK with the flag under TAG_RESULT.
 */
package com.baidu.news.activity;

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

import com.android.router.scheme.SchemeRouter;
import com.android.router.scheme.inter.ParcelableParam;
import com.android.router.scheme.inter.WeixinLoginService;
import com.baidu.common.TextUtils2;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.events.LoginSuccessEvent;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.LoginCancelEvent;
import com.baidu.news.home.BasePullBackActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.ad.StatHelper2;
import android.animation.AnimatorListenerAdapter;
import com.baidu.news.util.TransitionHelper;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.activity.ForgetPwdActivity;
import com.baidu.sapi2.activity.LoadExternalWebViewActivity;
import com.baidu.sapi2.activity.social.QQSSOLoginActivity;
import com.baidu.sapi2.demos.activity.SocialLoginActivity;
import com.baidu.sapi2.share.ShareCallPacking;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.SocialType;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BasePullBackActivity {

    /**
     * Extra keys a child login screen puts on a failure result; onActivityResult reads them and
     * falls back to -100 when no code is present.
     */
    public static final String EXTRA_RESULT_CODE = "result_code";

    public static final String EXTRA_RESULT_MSG = "result_msg";

    /**
     * Serves both as the request code for the QQ and other social screens and as the success
     * result code they return; onActivityResult checks the request code and the result code
     * against it.
     */
    public static final int RESULT_AUTH_SUCCESS = 1001;

    public static final int RESULT_AUTH_FAILURE = 1002;

    /**
     * Key of the boolean that finish puts on the result intent, true only after onSuccess has run.
     */
    public static final String TAG_RESULT = "tag_result";

    /**
     * When true, setupViews plays an enter animation and finish waits for an exit animation before
     * closing; both launch methods set it.
     */
    public static final String TAG_SHOULD_TRANSITION = "TAG_SHOULD_TRANSITION";

    private SapiWebView webView;
    
    private CommonTopBar topBar;
    
    private View maskView;
    
    private ViewGroup contentView;

    /**
     * Holds the WeChat type only while the WeChat branch calls finish, so that finish skips the
     * exit animation; it is reset to 0 right after.
     */
    private int socialLoginType;

    /**
     * Assigned only when TAG_SHOULD_TRANSITION is set; finish checks the same extra before using
     * it.
     */
    TransitionHelper transitionHelper;

    /**
     * Decides in finish whether a cancel is announced and what TAG_RESULT carries.
     */
    private boolean loginSucceeded = false;

    /**
     * Suppresses the default window animation so the helper's own enter animation is the only one
     * shown; a null bundle becomes an empty one.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        intent.putExtras(bundle);
        intent.putExtra(TAG_SHOULD_TRANSITION, true);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }
    
    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is required; no caller receives the result here.
     */
    public static void launch() {
        Context context = NewsApplication.getContext();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra(TAG_SHOULD_TRANSITION, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        setupViews();
        StatHelper2.onEvent(getApplicationContext(), "LOGIN_PV", "登陆页PV");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the page inside the web view react to the activity's resume; onPause does the same
        // for pause.
        webView.asyncNaLifeCycle2H5(SapiWebView.ActivityLifeCycle.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.asyncNaLifeCycle2H5(SapiWebView.ActivityLifeCycle.ON_PAUSE);
    }

    protected void setupViews() {
        webView = (SapiWebView) findViewById(R.id.sapi_webview);
        
        topBar = (CommonTopBar) ViewUtils.findView(this, R.id.top_bar_login);
        topBar.setTitle("");
        maskView = ViewUtils.findView(this, R.id.view_mask);
        contentView = (ViewGroup) ViewUtils.findView(this, R.id.content);
        webView.setWebViewTitleCallback(new SapiWebView.WebViewTitleCallback() {
            @Override
            public void onTitleChange(String title) {
                // Empty titles and the word passport, in any case, are ignored, so the top bar
                // keeps its previous title.
                if(!TextUtils2.isNullOrEmpty(title) && !title.equalsIgnoreCase("passport")){
                    topBar.setTitle(title);
                }
            }
        });
        topBar.setOnTopBarClickListener(new CommonTopBar.TopBarListener(){
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
                
            }
        });
        topBar.setupViewMode(ThemeMode.LIGHT);
        // 设置状态栏颜色
        StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.color_ffffff), true);
        
        SapiWebViewUtil.addCustomView(this, webView);
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // The page closing itself goes through the overridden finish, so the cancel
                // reporting and the result are still produced.
                LoginActivity.this.finish();
            }
        });
        webView.setAuthorizationListener(authorizationListener);
        webView.setSocialLoginHandler(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // msg.what carries the social type. WeChat is handed to another component through
                // the router, with this component's name as the parameter, and this screen closes
                // at once.
                if (msg.what == SocialType.WEIXIN.getType()) {
                    socialLoginType = SocialType.WEIXIN.getType();
                    
                    WeixinLoginService router = new SchemeRouter(LoginActivity.this).createProxy(WeixinLoginService.class);
                    ParcelableParam param = new ParcelableParam<ComponentName>(ComponentName.class.getName());
                    param.object = getComponentName();
                    router.login(true, param);
                    
                    finish();
                    socialLoginType = 0;
                } else if (msg.what == SocialType.QQ_SSO.getType()) {
                    Intent intent = new Intent(LoginActivity.this, QQSSOLoginActivity.class);
                    startActivityForResult(intent, RESULT_AUTH_SUCCESS);
                } else {
                    Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
                    intent.putExtra("social_type", SocialType.getSocialType(msg.what));
                    startActivityForResult(intent, RESULT_AUTH_SUCCESS);
                }
            }
        });

        webView.setLoadExternalWebViewCallback(new SapiWebView.LoadExternalWebViewCallback() {
            @Override
            public void loadExternalWebview(SapiWebView.LoadExternalWebViewResult result) {
                Intent intent = new Intent(LoginActivity.this, LoadExternalWebViewActivity.class);
                intent.putExtra("extra_external_title", result.defaultTitle);
                intent.putExtra("extra_external_url", result.externalUrl);
                // 10005 marks the external page; when it returns RESULT_OK, onActivityResult
                // closes this screen too.
                startActivityForResult(intent, 10005);
            }
        });
        
        webView.setShareAccountClickCallback(new SapiWebView.ShareAccountClickCallback() {
            @Override
            public void onClick(String targetPackage, String longTimeKey) {
                ShareCallPacking shareCallPacking = new ShareCallPacking();
                shareCallPacking.startLoginShareActivityForResult(LoginActivity.this, targetPackage, longTimeKey);
            }
        });

        // Without the flag no enter animation runs and transitionHelper stays null.
        if (getIntent().getBooleanExtra(TAG_SHOULD_TRANSITION, false)) {
            transitionHelper = TransitionHelper.getInstance();
            transitionHelper.startEnterAnimation(contentView, maskView, true, ThemeMode.LIGHT);
        }
        
        // Called only after every callback above has been registered.
        webView.loadLogin();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first and leaves the screen only when there is
        // nothing left to go back to.
        if (!webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the web view first, whatever its request code.
        webView.onAuthorizedResult(requestCode, resultCode, data);
        if (requestCode == RESULT_AUTH_SUCCESS) {
            if (resultCode == RESULT_AUTH_SUCCESS) {
                authorizationListener.onSuccess();
            }
            if (resultCode == RESULT_AUTH_FAILURE) {
                // A result without the code extra yields -100.
                int code = data.getIntExtra(LoginActivity.EXTRA_RESULT_CODE, -100);
                String msg = data.getStringExtra(LoginActivity.EXTRA_RESULT_MSG);

                authorizationListener.onFailed(code, msg);
            }
        }
        if( (requestCode == 10005) && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The web view and onActivityResult share this listener, so web logins and social logins end
     * through the same steps.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            // Records the login, broadcasts a success log and posts LoginSuccessEvent, then sets
            // loginSucceeded before finish so that finish reports no cancel.
            AccountHelper.getInstance().onLoginSuccess(getApplicationContext());
            getApplicationContext().sendBroadcast(new Intent("com.baidu.news.SEND_LOGIN_LOG").putExtra("isSuccess", true));
            EventBus.getDefault().post(new LoginSuccessEvent());
            loginSucceeded = true;
            finish();
        }

        @Override
        public void onFailed(int errorNo, String errorMsg) {
            // Failure only sends the log broadcast; finish then treats it as a cancel, because
            // loginSucceeded is still false.
            getApplicationContext().sendBroadcast(new Intent("com.baidu.news.SEND_LOGIN_LOG").putExtra("isSuccess", false));
            finish();
        }

        @Override
        public boolean onForgetPwd() {
            Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
            return true;
        }
    };

    @Override
    public void finish() {
        // This branch covers back, failure and the page closing itself. Each of them sends the
        // cancel broadcast, posts LoginCancelEvent and calls the account cancel hook.
        if (!loginSucceeded) {
            Intent intent = new Intent("action_login_cancel");
            NewsApplication.getInstance().sendBroadcast(intent);
            EventBus.getDefault().post(new LoginCancelEvent());
            AccountHelper.getInstance().onLoginCancel();
        }
        // The result code is RESULT_OK in every case, so callers read TAG_RESULT to tell a success
        // from a cancel.
        Intent intent = new Intent();
        intent.putExtra(TAG_RESULT, loginSucceeded);
        setResult(RESULT_OK, intent);

        // With the transition flag set and no WeChat handoff, the real finish waits until the exit
        // animation ends; otherwise the screen closes at once and slides out to the bottom.
        if (getIntent().getBooleanExtra(TAG_SHOULD_TRANSITION, false) && socialLoginType != SocialType.WEIXIN.getType()) {
            transitionHelper.startExitAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Calling super bypasses this override, so the cancel reporting and setResult
                    // do not run a second time.
                    LoginActivity.super.finish();
                    LoginActivity.this.overridePendingTransition(0, 0);
                }
            });
        } else {
            super.finish();
            overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
        }
    }
}
