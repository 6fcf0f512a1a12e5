/*
 * Shows the account state again on every resume, after a click and after the fill-name page
 * returns. Each time, refreshAccount recomputes every view from AccountHelper rather than patching
 * single views. Signing in is handed off to AppUtils, and filling in a name is done through
 * AccountHelper.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The account page that AccountManagerActivity hosts: the signed-in user's portrait and name, a
 * user name to fill in when the account has none, and signing out; signed out, a button that opens
 * the sign-in page. The host hands it the results of the pages it opens.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Identifies the result of the fill-name page in onActivityResult.
     */
    private static final int REQUEST_FILL_UNAME = 1;

    private SimpleDraweeView avatar;
    private TextView userName;
    private View fillUname;
    private View logout;
    private View login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.account_manager_fragment, container, false);
        avatar = (SimpleDraweeView) root.findViewById(R.id.account_avatar);
        userName = (TextView) root.findViewById(R.id.account_user_name);
        fillUname = root.findViewById(R.id.account_fill_uname);
        logout = root.findViewById(R.id.account_logout);
        login = root.findViewById(R.id.account_login);
        fillUname.setOnClickListener(this);
        logout.setOnClickListener(this);
        login.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isAdded guards against touching views once the fragment has left its activity.
        if (requestCode == REQUEST_FILL_UNAME && isAdded()) {
            refreshAccount();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_login) {
            AppUtils.startLogin(getActivity());
        } else if (id == R.id.account_fill_uname) {
            AccountHelper.getInstance().startFillUnameForResult(getActivity(), REQUEST_FILL_UNAME);
        } else if (id == R.id.account_logout) {
            AccountHelper.getInstance().logout(appContext);
            // Refreshed at once, because no onResume follows a sign-out made on this page.
            refreshAccount();
        }
    }

    private void refreshAccount() {
        AccountHelper account = AccountHelper.getInstance();
        // Runs before isLoggedIn, so an account that logoutIfInvalid signs out shows as signed out
        // in this same pass.
        account.logoutIfInvalid(appContext);
        boolean signedIn = account.isLoggedIn();
        // Login and logout are shown in turn, so exactly one of them is visible.
        login.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        logout.setVisibility(signedIn ? View.VISIBLE : View.GONE);
        // Shown only when signed in with an empty nickname. For example, a signed-in user with a
        // nickname of "" sees it, and a signed-out user never does.
        fillUname.setVisibility(signedIn && TextUtils.isEmpty(account.getNickname()) ? View.VISIBLE : View.GONE);
        String name = account.getDisplayName();
        // When signed out, the prompt to sign in replaces the name. When signed in with no display
        // name, the not-set text is shown.
        if (!signedIn) {
            name = getString(R.string.click_to_login);
        } else if (TextUtils.isEmpty(name)) {
            name = getString(R.string.notSetUserName);
        }
        userName.setText(name);
        // Signed out gives a null portrait, which falls through to the default picture below.
        String portrait = signedIn ? account.getPortraitUrl(true) : null;
        if (TextUtils.isEmpty(portrait)) {
            avatar.setImageResource(R.drawable.personal_user_not_login);
        } else {
            // The not-signed-in picture is passed to AppUtils.loadImage as well.
            AppUtils.loadImage(portrait, avatar, R.drawable.personal_user_not_login);
        }
    }
}
