/*
 * Shares an image with a caption. The message keeps imagePath as its media and text as its
 * description, with either a subject-prefixed title or the app name. It then gets a 150x150 JPEG
 * thumbnail from the file or the bundled icon and is sent through WeixinShareHelper.api, which is
 * registered on first use. A failure anywhere is printed and the share is skipped.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.common.Logger;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.d;

import java.io.File;

final class ImageTextShareTask implements Runnable {
	final String imagePath;
	final String text;
	/**
	 * Controls the title format, whether extraDescription may replace text, and req.c (1 when
	 * true, else 0).
	 */
	final boolean withTitle;
	final Context context;
	/**
	 * Ignored unless withTitle is true; null or empty keeps text as the description.
	 */
	final String extraDescription;
	
	ImageTextShareTask(String imagePath,
			String text, boolean withTitle, Context context, String descrip) {
		this.imagePath = imagePath;
		this.text = text;
		this.withTitle = withTitle;
		this.context = context;
		this.extraDescription = descrip;
	}

	@Override
	public void run() {

		try {
			WXImageObject imageObj = new WXImageObject();
			imageObj.imagePath = imagePath;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			msg.description = text;

			if (withTitle) {
				// With text "Storm warning" the title becomes the subject string, a full-width
				// colon, then "Storm warning".
				msg.title = context.getString(R.string.email_share_subject) + "：" + text;
				if (!TextUtils.isEmpty(extraDescription)) {
					msg.description = extraDescription;
				}
			} else {
				msg.title = context.getString(R.string.app_name);
			}
			Logger.debugMessage("sendTextAndImg_msg.title:"+msg.title);
			Bitmap imgBitmap = null;

			if (imagePath == null) {
				imgBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_for_weixin);
			} else {
				File imgFile = new File(imagePath);
				if (imgFile.exists()) {
					imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				} else {
					imgBitmap = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.icon_for_weixin);
				}
				Logger.debugMessage("(imgBitmap == null):"+(imgBitmap == null));
			}
			
			d req = new d();
			Bitmap fixedBitmap = null;
			if (imgBitmap == null) {
				imgBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon_for_weixin);
			}

			// Squashes to 150x150 without keeping aspect ratio, so a 300x200 image is distorted,
			// not cropped.
			fixedBitmap = Bitmap.createScaledBitmap(imgBitmap, 150, 150, true);
			Bitmap shrinkedBit = WeixinShareHelper.shrinkBitmapAccess(fixedBitmap);

			if (fixedBitmap != null) {
				// Recycle source bitmap to release memory.
				if (imgBitmap.hashCode() != fixedBitmap.hashCode()) {
					imgBitmap.recycle();
				}
			}

			msg.thumbData = WeixinShareHelper.toJpegBytes(shrinkedBit, true);

			req.a = WeixinShareHelper.buildMessageId("webpage");
			req.b = msg;
			req.c =  withTitle ? 1 : 0 ;
			Logger.debugMessage("sendTextAndImg_mApi == null:"+(WeixinShareHelper.api == null));
			// api is static and shared with the other share tasks; registering here gives the next
			// line a target.
			if (WeixinShareHelper.api == null) {
				WeixinShareHelper.registerApi(context, false);
			}

			WeixinShareHelper.api.a(req);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
