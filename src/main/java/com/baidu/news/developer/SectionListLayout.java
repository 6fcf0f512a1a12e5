/*
 * Shows a dark list of grouped rows: items marked isHeader render as section titles, and the rest
 * render as two-column label and value rows. A PinnedHeaderListView keeps the current section
 * title stuck at the top and pushes it up when the next title arrives. Data goes in through
 * setData, which replaces the adapter's own copy. Row clicks come back through
 * SectionItemClickForwarder to the listener set here.
 */
package com.baidu.news.developer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.news.R;

import java.util.ArrayList;

/**
 * 一个分组的列表布局
 */
@SuppressWarnings("deprecation")
public class SectionListLayout extends FrameLayout {
	/**
	 * Package-visible so that SectionItemClickForwarder can read it.
	 */
	SectionItemClickListener sectionListener;
	private PinnedHeaderListView listView;
	
	/**
	 * These three values start in dp and are converted to pixels once in initView; for example,
	 * density 2.0 turns 55 into 110 px.
	 */
	private int itemHeight = 55;
	private int headerHeight = 35;
	private int titleMinWidth = 100;
	
	
	public static class SectionItem {
		public String title;
		public String leftText;
		public String rightText;
		/**
		 * true marks a section title row, which shows title; other rows show leftText and
		 * rightText.
		 */
		public boolean isHeader;
	}
	
	public SectionListLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public void setData(ArrayList<SectionItem> data) {
		// The cast holds because initView always installs a SectionAdapter.
		SectionAdapter ada = (SectionAdapter)listView.getAdapter();
		ada.setItems(data);
	}
	
	public void setOnSectionListViewListener(SectionItemClickListener listener) {
		sectionListener = listener;
	}
	
	protected void initView(Context context) {
		Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();		
		// The cast truncates, so 55 dp at density 1.5 gives 82 px, not 83.
		itemHeight = (int) (itemHeight * dm.density);
		headerHeight = (int) (headerHeight * dm.density);
		titleMinWidth = (int) (titleMinWidth * dm.density);
		listView = new PinnedHeaderListView(context);
		listView.setAdapter(new SectionAdapter());
		// getHeaderView builds a new view on each call, so the pinned header is a separate
		// instance from any header row in the list.
		listView.setPinnedHeaderView(getHeaderView());
		listView.setDividerHeight(0);
		listView.setBackgroundColor(Color.argb(0xff, 0x14, 0x14, 0x14));
		listView.setOnItemClickListener(new SectionItemClickForwarder(this));
		addView(listView);
		setBackgroundColor(0xffffffff);
	}
	
	/**
	 * Header rows and the pinned header share this shape; the title TextView must stay at index 0,
	 * because getView and configurePinnedHeader fetch it by that index.
	 */
	private View getHeaderView() {
		LinearLayout headerLayout = new LinearLayout(getContext());
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The padding is in raw pixels, unlike the density-scaled heights.
		headerLayout.setPadding(10, 0, 0, 0);
		headerLayout.setLayoutParams(
            new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setBackgroundColor(DebugFeaturesTab.HEADER_COLOR);
        
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    headerHeight));
        tv.setGravity(Gravity.CENTER_VERTICAL);        
        tv.setTextSize(20);
        tv.setTextColor(Color.WHITE);
        headerLayout.addView(tv, 0);
        return headerLayout;
	}
	
	class SectionAdapter extends BaseAdapter 
									implements PinnedHeaderListView.PinnedHeaderAdapter {
		private ArrayList<SectionItem> items = new ArrayList<SectionItem>();

		private SectionAdapter() {
		}

		/**
		 * A null list is ignored and the current items are kept; otherwise the items are copied
		 * into this adapter's own list, so later edits to the caller's list do not show until
		 * setItems runs again.
		 */
		public void setItems(ArrayList<SectionItem> data) {
			if (data == null) {
				return;
			}
			items.clear();
			items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public boolean isEnabled(int position) {
			 if (items != null && position >= 0 && position <= getCount())	{
				SectionItem it = items.get(position);
				 // Header rows report as disabled, so they ignore clicks and never reach the
				 // forwarder.
				 return !(it.isHeader);
			 }
			 return true;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the ListView check isEnabled for each row.
			return false;
		}

		@Override
		public Object getItem(int position) {
			if (position >= 0 && position < items.size()) {
				return items.get(position); 
		   }
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row shares id 0, so ids cannot tell items apart.
			return 0;
		}
		
		  @Override
		public int getItemViewType(int position) {
			 if (items != null && position >= 0 && position <= getCount())	{
				SectionItem it = items.get(position);
			    // 0 marks a header row and 1 a normal row; getViewTypeCount returns 2 to match, so
			    // a recycled view is only handed back for the same type.
			    return it.isHeader ? 0 : 1;
			 }
			return 1;
		 }
		 
		 @Override
		public int getViewTypeCount() {
			return 2;
		 }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			SectionItem item = (SectionItem)getItem(position);
			switch (type) {
			case 0: {
				 if (convertView == null) {
					 // A non-null convertView here was recycled from a type-0 row, so it already
					 // has the header layout.
					 convertView = getHeaderView();
				 }
				 LinearLayout layout = (LinearLayout)convertView;
				 TextView tv = (TextView)(layout.getChildAt(0));
				 tv.setText(item.title);				 
			    }break;
			case 1: {
				if (convertView == null) {					
					LinearLayout headerLayout = new LinearLayout(
																getContext());
					convertView = headerLayout;
					headerLayout
							.setOrientation(LinearLayout.HORIZONTAL);
					headerLayout.setPadding(30, 0, 30, 0);
					headerLayout.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					headerLayout
							.setBackgroundResource(R.drawable.developer_function_item_selector);

					TextView leftView = new TextView(getContext());
					leftView.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							itemHeight));
					// The left column never shrinks below titleMinWidth, while the right column
					// takes the remaining width through its weight of 1 and is cut to one line
					// ending in an ellipsis.
					leftView.setMinWidth(titleMinWidth);
					leftView.setTextSize(16);
					leftView.setGravity(Gravity.CENTER_VERTICAL);
					leftView.setTextColor(Color.BLACK);

					TextView rightView = new TextView(getContext());
					rightView
							.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									itemHeight, 1));
					rightView.setTextSize(16);
					rightView.setGravity(Gravity.CENTER_VERTICAL);
					rightView.setTextColor(Color.BLACK);
					rightView.setMaxLines(1);
					rightView.setEllipsize(TextUtils.TruncateAt
							.valueOf("END"));

					// getView reads these back by index: 0 for leftText and 1 for rightText.
					headerLayout.addView(leftView, 0);
					headerLayout.addView(rightView, 1);
				}
				LinearLayout layout = (LinearLayout)convertView;
				TextView v1 = (TextView)layout.getChildAt(0);
				v1.setText(item.leftText);
				v1 = (TextView)layout.getChildAt(1);
				v1.setText(item.rightText);
			    }
				break;
			     default: break;
			}
			return convertView;
		}

		@Override
		public int getPinnedHeaderState(int position) {
			// State 0 hides the header; this happens for an empty list or a negative position.
			if (position < 0 || getCount() == 0) {
				return 0;
			}
			SectionItem cur = (SectionItem)getItem(position);
			// At the last row, getItem returns null for position + 1, and null counts as not a
			// header, so the state there is 1.
			SectionItem next = (SectionItem)getItem(position + 1);
			boolean curHeader = (cur == null ? false : cur.isHeader);
			boolean nextHeader = (next == null ? false : next.isHeader);
			// 下一项是分组头时，当前的悬浮头被顶起
			if (!curHeader && nextHeader) {
				// Example: for rows [H, a, b, H, c] with b (index 2) first visible, b is not a
				// header but index 3 is, so 2 is returned.
				return 2;
			}
			// Every other case, including a header row that is itself first visible, shows the
			// header fully.
			return 1;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			// The header shows the title of whatever item is first visible; a null item leaves the
			// header unchanged.
			SectionItem item = (SectionItem)getItem(position);            
            if ((item != null) 										  &&        
                (header instanceof LinearLayout))  {
            	// The layout params are reset to FILL_PARENT width and headerHeight on each call,
            	// matching the shape built in getHeaderView.
            	LinearLayout layout = (LinearLayout)header;
                ((TextView)(layout.getChildAt(0))).setText(item.title);
                ((TextView)(layout.getChildAt(0))).setLayoutParams(
                		new LinearLayout.LayoutParams(
                  				  LinearLayout.LayoutParams.FILL_PARENT, 
                  				  headerHeight));
            }            
		}
	}  
	
	/**
	 * Implemented by the owner of the layout and registered through setOnSectionListViewListener.
	 */
	public interface SectionItemClickListener {
		 /**
		 * @param item 点击的列表项
		 * @param pos  位置信息
		 */
		void onSectionItemClick(SectionItem item, int pos);
	}
}
