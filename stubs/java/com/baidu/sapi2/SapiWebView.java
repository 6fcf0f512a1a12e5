package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.news.ServerConfig;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in page view of the maker's sign-in SDK (sapi2), which can't be had here.
 * Instead of the maker's web page it shows a user name field and a sign-in button: the name entered
 * is signed in (a new session in SapiAccountManager, with a portrait on the news server's root) and
 * the AuthorizationListener is told. No key, licence or password check is passed or made.
 */
public class SapiWebView extends LinearLayout {

    public enum ActivityLifeCycle { ON_RESUME, ON_PAUSE }

    public interface WebViewTitleCallback { void onTitleChange(String title); }

    public interface OnFinishCallback { void onFinish(); }

    public interface OnBackCallback { void onBack(); }

    public interface LoadExternalWebViewCallback { void loadExternalWebview(LoadExternalWebViewResult result); }

    public interface ShareAccountClickCallback { void onClick(String targetPackage, String longTimeKey); }

    public static class LoadExternalWebViewResult {
        public String defaultTitle;
        public String externalUrl;
    }

    private final EditText nameInput;
    private final Button loginButton;
    private WebViewTitleCallback titleCallback;
    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        this(context, null);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameInput = new EditText(context);
        nameInput.setHint("用户名");
        loginButton = new Button(context);
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> signIn(nameInput.getText().toString().trim()));
        addView(nameInput);
        addView(loginButton);
    }

    private void signIn(String name) {
        if (TextUtils.isEmpty(name)) {
            if (authorizationListener != null) {
                authorizationListener.onFailed(-1, "user name is empty");
            }
            return;
        }
        Map<String, String> session = new HashMap<String, String>();
        session.put("bduss", "bduss-" + name);
        session.put("uid", String.valueOf(name.hashCode() & 0x7fffffff));
        session.put("displayname", name);
        // The user's portrait, as the sign-in service gives it: a picture on this machine's server.
        String portrait = ServerConfig.shareBaseUrl + "img/portrait-" + session.get("uid") + ".png";
        session.put("portrait", portrait);
        session.put("portrait_big", portrait);
        SapiAccountManager.getInstance().setSession(session);
        if (authorizationListener != null) {
            authorizationListener.onSuccess();
        }
    }

    public EditText getNameInput() {
        return nameInput;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    public void loadLogin() {
        if (titleCallback != null) {
            titleCallback.onTitleChange("登录");
        }
    }

    public void loadSocialLogin(SocialType type, boolean fromLogin) {
        loadLogin();
    }

    public void setWebViewTitleCallback(WebViewTitleCallback callback) {
        titleCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setOnBackCallback(OnBackCallback callback) {
    }

    public void setSocialLoginHandler(Handler handler) {
    }

    public void setLoadExternalWebViewCallback(LoadExternalWebViewCallback callback) {
    }

    public void setShareAccountClickCallback(ShareAccountClickCallback callback) {
    }

    public void asyncNaLifeCycle2H5(ActivityLifeCycle cycle) {
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
