/*
 * Serializable state for one named district, holding the news ids, a position, show and total
 * counts, and timestamps kept as strings. mTimeStamp starts at "0" and the update strings start
 * empty.
 */
package com.baidu.news.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoDistrict implements Serializable {

	private static final long serialVersionUID = -4667950800160835656L;
	public ArrayList<String> mNids = new ArrayList<String>();
	public int mPos = 0;
	public String mName;
	public int mShowCount;
	public String mTimeStamp = "0";
	public String mLastUpdate = "";
	public String mLastLoadNext = "";
	public int mTotalCount;

	public InfoDistrict(String district_name) {
		mName = district_name;
	}

	public static final String INFO_PATH = "district_info";

	/**
	 * When mLastUpdate is null or empty, this returns the current time in milliseconds as a
	 * decimal string, so the value changes on each call until mLastUpdate is set.
	 */
	public String getCurrentTimeString() {
		if (mLastUpdate == null || mLastUpdate.equals("")) {
			return System.currentTimeMillis() + "";
		}
		return mLastUpdate;
	}
}
