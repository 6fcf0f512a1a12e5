package com.baidu.news.deep.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner at the head of a news list: a LoopViewPager of the banner news (pictures, or titles
 * in no-picture mode) with a dot indicator, hidden while there is no banner. A click on a page
 * reports its news to the listener given to createView.
 */
public class BannerConfig {

    public interface BannerClickListener {
        void onBannerClick(News news);
    }

    private View view;

    private LoopViewPager pager;

    private ViewPagerIndicator indicator;

    private BannerClickListener listener;

    public static boolean isDayMode() {
        return ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT;
    }

    public static boolean isNoPicMode() {
        return ReaderSettingsProvider.getInstance().isNoPicMode();
    }

    public View createView(Activity activity, BannerClickListener listener) {
        this.listener = listener;
        view = LayoutInflater.from(activity).inflate(R.layout.news_banner, null);
        pager = (LoopViewPager) view.findViewById(R.id.banner_pager);
        indicator = (ViewPagerIndicator) view.findViewById(R.id.banner_indicator);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Replaces the pages; an empty list hides the banner.
     */
    public void setBannerList(List<News> list) {
        final List<News> banners = new ArrayList<News>(list);
        view.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        // Inflated without a parent, the banner has no height of its own, and the list lays a hidden
        // header out at its measured size: the pager gets the banner's height only while it shows.
        pager.getLayoutParams().height = banners.isEmpty() ? 0
                : view.getResources().getDimensionPixelSize(R.dimen.news_banner_height);
        if (banners.isEmpty()) {
            return;
        }
        pager.setAdapter(new LooperPagerAdapter(banners.size()) {
            @Override
            protected Object instantiateBannerItem(ViewGroup container, int position) {
                // Each page is a frame holding the banner view, which setupDisplayMode refills.
                FrameLayout page = new FrameLayout(container.getContext());
                int titleColor = isDayMode() ? R.color.white : R.color.info_list_title_read_color_night;
                page.addView(isNoPicMode()
                        ? pager.initNoPicBanner(banners.get(position), titleColor, 0, 0, 0, listener)
                        : pager.initHasPicBanner(banners.get(position), titleColor, 0, 0, 0, listener));
                container.addView(page);
                return page;
            }
        });
        indicator.setViewPager(pager, banners.size());
    }
}
