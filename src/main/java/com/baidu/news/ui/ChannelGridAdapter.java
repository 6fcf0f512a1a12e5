/*
 * Binds a list of NavigateItem channels to grid cells, each showing the channel name in a TextView
 * whose background and text color follow the current theme and the label's enabled state. The
 * adapter keeps the list it is given by reference, so moveChannel reorders the caller's list in
 * place. After a move it writes the reordered list to the NavigateStore and reports the move to
 * stats. An optional listener is told each time the last position is bound.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

import java.util.ArrayList;

public class ChannelGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor and by setChannels; getCount and getChannel treat a null list as
	 * empty.
	 */
	protected ArrayList<NavigateItem> channels = new ArrayList<NavigateItem>();

	protected NavigateStore navigateStore;

	private boolean editable = false;
	private ThemeMode themeMode = ThemeMode.LIGHT;
	private StatsReporter statsReporter;
	/**
	 * Called from getView whenever the final position is bound.
	 */
	private OnLastItemBoundListener lastItemBoundListener;

	private Context context;

	public ChannelGridAdapter(Context context, ArrayList<NavigateItem> channels) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		statsReporter = StatsManager.getInstance();
		navigateStore = (NavigateStore) NavigateManager.getInstance();

		this.channels = channels;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setOnLastItemBoundListener(OnLastItemBoundListener listener) {
		this.lastItemBoundListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return channels == null ? 0 : channels.size();
	}

	public NavigateItem getChannel(int position) {
		// Returns null for a null list or an out-of-range position, for example position 5 of a
		// 5-item list.
		return channels != null && position >= 0 && position < channels.size() ? channels
				.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when moveChannel shifts it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup father) {
		ChannelViewHolder holder = null;
		View curView = null;
		// New cells are inflated once, with the delete and unread icons hidden. Only the label
		// goes into the holder, so a recycled cell keeps those icons as they were set here.
		if (convertView == null) {
			holder = new ChannelViewHolder();
			curView = inflater.inflate(R.layout.news_channel_griditem, null);
			holder.label = (TextView) curView
					.findViewById(R.id.channel_textview);
			ImageView deleteImg = (ImageView) curView
					.findViewById(R.id.channel_delete_id);
			deleteImg.setVisibility(View.GONE);
			ImageView imageView = (ImageView) curView
					.findViewById(R.id.no_read_flag);
			imageView.setVisibility(View.GONE);
			curView.setTag(holder);
		} else {
			curView = convertView;
			holder = (ChannelViewHolder) curView.getTag();
		}
		if (holder != null && holder.label != null) {
			// A position past the end returns the cell unbound, still showing whatever text it
			// last had.
			if (position >= channels.size()) {
				return curView;
			}
			String name = channels.get(position).getName();
			holder.label.setText(name);
			Resources res = context.getResources();

			if (themeMode == ThemeMode.LIGHT) {
				holder.label
						.setBackgroundResource(R.drawable.day_allchannel_item_selector);

				// Nothing in this class calls setEnabled, so the color depends on the label's
				// state as inflated or as set by others.
				if (holder.label.isEnabled()) {
					holder.label.setTextColor(res
							.getColor(R.color.color_5c5c69));
				} else {
					holder.label.setTextColor(res.getColor(R.color.color_bb));
				}
			} else {
				holder.label
						.setBackgroundResource(R.drawable.night_allchannel_item_selector);

				if (holder.label.isEnabled()) {
					holder.label
							.setTextColor(res
									.getColor(R.color.content_custom_gridview_item_night_textcolor));
				} else {
					holder.label
							.setTextColor(res
									.getColor(R.color.content_custom_gridview_item_night_textcolor_disable));
				}
			}
			// Clears any pressed state the label may still carry from earlier use of a recycled
			// cell.
			holder.label.setPressed(false);
			// Fires only for the final index, for example position 7 of 8 items, and fires again
			// each time that cell is rebound.
			if (lastItemBoundListener != null
					&& position == getCount() - 1) {
				lastItemBoundListener.onLastItemBound(curView, position);
			}
		}
		return curView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setChannels(ArrayList<NavigateItem> channels) {
		this.channels = channels;
	}

	public ArrayList<NavigateItem> getChannels() {
		return this.channels;
	}

	public void setTheme(ThemeMode theme) {
		this.themeMode = theme;
	}

	/**
	 * Removes before inserting, so newPos indexes the shortened list: moving 0 to 2 in [A,B,C,D]
	 * gives [B,C,A,D]. The grid is not refreshed here.
	 */
	public void moveChannel(int oldPos, int newPos) {
		NavigateItem item = channels.get(oldPos);
		channels.remove(oldPos);
		channels.add(newPos, item);
		navigateStore.setNavigates(channels);
		setEditable(true);

		// Reports the moved channel's name together with its old and new positions.
		statsReporter.report(2, item.name, oldPos, newPos);

	}

	class ChannelViewHolder {
		TextView label;
	}

	public static interface OnLastItemBoundListener {
		void onLastItemBound(View convertView, int position);
	}
}
