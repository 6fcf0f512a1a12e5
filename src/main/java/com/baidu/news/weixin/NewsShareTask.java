/*
 * Turns one News item into a shareable link message. The URL is chosen first by a fixed
 * precedence: Weibo site, explicit share URL, category rules keyed on newsType, type 10, then a
 * generic wrapper of news.url. The title and description follow. The thumbnail is then looked up
 * for the screen-size image URL in ImageLoader's memory cache, its disk cache and the network,
 * retried for the raw URL, and finally replaced by the icon. fromMemoryCache links that lookup to
 * the recycle step.
 */
package com.baidu.news.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.util.ImageUrlBuilder;
import com.baidu.common.Logger;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds a webpage message for a news item, attaches a 150x150 thumbnail and sends it through
 * WeixinShareHelper.api. A failed thumbnail download falls back to the icon; any other exception
 * is printed and the share is dropped.
 */
final class NewsShareTask implements Runnable {
	final News news;
	final Context context;
	/**
	 * Only used through WeixinShareHelper.isCategory, which switches on the category URL rules.
	 */
	final String category;
	/**
	 * Only 6 (inside a category) and 10 (outside one) change the URL; other values take the
	 * default forms.
	 */
	final int newsType;
	/**
	 * Chooses the subject-prefixed title, lets abstractText replace the description and sets req.c
	 * to 1; false gives the app name and 0.
	 */
	final boolean emailShare;
	
	NewsShareTask(News news, Context context, String category, int newsType, boolean emailShare) {
		this.news = news;
		this.context = context;
		this.category = category;
		this.newsType = newsType;
		this.emailShare = emailShare;
	}

	@Override
	public void run() {

		try {
			// Each run appends to sb in at most one branch, so every built URL starts from an
			// empty buffer.
			StringBuffer sb = new StringBuffer();
			WXWebpageObject textObj = new WXWebpageObject();
			// Substituted for a null or empty news.url in the Weibo and encoded-url branches.
			String defaultM = "http://wap.news.example/static/news/404.html";
			String site = news.site;	
			
			// Checked before hasShareUrl, so a Weibo item keeps its own url even if it also has a
			// share URL; contains matches any site name that includes the resource string.
			if(site != null && site.contains(context.getString(R.string.siteIsWeibo))) {
				// Weibo news shares its own url.
				textObj.webpageUrl = !TextUtils.isEmpty(news.url) ? news.url : defaultM;					
			} else {
				if(news.hasShareUrl()) {
					textObj.webpageUrl = news.getShareUrl();
				} else if (WeixinShareHelper.isCategory(category)) {
					// Within a category, type 6 wraps the encoded news.url; any other type gets
					// the id page, e.g. newsId 123 gives a path ending emptyurl:123/-/-/-/123.
					if(newsType == 6) {
						Logger.debugMessage("sendTextAndImg_is banner news!");
						textObj.webpageUrl = 
							sb.append("http://m.news.example/news?fr=newsclientshare#page/0/").append(
							URLEncoder.encode(!TextUtils.isEmpty(news.url) ? news.url : defaultM)).toString();
					} else {
						textObj.webpageUrl = 
							sb.append("http://m.news.example/news#page/0/emptyurl:").append(news.newsId).append("/-/-/-/").append(
							news.newsId).toString();				
						Logger.debugMessage("sendTextAndImg_is simply news!");
					}
				} else if(newsType == 10) {
					// subject news shares the page url built from its id
					textObj.webpageUrl = 
							sb.append("http://m.news.example/news#page/0/emptyurl:").append(
							        news.newsId).append("/-/-/-/").append(
							        news.newsId).toString();				
					Logger.debugMessage("sendTextAndImg_is subject news!");
				}else {
					textObj.webpageUrl = 
					sb.append("http://m.news.example/news?fr=newsclientshare#page/0/").append(
							URLEncoder.encode(!TextUtils.isEmpty(news.url) ? news.url : defaultM)).toString();
					Logger.debugMessage("sendTextAndImg_is other news!");
				}
			}
			
			Logger.debugMessage("sendTextAndImg_news.mUrl:"+news.url);
			Logger.debugMessage("sendTextAndImg_textObj.webpageUrl:"+textObj.webpageUrl);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = news.title;
			
			if (emailShare) {
				msg.title = context.getString(R.string.email_share_subject) + "：" + news.title;
				if (!TextUtils.isEmpty(news.abstractText)) {
					msg.description = news.abstractText;
				}
			} else {
				msg.title = context.getString(R.string.app_name);
			}
			Logger.debugMessage("sendTextAndImg_msg.title:"+msg.title);
			Bitmap imgBitmap = null;
			// Set when the bitmap came from ImageLoader's memory cache, which still holds it; the
			// recycle step below checks it.
			boolean fromMemoryCache = false;
			String newImgUrl = WeixinShareHelper.findFirstImageUrlAccess(news);
			 
			Logger.debugMessage("sendTextAndImg_newImgUrl:"+newImgUrl);
			if (newImgUrl == null) {
				imgBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_for_weixin);
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				MemoryCache memoryChache = imageLoader
						.getMemoryCache();
				String mFullImgUrl = ImageUrlBuilder
						.getScreenImageUrl(newImgUrl);
				// The screen-size URL is tried first: in memory, then on disk, then over the
				// network on this thread.
				imgBitmap = memoryChache.get(mFullImgUrl);
				fromMemoryCache = imgBitmap != null;

				if (imgBitmap == null) {
					File imgFile = imageLoader.getDiskCache().get(mFullImgUrl);
					Logger.debugMessage("sendTextAndImg_DiscCacheAware cut imageurl:"+(imgFile == null));
					// A download error leaves imgBitmap null, which sends control on to the
					// raw-URL retry.
					if (imgFile == null) {
						try {
							imgBitmap = BitmapFactory
									.decodeStream(new URL(mFullImgUrl)
											.openStream());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A disk cache entry whose file is gone yields the icon, which is non-null
						// and therefore skips the raw-URL retry.
						if (imgFile.exists()) {
							Logger.debugMessage("sendTextAndImg_imgFile.exists() cut imageurl:"+imgFile.exists());
							imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						} else {
							imgBitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.icon_for_weixin);
						}
					}
				}
				Logger.debugMessage("sendTextAndImg_MemoryCacheAware:"+(imgBitmap == null));
				// Retries with the unmodified newImgUrl: the disk cache file is decoded when
				// present, otherwise the image is downloaded.
				if (imgBitmap == null) {
					imgBitmap = memoryChache.get(newImgUrl);
					File imgFile = imageLoader.getDiskCache().get(newImgUrl);
					Logger.debugMessage("sendTextAndImg_DiscCacheAware:"+(imgFile == null));
					if (imgFile == null) {
						try {
							imgBitmap = BitmapFactory.decodeStream(new URL(
									newImgUrl).openStream());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (imgFile.exists()) {
							Logger.debugMessage("sendTextAndImg_imgFile.exists():"+imgFile.exists());
							imgBitmap = BitmapFactory.decodeFile(imgFile
									.getAbsolutePath());
						} else {
							imgBitmap = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.icon_for_weixin);
						}
					}
				}
				Logger.debugMessage("(imgBitmap == null):"+(imgBitmap == null));
			}
			
			d req = new d();
			Bitmap fixedBitmap = null;

			// Last resort after every lookup failed or a file did not decode.
			if (imgBitmap == null) {
				imgBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon_for_weixin);
			}

			fixedBitmap = Bitmap.createScaledBitmap(imgBitmap, 150, 150, true);
			Bitmap shrinkedBit = WeixinShareHelper.shrinkBitmapAccess(fixedBitmap);

			// Skipped for a memory-cache hit, because recycling would break the bitmap
			// ImageLoader's cache still holds.
			if (fixedBitmap != null) {
				// Recycle source bitmap to release memory.
				if (!fromMemoryCache && imgBitmap.hashCode() != fixedBitmap.hashCode()) {
					imgBitmap.recycle();
				}
			}
			msg.thumbData = WeixinShareHelper.toJpegBytes(shrinkedBit, true);
			
			req.a = WeixinShareHelper.buildMessageId("webpage");
			req.b = msg;
			req.c = emailShare ? 1 : 0;
			Logger.debugMessage("sendTextAndImg_mApi == null:"+(WeixinShareHelper.api == null));
			// WeixinShareHelper.api is static and shared with the other share tasks; it is
			// registered lazily before the request is handed to api.a.
			if (WeixinShareHelper.api == null) {
				WeixinShareHelper.registerApi(context, false);
			}

			WeixinShareHelper.api.a(req);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
