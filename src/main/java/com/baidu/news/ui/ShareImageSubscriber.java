/*
 * Receives the local path of an image prepared for sharing and opens the preview activity's share
 * menu with it; failures are reported through CrabSDK.uploadException.
 */
package com.baidu.news.ui;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.model.ImageShareData;
import com.baidu.news.share.ShareNewsUtil;

class ShareImageSubscriber  extends rx.SingleSubscriber<String> {
    final ImagePreviewActivity activity;
    final String text;
    ShareImageSubscriber(ImagePreviewActivity activity, String text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onSuccess(String path) {
        // The same caption text is passed for both text arguments of the share data.
        ImageShareData data = new ImageShareData(path, text, text);
        data.shareType = 3;
        // Buttons are built for the current theme mode before the data is attached and the menu is
        // shown.
        activity.shareMenu
                .buildShareButtons(ShareNewsUtil.buildShareMenu(activity.previewModel.getLoadingView()),
                        4);
        activity.shareMenu.setShareData(data, 1);
        activity.shareMenu.setupShareMenuViewMode(activity.previewModel.getLoadingView());
        activity.shareMenu.show();
    }

    @Override
    public void onError(Throwable e) {
        CrabSDK.uploadException(e);
    }
}
