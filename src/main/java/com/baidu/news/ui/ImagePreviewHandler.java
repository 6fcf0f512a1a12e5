/*
 * Applies image preview results on the handler's thread, keyed by msg.what. Code 2 reports a saved
 * file and asks the media scanner to index it. Code 3 reports a failed save. Code 4 clears
 * previewModel and rebinds the adapter to its URL list. Code 5 refreshes counts and pulls the
 * pager back when it sits past the last image. Other codes are ignored.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.news.R;
import com.baidu.news.errors.CancelException;
import com.baidu.news.util.AppUtils;

class ImagePreviewHandler extends Handler {
    
    final ImagePreviewActivity activity;

    ImagePreviewHandler(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 2:
                String path = msg.obj.toString();
                AppUtils.showMessage((Object) activity.getString(R.string.image_save_success));

                try {
                    Uri uri = Uri.parse("file://" + path);
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                    activity.getApplicationContext().sendBroadcast(intent);
                } catch (Exception e) {
                	// A failed scan broadcast only prints a stack trace, because the success
                	// message has already been shown.
                	com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;
            case 3:
                Exception encodingException = (Exception) msg.obj;
                if(encodingException instanceof CancelException) {
                    AppUtils.showMessage((Object) activity.getString(R.string.image_save_fail_sd_card));
                } else {
                    AppUtils.showMessage((Object) activity.getString(R.string.image_save_fail));
                }
                break;
            case 4:
                if(activity.previewModel != null) {
                    activity.previewModel.clear();
                    activity.previewModel.updateCount();
                } else {
                    // Without previewModel there is nothing to clear, so the rest of this case is
                    // skipped.
                    break;
                }

                activity.imageUrls = activity.previewModel.getImageUrls();
                activity.adapter.setImageUrls(activity.imageUrls);
                activity.adapter.notifyDataSetChanged();
                activity.needReload = true;
                // The indicator is 1-based: pager item 0 shows as 1 of getValidCount().
                activity.setPageIndicator(activity.viewPager.getCurrentItem() + 1, activity.previewModel.getValidCount());
                break;
            case 5:
                activity.previewModel.updateCount();
                activity.adapter.notifyDataSetChanged();
                // Only a current item greater than the image count moves. Item 5 with 3 images
                // jumps to 2, and with 0 images it jumps to 0.
                if(activity.viewPager != null && activity.previewModel != null && activity.viewPager.getCurrentItem() > activity.previewModel.getImageCount()) {
                    activity.viewPager.setCurrentItem(activity.previewModel.getImageCount() > 0 ? activity.previewModel.getImageCount() - 1 : 0, true);
                }
                break;
            default:
                break;
        }

    }
}
