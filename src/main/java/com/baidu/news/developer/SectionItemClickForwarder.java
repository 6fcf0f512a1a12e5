/*
 * Turns a row click in the section list into a SectionItem callback on the owning
 * SectionListLayout, looking the item up through the clicked list's adapter.
 */
package com.baidu.news.developer;

import android.view.View;
import android.widget.AdapterView;

class SectionItemClickForwarder implements AdapterView.OnItemClickListener {
	final SectionListLayout layout;

	SectionItemClickForwarder(SectionListLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SectionListLayout.SectionAdapter adapter = (SectionListLayout.SectionAdapter) parent.getAdapter();
		SectionListLayout.SectionItem item = (SectionListLayout.SectionItem) adapter.getItem(position);
		// The listener is read at click time, so one set after construction is still used; with
		// none set, the click is dropped.
		if (layout.sectionListener != null) {
			layout.sectionListener.onSectionItemClick(item, position);
		}
	}
}
