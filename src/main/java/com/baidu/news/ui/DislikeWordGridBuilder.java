/*
 * Turns a list of dislike words into themed, clickable item views inside a ViewGroup. fillGroup
 * clears the group, inflates one item per word in list order, sets its text and light or dark
 * colors, and attaches a WordItemClickListener that passes the index and word to the
 * WordClickListener.
 */
package com.baidu.news.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.ForbidWordBeans;

import java.util.List;

public class DislikeWordGridBuilder {
	
	private List<ForbidWordBeans> words;
	private ThemeMode theme;
	/**
	 * Package-visible because WordItemClickListener reads it at click time; if it is null, taps
	 * are ignored.
	 */
	WordClickListener listener;
	
	public DislikeWordGridBuilder(List<ForbidWordBeans> words, ThemeMode theme, WordClickListener listener) {
		this.theme = theme;
		this.listener = listener;
		setWords(words);
	}
	
	/**
	 * Only swaps the list; the views change on the next fillGroup call.
	 */
	public void setWords(List<ForbidWordBeans> words) {
		this.words = words;
	}
	
	public void fillGroup(ViewGroup group) {
		// Clearing first makes repeated calls rebuild the group rather than append to it.
		group.removeAllViews();

		int count = words.size();
		for (int pos = 0; pos < count; pos++) {

			ForbidWordBeans fwBean = words.get(pos);
			// Inflated against the group without attaching, so the group's layout params apply;
			// addView attaches it below.
			View childView = LayoutInflater.from(group.getContext()).inflate(R.layout.item_popup_delete, group, false);
	        
			// 设置文本
			TextView contentTextView = (TextView) childView.findViewById(R.id.tv_item_popup_grid_item_content);
			contentTextView.setText(fwBean.toString());
			
			// 设置点击背景
			if (theme == ThemeMode.LIGHT) {
				childView.setBackgroundResource(R.drawable.day_feedback_item_bg);
				contentTextView.setTextColor(childView.getResources().getColor(R.color.popwindow_dislike_day_c1));
			} else {
				childView.setBackgroundResource(R.drawable.night_feedback_item_bg);
				contentTextView.setTextColor(childView.getResources().getColor(R.color.popwindow_dislike_night_c3));
			}
			
			// 设置点击事件
			childView.setOnClickListener(new WordItemClickListener(this, pos, fwBean));
			
			group.addView(childView);
		}
	}
	
	public interface WordClickListener {
		void onWordClick(int position, ForbidWordBeans word);
	}
}
