/*
 * Radio news item that is read from a JSON object and can be written back to one. The constructor
 * hands the object to toModel, which copies the text fields, and the small and big images when
 * present, into the inherited RadioModel. getJsonObject writes the same keys back out. isValid
 * requires a non-empty nid, and isValidListNews also requires a non-empty title.
 */
package com.baidu.news.model;

import android.text.TextUtils;

import com.baidu.news.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioBeans extends RadioList.RadioModel {
	
	public int mType = 33;
	public boolean hasRead;
	
	public RadioBeans(JSONObject jsonObj) throws JSONException {
		toModel(jsonObj);
	}
	
	public void toModel(JSONObject newsObj) throws JSONException {
		// A null object leaves every field unset; an empty nid stops parsing right after the nid
		// is stored, so isValid then returns false.
		if (newsObj == null) return;
		setNid(newsObj.optString("nid"));
		if(AppUtils.isEmpty(getNid())){
			return;
		}
		String tmp = newsObj.optString("ts");
		// A missing, empty or "0" timestamp is replaced by the current time in milliseconds as a
		// string.
		setTs( AppUtils.isEmpty(tmp) || "0".equals(tmp) ? System.currentTimeMillis()+"" : tmp);
		// optString returns an empty string for absent keys, so missing text fields become ""
		// rather than null.
		setTitle(newsObj.optString("title"));
		setSite(newsObj.optString("site"));
		setMp3url(newsObj.optString("mp3url"));
		setAbs(newsObj.optString("abs"));
		setChannel_id(newsObj.optString("channel_id"));
		setChannel_name(newsObj.optString("channel_name"));
		setDuration(newsObj.optString("duration"));
		if (newsObj.has("imgurl")) {
			JSONObject jsonObject = newsObj.optJSONObject("imgurl");
			// An ImgUrl is set whenever the key exists, even when its value is not an object;
			// small and big then stay unset, and getJsonObject leaves imgurl out.
			setImgurl(new RadioList.RadioModel.ImgUrl());
			if(jsonObject != null){
				JSONObject mJson = jsonObject.optJSONObject("small");
				Image image = new Image();
				// Each size accepts either a nested object with url, width and height or a plain
				// URL string; in the string form, width and height keep their Image defaults, and
				// a missing key gives an empty URL.
				if (mJson == null) {
					image.url = jsonObject.optString("small");
				} else {
					int width = mJson.optInt("width");
					int height = mJson.optInt("height");
					String url = mJson.optString("url");
					image.url = url;
					image.width = width;
					image.height = height;
				}
				getImgurl().setSmall(image);
				
				mJson = jsonObject.optJSONObject("big");
				image = new Image();
				if (mJson == null) {
					image.url = jsonObject.optString("big");
				} else {
					int width = mJson.optInt("width");
					int height = mJson.optInt("height");
					String url = mJson.optString("url");
					image.url = url;
					image.width = width;
					image.height = height;
				}
				getImgurl().setBig(image);
			}
		}
	}

	public boolean isValid() {
		return !AppUtils.isEmpty(this.getNid());
	}

	public boolean isValidListNews() {
		return isValid()&&!TextUtils.isEmpty(this.getTitle());
	}

	/**
	 * Reads small and big from getImgurl(); imgurl is written only when both are set. toModel sets
	 * them only when the source held an imgurl object.
	 */
	public JSONObject getJsonObject() {
		return getJsonObject(true);
	}

	private JSONObject getJsonObject(boolean needPics) {
		JSONObject object = new JSONObject();
		try {
			object.put("nid", getNid());
			object.put("title", getTitle());
			object.put("ts", getTs());
			object.put("site", getSite());
			object.put("abs", getAbs());
			object.put("mp3url", getMp3url());
			object.put("channel_id", getChannel_id());
			object.put("channel_name", getChannel_name());
			object.put("duration", getDuration());
			// Images are written only in the nested form, so an image read from a plain string
			// comes back out as an object with url, width and height.
			if (getImgurl() != null && getImgurl().getSmall() != null && getImgurl().getBig() != null) {
				JSONObject smallObj = new JSONObject();
				smallObj.put("url", getImgurl().getSmall().url);
				smallObj.put("width", getImgurl().getSmall().width);
				smallObj.put("height", getImgurl().getSmall().height);
				JSONObject bigObj = new JSONObject();
				bigObj.put("url", getImgurl().getBig().url);
				bigObj.put("width", getImgurl().getBig().width);
				bigObj.put("height", getImgurl().getBig().height);
				JSONObject imgurlObj = new JSONObject();
				imgurlObj.put("small", smallObj);
				imgurlObj.put("big", bigObj);
				object.put("imgurl", imgurlObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	public boolean isAudioNews() {
		return false;
	}

	public String toJson() {
		return null;
	}
}
