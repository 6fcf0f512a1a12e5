/*
 * News list fragment with a header row of up to five entries, each made of a title, an icon and a
 * night-mode mask over the icon. markPageStart inflates the header and attaches one shared
 * HeaderItemClickListener to every entry layout. initView then sizes the header to the screen
 * width and a height from a dimension resource, both read in a(Bundle). On refreshNews, entries
 * come from dataManager and go to onGoldItems, which binds them in order and hides unused slots
 * with their separators. Theme changes swap the header background, the mask visibility and the
 * title colours.
 */
package com.baidu.news.feedlist;

import android.os.Bundle;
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
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 带金刚位的新闻列表
 * 
 */
public class WorldCupHeaderView extends NewsListFragment {
    private ViewGroup header;
    private View goldLayout1;
    private TextView goldTitle1;
    private SimpleDraweeView goldIcon1;
    private ImageView goldIcon1Mask;
    private View goldLayout2;
    private TextView goldTitle2;
    private SimpleDraweeView goldIcon2;
    private ImageView goldIcon2Mask;
    private View goldLayout3;
    private TextView goldTitle3;
    private SimpleDraweeView goldIcon3;
    private ImageView goldIcon3Mask;
    private View goldLayout4;
    private TextView goldTitle4;
    private SimpleDraweeView goldIcon4;
    private ImageView goldIcon4Mask;
    private View goldLayout5;
    private TextView goldTitle5;
    private SimpleDraweeView goldIcon5;
    private ImageView goldIcon5Mask;
    private View margin1;
    private View margin2;
    private View margin3;
    private View margin4;
    /**
     * Set in a(Bundle) and read in initView; if initView ran first, the header would get 0 by 0
     * layout params.
     */
    private int screenWidth;
    private int headerHeight;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        screenWidth = AppUtils.getScreenWidth(appContext.getApplicationContext());
        headerHeight = appContext.getResources().getDimensionPixelSize(R.dimen.news_worldcup_header_height);
    }

    @Override
    protected void initView() {
        // header is null until markPageStart inflates it, so this must come before setLayoutParams
        // below.
        markPageStart();
        super.initView();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, headerHeight);
        header.setLayoutParams(lp);
    }

    @Override
    protected void refreshNews() {
        // Entries are re-read after every refresh.
        super.refreshNews();
        reportPageLeave();
    }

    private void reportPageLeave() {
        if (dataManager != null) {
            ArrayList<NewsGoldItem> items = dataManager.getGoldItems();
            // fall back to the second list when the first one is empty
            if (items == null || items.size() == 0) items = dataManager.getFallbackGoldItems();
            // A null result from both lists reaches onGoldItems, which hides the header.
            onGoldItems(items);
        }
    }

    private void markPageStart() {
        HeaderItemClickListener l = new HeaderItemClickListener(this);
        // header
        header = (ViewGroup) newInflater().inflate(R.layout.news_worldcup_header, null);
        goldIcon1Mask = (ImageView) header.findViewById(R.id.gold_icon1_mask);
        goldIcon2Mask = (ImageView) header.findViewById(R.id.gold_icon2_mask);
        goldIcon3Mask = (ImageView) header.findViewById(R.id.gold_icon3_mask);
        goldIcon4Mask = (ImageView) header.findViewById(R.id.gold_icon4_mask);
        goldIcon5Mask = (ImageView) header.findViewById(R.id.gold_icon5_mask);
		margin1 = header.findViewById(R.id.margin1);
		margin2 = header.findViewById(R.id.margin2);
		margin3 = header.findViewById(R.id.margin3);
		margin4 = header.findViewById(R.id.margin4);

        goldLayout1 = header.findViewById(R.id.gold_layout1);
        goldTitle1 = (TextView) header.findViewById(R.id.gold_title1);
        goldIcon1 = (SimpleDraweeView) header.findViewById(R.id.gold_icon1);
        // A single listener serves all five layouts and tells them apart by the NewsGoldItem in
        // each view's tag.
        goldLayout1.setOnClickListener(l);

        goldLayout2 = header.findViewById(R.id.gold_layout2);
        goldTitle2 = (TextView) header.findViewById(R.id.gold_title2);
        goldIcon2 = (SimpleDraweeView) header.findViewById(R.id.gold_icon2);
        goldLayout2.setOnClickListener(l);

        goldLayout3 = header.findViewById(R.id.gold_layout3);
        goldTitle3 = (TextView) header.findViewById(R.id.gold_title3);
        goldIcon3 = (SimpleDraweeView) header.findViewById(R.id.gold_icon3);
        goldLayout3.setOnClickListener(l);

        goldLayout4 = header.findViewById(R.id.gold_layout4);
        goldTitle4 = (TextView) header.findViewById(R.id.gold_title4);
        goldIcon4 = (SimpleDraweeView) header.findViewById(R.id.gold_icon4);
        goldLayout4.setOnClickListener(l);

        goldLayout5 = header.findViewById(R.id.gold_layout5);
        goldTitle5 = (TextView) header.findViewById(R.id.gold_title5);
        goldIcon5 = (SimpleDraweeView) header.findViewById(R.id.gold_icon5);
        goldLayout5.setOnClickListener(l);
    }

    // shows one to five entries; any other count hides the header
    @Override
    public void onGoldItems(ArrayList<NewsGoldItem> items) {
        if (items != null) {
            int size = items.size();
			if (size > 0 && size <= 5) {
				if (size > 0) {
	                bindItem(items.get(0), goldLayout1, goldTitle1, goldIcon1);
	                goldLayout1.setVisibility(View.VISIBLE);
				} else
					goldLayout1.setVisibility(View.GONE);
				// Each further slot brings the separator before it; e.g. three items show slots 1
				// to 3 with margin1 and margin2, and hide slots 4 and 5 with margin3 and margin4.
				if (size > 1) {
					bindItem(items.get(1), goldLayout2, goldTitle2, goldIcon2);
					margin1.setVisibility(View.VISIBLE);
					goldLayout2.setVisibility(View.VISIBLE);
				} else {
					margin1.setVisibility(View.GONE);
					goldLayout2.setVisibility(View.GONE);
				}
				if (size > 2) {
					bindItem(items.get(2), goldLayout3, goldTitle3, goldIcon3);
					margin2.setVisibility(View.VISIBLE);
					goldLayout3.setVisibility(View.VISIBLE);
				} else {
					margin2.setVisibility(View.GONE);
					goldLayout3.setVisibility(View.GONE);
				}
				if (size > 3) {
					bindItem(items.get(3), goldLayout4, goldTitle4, goldIcon4);
					margin3.setVisibility(View.VISIBLE);
					goldLayout4.setVisibility(View.VISIBLE);
				} else {
					margin3.setVisibility(View.GONE);
					goldLayout4.setVisibility(View.GONE);
				}
				if (size > 4) {
					bindItem(items.get(4), goldLayout5, goldTitle5, goldIcon5);
					margin4.setVisibility(View.VISIBLE);
					goldLayout5.setVisibility(View.VISIBLE);
				} else {
					margin4.setVisibility(View.GONE);
					goldLayout5.setVisibility(View.GONE);
				}
				ViewHelper.show(header);
			} else ViewHelper.hide(header);
        } else ViewHelper.hide(header);
    }

    public void bindItem(NewsGoldItem item, View layout, TextView titleView, SimpleDraweeView iconView) {
    	// When q() is false, the slot keeps its previous tag, title and icon, but onGoldItems
    	// still makes it visible.
    	if (!q()) return;
        // This tag is what HeaderItemClickListener reads on a click.
        layout.setTag(item);
        titleView.setText(item.getTitle());
	    // The icon is loaded only when m() is non-null; the title is set either way.
	    if (m() != null) {
	        FrescoImageLoader imageLoader = FrescoImageLoader.getInstance(NewsApplication.getContext());
	        imageLoader.displayImageSimple(item.getIcon(), iconView, n().getDrawable(R.drawable.worldcup_header_icon));
	    }
	}

    public void applyThemeColors(ThemeMode current) {
        // Any mode other than LIGHT takes the night branch, showing the masks over the icons.
        if (current == ThemeMode.LIGHT) {
            header.setBackgroundResource(R.drawable.worldcup_header_bg_day);
            goldIcon1Mask.setVisibility(View.GONE);
            goldIcon2Mask.setVisibility(View.GONE);
            goldIcon3Mask.setVisibility(View.GONE);
            goldIcon4Mask.setVisibility(View.GONE);
            goldIcon5Mask.setVisibility(View.GONE);

            goldTitle1.setTextColor(n().getColor(R.color.day_worldcup_header_txt));
            goldTitle2.setTextColor(n().getColor(R.color.day_worldcup_header_txt));
            goldTitle3.setTextColor(n().getColor(R.color.day_worldcup_header_txt));
            goldTitle4.setTextColor(n().getColor(R.color.day_worldcup_header_txt));
            goldTitle5.setTextColor(n().getColor(R.color.day_worldcup_header_txt));
        } else {
            header.setBackgroundResource(R.drawable.worldcup_header_bg_night);
            goldIcon1Mask.setVisibility(View.VISIBLE);
            goldIcon2Mask.setVisibility(View.VISIBLE);
            goldIcon3Mask.setVisibility(View.VISIBLE);
            goldIcon4Mask.setVisibility(View.VISIBLE);
            goldIcon5Mask.setVisibility(View.VISIBLE);

            goldTitle1.setTextColor(n().getColor(R.color.night_worldcup_header_txt));
            goldTitle2.setTextColor(n().getColor(R.color.night_worldcup_header_txt));
            goldTitle3.setTextColor(n().getColor(R.color.night_worldcup_header_txt));
            goldTitle4.setTextColor(n().getColor(R.color.night_worldcup_header_txt));
            goldTitle5.setTextColor(n().getColor(R.color.night_worldcup_header_txt));
        }
	}

    @Override
    public void onThemeChanged(ThemeMode current) {
        // The header colours are applied before the base class handles the theme change.
        applyThemeColors(current);
        super.onThemeChanged(current);
    }
}
