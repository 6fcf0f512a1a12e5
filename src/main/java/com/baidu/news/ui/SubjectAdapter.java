/*
 * Builds an expandable list from groups (one SubjectGroup each) and childItems, a parallel list
 * whose entries are News rows or JournalColumn picture pagers. Group and row views are built fresh
 * in code. Only a ViewPager child is reused, and only when it was made for the same column object.
 * openNews does nothing until setActivity is called, and it uses subjectId and subjectTitle for
 * the opened page.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.JournalColumn;
import com.baidu.news.model.News;
import com.baidu.news.model.SubjectGroup;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The subject list: one group a column (its name; the first also shows the subject summary when the
 * list has no header), one row a news of a text column, and one picture pager for a picture or video
 * column. Tapping a news opens it like the header does.
 */
public class SubjectAdapter extends BaseExpandableListAdapter {

    private Context context;
    private String subjectId;
    private String subjectTitle;
    private List<SubjectGroup> groups;
    /**
     * childItems.get(i) holds the children of groups.get(i). It may be shorter than groups, and
     * groups past its end then have no children.
     */
    private List<List<Object>> childItems;
    /**
     * A pager is added when created and removed when its view is recycled for another item.
     */
    private List<ViewPager> viewPagerList = new ArrayList<ViewPager>();
    private Activity activity;
    private boolean hasHeader = false;

    public SubjectAdapter(Context context, String subjectId, String subjectTitle,
                          List<SubjectGroup> groups, List<List<Object>> childItems) {
        this.context = context;
        this.subjectId = subjectId;
        this.subjectTitle = subjectTitle;
        this.groups = groups;
        this.childItems = childItems;
    }

    /** The picture pagers in use; the list object stays the same as pagers are made and dropped. */
    public List<ViewPager> getViewPagerList() {
        return viewPagerList;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in childItems counts zero children instead of throwing.
        return groupPosition < childItems.size() ? childItems.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returning false tells the list not to rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so clicks reach them; news rows and pager pages also carry their
        // own click listeners.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored for groups: each call builds a new LinearLayout, so no view is
        // shared between groups.
        SubjectGroup group = groups.get(groupPosition);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The summary appears only above the first group, only when the list has no header, and
        // only when it is not empty.
        if (groupPosition == 0 && !hasHeader && !TextUtils.isEmpty(group.subjectSummary)) {
            TextView summary = new TextView(context);
            summary.setText(group.subjectSummary);
            summary.setTextColor(context.getResources().getColor(R.color.subject_header_summary_color));
            layout.addView(summary);
        }
        TextView name = new TextView(context);
        name.setText(group.columnName);
        name.setTextColor(context.getResources().getColor(R.color.subject_header_title_color));
        layout.addView(name);
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Object item = getChild(groupPosition, childPosition);
        // A recycled pager is returned unchanged when its tag is this same column object, keeping
        // its current page. Any other recycled pager leaves viewPagerList and a new view is built;
        // recycled text rows are never reused.
        if (convertView instanceof ViewPager) {
            if (convertView.getTag() == item) {
                return convertView;
            }
            viewPagerList.remove(convertView);
        }
        if (item instanceof JournalColumn) {
            return createPager((JournalColumn) item);
        }
        // Children must be News or JournalColumn; anything else fails this cast.
        final News news = (News) item;
        TextView title = new TextView(context);
        title.setText(news.title);
        // The read colour is chosen when the row is built, so it changes only after the list
        // rebuilds that row.
        title.setTextColor(context.getResources().getColor(news.hasRead
                ? R.color.subject_header_readed_color : R.color.subject_header_title_color));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(news);
            }
        });
        return title;
    }

    private ViewPager createPager(final JournalColumn column) {
        ViewPager pager = new ViewPager(context);
        // The tag holds the column so getChildView can recognise a recycled pager built for it.
        pager.setTag(column);
        // The height is half the screen width, e.g. 540 px on a 1080 px wide screen.
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().widthPixels / 2));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from column.newsList on each call, so changing that list
                // requires notifying this pager adapter.
                return column.newsList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view itself, because instantiateItem returns the
                // image it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final News news = column.newsList.get(position);
                SimpleDraweeView image = new SimpleDraweeView(context);
                ArrayList<String> urls = news.getImageUrls();
                // Only the first image url is shown; a news item with no urls leaves its page
                // blank.
                if (!urls.isEmpty()) {
                    FrescoImageLoader.getInstance(context).displayImage(urls.get(0), image, null);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNews(news);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view that instantiateItem added, so removing it undoes that
                // page.
                container.removeView((View) object);
            }
        });
        viewPagerList.add(pager);
        return pager;
    }

    /** Web news opens in BrowserActivity and counts as read; other news in NewsDetailActivity. */
    private void openNews(News news) {
        // With no activity set, taps on rows and pictures do nothing.
        if (activity == null) {
            return;
        }
        Intent intent;
        if (news.isWebNews()) {
            intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("column_id", 2);
            intent.putExtra("url", news.url);
            // Only web news is marked read here, before its page is started.
            AppUtils.markRead(news);
        } else {
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("sid", subjectId);
            intent.putExtra("news_from", 10);
            intent.putExtra("news_type", news.newsType);
        }
        intent.putExtra("news", news);
        intent.putExtra("topic_name", subjectTitle);
        AppUtils.startActivitySafely(activity, intent);
        // Called after the start so the opened page slides in from the right.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }
}
