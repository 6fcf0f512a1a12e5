/*
 * Hosts a tab strip above a ViewPager whose pages are fragments built from a list of TabInfo
 * entries. setTabs creates the adapter and binds the titles to the strip. Selecting a page
 * notifies an optional listener and reports that tab's url to StatsManager. The adapter keeps weak
 * references to its fragments by position, and the public dispatch methods walk those references
 * to forward comment events to the comment-list or reply fragments that are still alive. Until
 * setTabs runs there is no adapter, so those dispatch methods do nothing.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.infocomment.CommentCallback;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.UserCommentFragment;
import com.baidu.news.ui.UserCommentReplyFragment;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ViewPagerIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Created by setTabs and null before that, which every dispatch method checks.
     */
    private TabFragmentAdapter pagerAdapter;
    /**
     * Shared with the adapter, which reads it for the page count and the fragment classes.
     */
    private List<TabInfo> tabs;
    private ViewGroup titleContainer;
    private OnPageSelectedListener pageListener;
    private ImageView backImage;
    private View divider; // 头部下边的线

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout without a parent and adds it as this view's only child. The back image
     * starts hidden (8 is View.GONE), and the theme is read at once from the global reader
     * settings.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View child = inflater.inflate(R.layout.common_menu_viewpager, null);
        titleContainer = (ViewGroup) child.findViewById(R.id.tab_indicator_title);
        tabLayout = (SlidingTabLayout) child.findViewById(R.id.tab_indicator_view);
        viewPager = (ViewPager) child.findViewById(R.id.viewPager);
        backImage = (ImageView) child.findViewById(R.id.img_top_bar_back);
        backImage.setVisibility(8);
        divider = child.findViewById(R.id.title_bar_divider);
        // This view listens to its own pager, so onPageSelected can notify the listener and report
        // stats.
        viewPager.setOnPageChangeListener(ViewPagerIndicatorView.this);
        addView(child);
        applyTheme();
    }

    public void setTabs(FragmentManager fm, List<TabInfo> tabs) {
        // Null or empty lists are ignored, and any previous tabs stay in place.
        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        this.tabs = tabs;
        // Each call builds a new adapter; the old adapter's fragment references go with it.
        pagerAdapter = new TabFragmentAdapter(fm);
        viewPager.setAdapter(pagerAdapter);
        // Titles follow list order, so tab i of the strip shows tabs.get(i).title.
        String[] titles = new String[this.tabs.size()];
        for (int i = 0; i < this.tabs.size(); i++) {
            titles[i] = this.tabs.get(i).title;
        }
        tabLayout.setViewPager(viewPager, titles);
        // The first tab's text starts bold.
        tabLayout.setBoldText(0);
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores any position that has no matching TabInfo.
        if (tabs == null || position >= tabs.size()) {
            return;
        }
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        // The tab's url serves as the stats key; when it is empty or null, nothing is reported.
        String info = tabs.get(position).url;
        if (!TextUtils.isEmpty(info)) {
            StatsManager.getInstance().report(info);
        }
    }

    /**
     * Needs setTabs to have run, because it casts the pager's adapter. It goes through getItem, so
     * if the weak reference was cleared it returns a newly created fragment that is not attached
     * to the pager.
     */
    public Fragment getCurrentFragment() {
        int currentPosition = viewPager.getCurrentItem();
        TabFragmentAdapter adapter = (TabFragmentAdapter) viewPager.getAdapter();
        return adapter.getItem(currentPosition);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    public void setOnPageSelectedListener(OnPageSelectedListener l) {
        pageListener = l;
    }

    public void resetView() {
    }

    /**
     * Any mode other than LIGHT gets the night colours. Nothing here calls it again, so callers
     * must invoke it after the setting changes.
     */
    public void applyTheme() {

        ThemeMode themeMode = ReaderSettingsProvider.getInstance().getViewMode();
        if (themeMode == ThemeMode.LIGHT) {
            titleContainer.setBackgroundResource(R.color.title_bar_bg_day);
            backImage.setImageResource(R.drawable.day_top_bar_back_img);
            divider.setBackgroundResource(R.color.color_f8f9fb);
            tabLayout.setIndicatorColor(getResources().getColor(R.color.day_color_main_dot));
            tabLayout.setTextSelectColor(getResources().getColor(R.color.color_313138));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_999999));
        } else {
            titleContainer.setBackgroundResource(R.color.title_bar_bg_night);
            backImage.setImageResource(R.drawable.night_top_bar_back_img);
            divider.setBackgroundResource(R.drawable.title_bar_divider_night);
            tabLayout.setIndicatorColor(getResources().getColor(R.color.night_top_bar_c6));
            tabLayout.setTextSelectColor(getResources().getColor(R.color.night_top_bar_c1));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.night_top_bar_c2));
        }

    }

    /**
     * Creates tab fragments on demand and remembers them weakly by position. The outer view can
     * reach live fragments this way without preventing their collection.
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. Entries are replaced when a page is re-created and are never
         * removed, so a referent may already be gone; get() then returns null and the instanceof
         * checks in the dispatch methods skip it.
         */
        public ConcurrentHashMap<Integer, WeakReference<Fragment>> fragmentRefs;

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new ConcurrentHashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Exceptions from the base class are printed and swallowed rather than rethrown.
            try {
                super.destroyItem(container, position, object);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment restored from saved state instead of one from
            // getItem, so the reference is recorded here as well.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                WeakReference<Fragment> fragmentRef = new WeakReference<Fragment>((Fragment) obj);
                fragmentRefs.put(position, fragmentRef);
            }
            return obj;
        }

        /**
         * Returns the cached fragment while its weak reference still holds one. Otherwise it
         * builds a new instance through the class's no-argument constructor; if reflection fails,
         * the result is null and nothing is cached.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (fragmentRefs != null) {
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    try {
                        fragment = tabs.get(position).fragmentClass.newInstance();
                    } catch (InstantiationException e) {
                        ThrowableExtension.printStackTrace(e);
                    } catch (IllegalAccessException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    return fragmentRef.get();
                }
            }
            if (fragment != null) {
                Bundle args = new Bundle();
                // Only newly created fragments get this flag; a cached fragment keeps whatever
                // arguments it already had.
                args.putBoolean("from_preview", true);
                fragment.setArguments(args);
                WeakReference<Fragment> fragmentRef = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, fragmentRef);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so all
            // pages are rebuilt.
            return POSITION_NONE;
        }

    }

    /**
     * title labels the tab, and the adapter instantiates fragmentClass, which therefore needs an
     * accessible no-argument constructor. url is the stats key reported when the tab is selected.
     */
    public static class TabInfo {

        private String title; // 标签标题
        private Class<Fragment> fragmentClass; // 视图类
        private String url; // 统计信息

        public TabInfo(String title, Class fragmentClass, String url) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.url = url;
        }
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * The back image starts hidden in initView, so this listener fires only once something makes
     * the image visible.
     */
    public void setCloseOnClickListener(View.OnClickListener listener) {
        backImage.setOnClickListener(listener);
    }

    /**
     * 更新tab的视图
     * 
     * @param type 类型：1 列表， 2 回复
     */
    public void refreshTabFragments(int type) {
        // Visits every live fragment, not just the first. Type 1 empties comment-list fragments,
        // type 2 empties reply fragments, and other types change nothing.
        if (pagerAdapter != null && pagerAdapter.fragmentRefs != null) {
            Collection<WeakReference<Fragment>> refs = pagerAdapter.fragmentRefs.values();
            for (WeakReference<Fragment> r : refs) {
                Fragment fragment = r.get();
                if (fragment instanceof UserCommentFragment) {
                    if (type == 1) {
                        ((UserCommentFragment) fragment).showEmptyLayout();
                    }
                } else if (fragment instanceof UserCommentReplyFragment) {
                    if (type == 2) {
                        ((UserCommentReplyFragment) fragment).showEmptyLayout();
                    }
                }
            }
        }
    }

    /**
     * 将新发表的评论分发至各视图
     * 
     * @param type 类型：1 列表， 2 回复
     */
    public void dispatchPageData(NewsComment2 comment, int type, CommentCallback callback) {
        if (pagerAdapter != null && pagerAdapter.fragmentRefs != null) {
            Collection<WeakReference<Fragment>> refs = pagerAdapter.fragmentRefs.values();
            for (WeakReference<Fragment> r : refs) {
                Fragment fragment = r.get();
                // Type 1 removes the comment from every comment-list fragment and type 2 from
                // every reply fragment, passing the same callback to each match.
                switch (type) {
                    case 1:// 评论列表
                        if (fragment instanceof UserCommentFragment) {
                            ((UserCommentFragment) fragment).deleteComment(comment, callback);
                        }
                        break;
                    case 2: // 评论回复
                        if (fragment instanceof UserCommentReplyFragment) {
                            ((UserCommentReplyFragment) fragment).deleteComment(comment, callback);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 更新我点赞的回复视图
     */
    public void updateFragmentData(NewsComment2 comment, int type) {
        if (pagerAdapter != null && pagerAdapter.fragmentRefs != null) {

            // Does nothing unless the comment, its news and its reply are all set, because their
            // ids are passed on.
            if (comment != null && comment.news != null && comment.reply != null) {
                Collection<WeakReference<Fragment>> refs = pagerAdapter.fragmentRefs.values();
                for (WeakReference<Fragment> r : refs) {
                    Fragment fragment = r.get();
                    if (fragment instanceof UserCommentReplyFragment) {
                        ((UserCommentReplyFragment) fragment).reportComment(comment.news.newsId, comment.reply.commentId, type,
                                comment.news.getDetailType());
                        // Only the first reply fragment found in the map's iteration order is
                        // told; the loop stops there.
                        break;
                    }
                }
            }

        }
    }

    /**
     * 弹出评论输入框
     * 
     * @param comment 点赞评论
     */
    public void showReplyInput(NewsComment2 comment) {
        // Forwards to the first live reply fragment only; if there is none, the call is dropped
        // without notice.
        if (pagerAdapter != null && pagerAdapter.fragmentRefs != null) {
            Collection<WeakReference<Fragment>> refs = pagerAdapter.fragmentRefs.values();
            for (WeakReference<Fragment> r : refs) {
                Fragment fragment = r.get();
                if (fragment instanceof UserCommentReplyFragment) {
                    ((UserCommentReplyFragment) fragment).openReplyInput(comment);
                    break;
                }
            }
        }
    }


    /**
     * 分发评论回复结果
     * 
     * @param requestCode 请求码
     * @param resultCode 状态码
     * @param data intent附加数据
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the first live reply fragment only; comment-list fragments never
        // receive it.
        if (pagerAdapter != null && pagerAdapter.fragmentRefs != null) {
            Collection<WeakReference<Fragment>> refs = pagerAdapter.fragmentRefs.values();
            for (WeakReference<Fragment> r : refs) {
                Fragment fragment = r.get();
                if (fragment instanceof UserCommentReplyFragment) {
                    ((UserCommentReplyFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        }
    }

}
