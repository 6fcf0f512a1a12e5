/*
 * Shares a map snapshot: the caller's title and description go straight into the message and
 * imagePath becomes the media. A 150x150 JPEG thumbnail is made from that file or the bundled map
 * picture before the request goes through WeixinShareHelper.api. Exceptions are printed and the
 * share is dropped.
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

final class MapShareTask implements Runnable {
	final String imagePath;
	final String title;
	final String description;
	final Context context;
	/**
	 * Sets req.c to 1 when true and 0 otherwise; it does not change the text fields.
	 */
	final boolean timeline;
	
	MapShareTask(String imagePath, 
			String title, String description, Context context, boolean timeline) {
		this.imagePath = imagePath;
		this.title = title;
		this.description = description;
		this.context = context;
		this.timeline = timeline;
	}

	@Override
	public void run() {
		try {
			WXImageObject imageObj = new WXImageObject();
			imageObj.imagePath = imagePath;
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			msg.title = title; 
			msg.description = description;

			Logger.debugMessage("sendTextAndImg_msg.title:"+msg.title);
			Bitmap imgBitmap = null;

			// TextUtils.isEmpty sends both null and "" to the map picture, where the other share
			// tasks test null only.
			if (TextUtils.isEmpty(imagePath)) {
				imgBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.img_share_map);
			} else {
				File imgFile = new File(imagePath);
				if (imgFile.exists()) {
					imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				} else {
					imgBitmap = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.img_share_map);
				}
				Logger.debugMessage("(imgBitmap == null):"+(imgBitmap == null));
			}
			
			d req = new d();
			Bitmap fixedBitmap = null;
			// Second fallback for a file that exists but does not decode, since decodeFile then
			// returns null.
			if (imgBitmap == null) {
				imgBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.img_share_map);
			}
			
			fixedBitmap = Bitmap.createScaledBitmap(imgBitmap, 150, 150, true);
			Bitmap shrinkedBit = WeixinShareHelper.shrinkBitmapAccess(fixedBitmap);

			// The hash check skips recycling when createScaledBitmap returned the source itself,
			// as it can for a 150x150 input that fixedBitmap then shares.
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
