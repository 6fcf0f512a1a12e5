/*
 * Carries the share fields from the page's call_share action across the storage-permission
 * request. When permission is granted, it starts the share through GameManager with the host
 * activity and a ShareResultCallback. When it is denied, it shows the storage permission dialog,
 * and the page gets no callback.
 */
package com.baidu.news.game.crossword;

import com.baidu.news.game.GameManager;
import com.baidu.news.permission.PermissionHelper;

class ShareActionCallback implements PermissionHelper.PermissionCallback {
    final CrosswordFragment fragment;
    final String shareImgUrl;
    final String inventCode;
    final String shareTo;

    ShareActionCallback(CrosswordFragment fragment, String shareImgUrl, String inventCode, String shareTo) {
        this.fragment = fragment;
        this.shareImgUrl = shareImgUrl;
        this.inventCode = inventCode;
        this.shareTo = shareTo;
    }

    @Override
    public void onGranted() {
        // The result callback keeps this object, which lets it reach the fragment's WebView and
        // hybrid API.
        GameManager.getInstance().share(shareImgUrl, inventCode, shareTo, fragment.getActivity(), new ShareResultCallback(this));
    }

    @Override
    public void onDenied() {
        PermissionHelper.showWriteStorageDialog(fragment.getActivity());
    }
}
