/*
 * Any tap in the long-press menu list saves the current image and hides the menu. The position is
 * not read, so every item acts the same.
 */
package com.baidu.news.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener2 implements AdapterView.OnItemClickListener {

	final PictureDetailFragment fragment;

	ItemClickListener2(PictureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		fragment.saveImage();
		fragment.longClickMenu.hide();
	}
}
