/*
 * Shows a World Cup header of up to five tappable shortcut items above the channel feed that this
 * fragment inherits from ChannelFeedFragment. setupViews inflates the header and sizes it to the
 * screen width and a fixed height. loadLocalNews then fills it from the controller's in-memory
 * items or, when those are empty, from its cache. setupGoldViews adds the header when there are
 * one to five items and removes it otherwise, and a tap on a slot opens that item's link in
 * BrowserActivity. Theme changes restyle the header before the parent applies its own styling.
 */
package com.baidu.news.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class WorldCupChannelFeedFragment extends ChannelFeedFragment {

	/**
	 * Read once in onCreate; together with headerHeight it fixes the header's size in setupViews.
	 */
	private int screenWidth;
	/**
	 * Null until initGoldHeader runs; setupGoldViews adds it to or removes it from the adapter's
	 * headers.
	 */
	private ViewGroup headerView;
	private int headerHeight;

	/**
	 * Five slots, each made of a clickable layout, a title, an icon and a mask over the icon; slot
	 * n shows list item n-1.
	 */
	private View goldLayout1;
	private TextView goldTitle1;
	private SimpleDraweeView goldIcon1;
	private ImageView goldIconMask1;

	private View goldLayout2;
	private TextView goldTitle2;
	private SimpleDraweeView goldIcon2;
	private ImageView goldIconMask2;

	private View goldLayout3;
	private TextView goldTitle3;
	private SimpleDraweeView goldIcon3;
	private ImageView goldIconMask3;

	private View goldLayout4;
	private TextView goldTitle4;
	private SimpleDraweeView goldIcon4;
	private ImageView goldIconMask4;

	private View goldLayout5;
	private TextView goldTitle5;
	private SimpleDraweeView goldIcon5;
	private ImageView goldIconMask5;

	/**
	 * Spacers between neighbouring slots: margin n sits before slot n+1 and always shares that
	 * slot's visibility.
	 */
	private View margin1;
	private View margin2;
	private View margin3;
	private View margin4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = AppUtils.getScreenWidth(mContext.getApplicationContext());
		headerHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.news_worldcup_header_height);
	}

	@Override
	protected void setupViews() {
		// Runs before super.setupViews so headerView and the slot fields are filled before the
		// parent's setup, and the layout params below also need headerView.
		initGoldHeader();
		super.setupViews();
		// The header was inflated without a parent, so it has no layout params of its own and gets
		// full-width, fixed-height LinearLayout params here.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth, headerHeight);
		headerView.setLayoutParams(params);
	}

	@Override
	protected void loadLocalNews() {
		super.loadLocalNews();
		// Rebuilds the header once the parent's local load has run.
		refreshGoldHeader();
	}

	/**
	 * 优先使用内存中的金刚位数据，为空时读取缓存
	 */
	private void refreshGoldHeader() {
		if (mController != null) {
			ArrayList<NewsGoldItem> feedGoldItemList = mController
					.getGoldItems();

			// An empty list counts as missing, so a non-null but empty in-memory list still falls
			// back to the cache.
			if (feedGoldItemList == null || feedGoldItemList.size() == 0) {
				// 内存没有数据时读取缓存
				feedGoldItemList = mController.loadCachedGoldItems();
			}

			// Whatever comes back, null included, goes to setupGoldViews, which removes the header
			// when the list is null or empty.
			setupGoldViews(feedGoldItemList);
		}
	}

	private void initGoldHeader() {
		// One listener serves all five slots; it finds the item through the tag that
		// setupGoldViewItem puts on the slot layout.
		View.OnClickListener goldClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsGoldItem goldItem = (NewsGoldItem) v
						.getTag();
				// A slot that has not been bound yet has no tag, so a tap on it, or on an item
				// with an empty link, does nothing.
				if (goldItem != null && !TextUtils.isEmpty(goldItem.getLinkUrl())) {
					// Logs the click with the item's title before the page is opened.
					StatHelper2.onEvent(NewsApplication.getContext(),
							"WorldCup_KingKong_click",
							"\u91d1\u521a\u4f4d\u70b9\u51fb",
							goldItem.getTitle());
					Intent intent = new Intent(getActivity(),
							BrowserActivity.class);
					intent.putExtra("url", goldItem.getLinkUrl());
					intent.putExtra("open_from", 35);
					intent.putExtra("column_id", 1);
					intent.putExtra("topic_name",
							goldItem.getTitle());
					// The share data is built from the item description, the link URL passed twice
					// and an empty string.
					intent.putExtra(
							"share_data",
							new UrlShareData(goldItem.getDescription(), goldItem
									.getLinkUrl(), goldItem.getLinkUrl(), ""));
					startActivity(intent);
				}
			}
		};
		headerView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.news_worldcup_header, null);

		goldIconMask1 = (ImageView) headerView
				.findViewById(R.id.gold_icon1_mask);
		goldIconMask2 = (ImageView) headerView
				.findViewById(R.id.gold_icon2_mask);
		goldIconMask3 = (ImageView) headerView
				.findViewById(R.id.gold_icon3_mask);
		goldIconMask4 = (ImageView) headerView
				.findViewById(R.id.gold_icon4_mask);
		goldIconMask5 = (ImageView) headerView
				.findViewById(R.id.gold_icon5_mask);

		margin1 = headerView.findViewById(R.id.margin1);
		margin2 = headerView.findViewById(R.id.margin2);
		margin3 = headerView.findViewById(R.id.margin3);
		margin4 = headerView.findViewById(R.id.margin4);

		goldLayout1 = headerView.findViewById(R.id.gold_layout1);
		goldTitle1 = (TextView) headerView.findViewById(R.id.gold_title1);
		goldIcon1 = (SimpleDraweeView) headerView
				.findViewById(R.id.gold_icon1);
		goldLayout1.setOnClickListener(goldClickListener);

		goldLayout2 = headerView.findViewById(R.id.gold_layout2);
		goldTitle2 = (TextView) headerView.findViewById(R.id.gold_title2);
		goldIcon2 = (SimpleDraweeView) headerView
				.findViewById(R.id.gold_icon2);
		goldLayout2.setOnClickListener(goldClickListener);

		goldLayout3 = headerView.findViewById(R.id.gold_layout3);
		goldTitle3 = (TextView) headerView.findViewById(R.id.gold_title3);
		goldIcon3 = (SimpleDraweeView) headerView
				.findViewById(R.id.gold_icon3);
		goldLayout3.setOnClickListener(goldClickListener);

		goldLayout4 = headerView.findViewById(R.id.gold_layout4);
		goldTitle4 = (TextView) headerView.findViewById(R.id.gold_title4);
		goldIcon4 = (SimpleDraweeView) headerView
				.findViewById(R.id.gold_icon4);
		goldLayout4.setOnClickListener(goldClickListener);

		goldLayout5 = headerView.findViewById(R.id.gold_layout5);
		goldTitle5 = (TextView) headerView.findViewById(R.id.gold_title5);
		goldIcon5 = (SimpleDraweeView) headerView
				.findViewById(R.id.gold_icon5);
		goldLayout5.setOnClickListener(goldClickListener);
	}

	@Override
	public void setupGoldViews(
			ArrayList<NewsGoldItem> goldList) {
		if (goldList != null) {
			int goldListSize = goldList.size();
			// Only one to five items are shown: six or more hide the whole header instead of
			// showing the first five, and an empty list hides it too.
			if (goldListSize <= 0 || goldListSize > 5) {
				mRecyclerAdapter.removeHeaderView(headerView);
				return;
			}

			// Each block shows slot k when the list has more than k-1 items and hides it
			// otherwise; with 3 items, slots 1 to 3 and margins 1 and 2 show, while slots 4 and 5
			// and margins 3 and 4 are gone.
			if (goldListSize > 0) {
				setupGoldViewItem(goldList.get(0), goldLayout1, goldTitle1,
						goldIcon1);
				goldLayout1.setVisibility(View.VISIBLE);
			} else {
				goldLayout1.setVisibility(View.GONE);
			}

			if (goldListSize > 1) {
				setupGoldViewItem(goldList.get(1), goldLayout2, goldTitle2,
						goldIcon2);
				margin1.setVisibility(View.VISIBLE);
				goldLayout2.setVisibility(View.VISIBLE);
			} else {
				margin1.setVisibility(View.GONE);
				goldLayout2.setVisibility(View.GONE);
			}

			if (goldListSize > 2) {
				setupGoldViewItem(goldList.get(2), goldLayout3, goldTitle3,
						goldIcon3);
				margin2.setVisibility(View.VISIBLE);
				goldLayout3.setVisibility(View.VISIBLE);
			} else {
				margin2.setVisibility(View.GONE);
				goldLayout3.setVisibility(View.GONE);
			}

			if (goldListSize > 3) {
				setupGoldViewItem(goldList.get(3), goldLayout4, goldTitle4,
						goldIcon4);
				margin3.setVisibility(View.VISIBLE);
				goldLayout4.setVisibility(View.VISIBLE);
			} else {
				margin3.setVisibility(View.GONE);
				goldLayout4.setVisibility(View.GONE);
			}

			if (goldListSize > 4) {
				setupGoldViewItem(goldList.get(4), goldLayout5, goldTitle5,
						goldIcon5);
				margin4.setVisibility(View.VISIBLE);
				goldLayout5.setVisibility(View.VISIBLE);
			} else {
				margin4.setVisibility(View.GONE);
				goldLayout5.setVisibility(View.GONE);
			}

			// Reached only with one to five items, after every slot and margin has been set
			// visible or gone.
			mRecyclerAdapter.addHeaderView(headerView);
		} else {
			mRecyclerAdapter.removeHeaderView(headerView);
		}
	}

	public void setupGoldViewItem(final NewsGoldItem goldItem,
			final View goldLaout, final TextView goldTitle,
			final SimpleDraweeView goldIcon) {
		// Skips binding when the fragment is detached, because getResources below needs an
		// attached fragment; the slot then keeps its previous tag and title.
		if (!isAdded()) {
			return;
		}

		// The tag is what the click listener reads to find the item to open.
		goldLaout.setTag(goldItem);
		goldTitle.setText(goldItem.getTitle());
		if (getActivity() != null) {
			// Loads the item's icon URL into the slot, passing worldcup_header_icon as the default
			// drawable.
			FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(goldItem.getIcon(),
					goldIcon, getResources().getDrawable(R.drawable.worldcup_header_icon));
		}
	}

	/**
	 * Needs initGoldHeader to have run first, because it uses headerView and all five masks and
	 * titles. Night mode shows the masks over the icons, while light mode hides them.
	 */
	public void setupGoldViewMode(ThemeMode mode) {
		if (mode == ThemeMode.LIGHT) {
			headerView.setBackgroundResource(R.drawable.worldcup_header_bg_day);

			goldIconMask1.setVisibility(View.GONE);
			goldIconMask2.setVisibility(View.GONE);
			goldIconMask3.setVisibility(View.GONE);
			goldIconMask4.setVisibility(View.GONE);
			goldIconMask5.setVisibility(View.GONE);

			goldTitle1.setTextColor(getResources().getColor(R.color.day_worldcup_header_txt));
			goldTitle2.setTextColor(getResources().getColor(R.color.day_worldcup_header_txt));
			goldTitle3.setTextColor(getResources().getColor(R.color.day_worldcup_header_txt));
			goldTitle4.setTextColor(getResources().getColor(R.color.day_worldcup_header_txt));
			goldTitle5.setTextColor(getResources().getColor(R.color.day_worldcup_header_txt));
		} else {
			headerView.setBackgroundResource(R.drawable.worldcup_header_bg_night);

			goldIconMask1.setVisibility(View.VISIBLE);
			goldIconMask2.setVisibility(View.VISIBLE);
			goldIconMask3.setVisibility(View.VISIBLE);
			goldIconMask4.setVisibility(View.VISIBLE);
			goldIconMask5.setVisibility(View.VISIBLE);

			goldTitle1.setTextColor(getResources().getColor(R.color.night_worldcup_header_txt));
			goldTitle2.setTextColor(getResources().getColor(R.color.night_worldcup_header_txt));
			goldTitle3.setTextColor(getResources().getColor(R.color.night_worldcup_header_txt));
			goldTitle4.setTextColor(getResources().getColor(R.color.night_worldcup_header_txt));
			goldTitle5.setTextColor(getResources().getColor(R.color.night_worldcup_header_txt));
		}
	}

	@Override
	public void setupViewMode(ThemeMode mode) {
		// The header is styled first, then the parent styles everything else.
		setupGoldViewMode(mode);
		super.setupViewMode(mode);
	}
}
