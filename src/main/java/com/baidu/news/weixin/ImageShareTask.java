/*
 * Shares a picture: run() fills a WXMediaMessage whose media object carries imagePath, turns that
 * file (or the bundled icon when there is none) into a 150x150 JPEG thumbnail, wraps the message
 * in a d request and passes it to the static WeixinShareHelper.api, registering that first when it
 * is still null. Any exception is printed and the share is dropped.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.news.R;
import com.baidu.common.Logger;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.d;

import java.io.File;

final class ImageShareTask implements Runnable {
	final String imagePath;
	final Context context;
	/**
	 * Picks which title and description pair is built below, and sets req.c to 1 when true and 0
	 * when false.
	 */
	final boolean timeline;
	
	ImageShareTask(String imagePath, boolean timeline, Context context) {
		this.imagePath = imagePath;
		this.timeline = timeline;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			WXImageObject imageObj = new WXImageObject();
			// Keeps the caller's path even when it is null or the file is missing; the icon
			// fallback below changes only the thumbnail.
			imageObj.imagePath = imagePath;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			if(timeline) {
				msg.title = context.getString(R.string.email_share_subject) + "：" + context.getString(R.string.image); 
				msg.description = context.getString(R.string.share_image);
			} else {
				msg.title = context.getString(R.string.app_name);
				msg.description = context.getString(R.string.email_share_subject) + "：" + context.getString(R.string.image);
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
			// decodeFile yields null for an unreadable or non-image file, so this catches that
			// case too.
			if (imgBitmap == null) {
				imgBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon_for_weixin);
			}

			fixedBitmap = Bitmap.createScaledBitmap(imgBitmap, 150, 150, true);
			Bitmap shrinkedBit = WeixinShareHelper.shrinkBitmapAccess(fixedBitmap);

			// Identity hashes are compared because createScaledBitmap can hand back the source
			// itself when it is already 150x150, and recycling it then would also kill
			// fixedBitmap.
			if (fixedBitmap != null) {
				// Recycle source bitmap to release memory.
				if (imgBitmap.hashCode() != fixedBitmap.hashCode()) {
					imgBitmap.recycle();
				}
			}

			msg.thumbData = WeixinShareHelper.toJpegBytes(shrinkedBit, true);

			req.a = WeixinShareHelper.buildMessageId("webpage");
			req.b = msg;
			req.c =  timeline ? 1 : 0 ;
			Logger.debugMessage("sendTextAndImg_mApi == null:"+(WeixinShareHelper.api == null));
			if (WeixinShareHelper.api == null) {
				WeixinShareHelper.registerApi(context, false);
			}

			WeixinShareHelper.api.a(req);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
