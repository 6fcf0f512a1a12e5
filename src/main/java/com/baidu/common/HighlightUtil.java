/*
 * Builds text in which occurrences of a tag get a background colour span, and applies that text to
 * a TextView. Matching tries the tag's all-lowercase and all-uppercase forms rather than ignoring
 * case generally. Null or blank input yields null, and setHighlightText then leaves the view
 * unchanged.
 */
package com.baidu.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

public class HighlightUtil {
	public static SpannableStringBuilder buildHighlightText(String fullText, String tag, int currentColor) {
		if (fullText == null || tag == null) {
			return null;
		}
		
		if (fullText.trim().length() <= 0 || tag.trim().length() <= 0) {
			return null;
		}
		
		// highlight SpannableStringBuilder
		SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
		
		
		String newsTitle = fullText;
		int len = tag.length();
		int index = 0;

		int fullLen = newsTitle.length();
		int matchIndex = 0;
		// Returns the unstyled text when neither case form occurs anywhere.
		if (!newsTitle.contains(tag.toLowerCase()) && !newsTitle.contains(tag.toUpperCase())) {
			return ssb;
		}
		
		while (index < fullLen) {
			// The lowercase form is tried first; the uppercase form is searched only when no
			// lowercase match remains after index. For "ab AB ab" with tag "ab", the matches are
			// at 0 and 6, and the search ends at 8, so the "AB" at 3 gets no span.
			matchIndex = newsTitle.indexOf(tag.toLowerCase(), index);
			if (matchIndex == -1) {
				matchIndex = newsTitle.indexOf(tag.toUpperCase(), index);
				if (matchIndex == -1) {
					break;
				}
			}

			// The next search starts after the current match, so spans never overlap.
			index = matchIndex + len;
			ssb.setSpan(new BackgroundColorSpan(currentColor), matchIndex,
					index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
	
	public static void setHighlightText(TextView view, String fullText, String tag, int currentColor) {
		if (view == null) {
			return;
		}
		
		SpannableStringBuilder ssb = buildHighlightText(fullText, tag, currentColor);
		if (ssb == null) {
			return;
		}
		
		view.setText(ssb);
	}
}
