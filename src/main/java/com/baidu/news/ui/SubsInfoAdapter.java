/*
 * Binds sections and their rows into an expandable list. groups and children are parallel lists,
 * matched by index. Each child is a News or a HistoryItem, and its text and tap action depend on
 * which it is. Colors follow the reader's view mode on every bind. Taps need setActivity first.
 * The journal id set through setJournalId goes into the news detail intent.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.HistoryItem;
import com.baidu.news.model.News;
import com.baidu.news.model.SubsGroup;
import com.baidu.news.player.ReaderSettingsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The journal page's list: a group row a section (and the earlier journals last), a child row a
 * news or an earlier journal. A news opens its detail with the section's news; an earlier journal
 * opens its own page.
 */
public class SubsInfoAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final String sourceId;
    private final String sourceName;
    private final List<SubsGroup> groups;
    /**
     * The row lists of the groups, with index i belonging to group i. A row is a News or a
     * HistoryItem. Other objects show no text and do nothing on a tap.
     */
    private final List<List<Object>> children;
    /**
     * While this is null, taps on rows do nothing.
     */
    private Activity activity;
    private String journalId;

    public SubsInfoAdapter(Context context, String sourceId, String sourceName, List<SubsGroup> groups,
                           List<List<Object>> children) {
        this.context = context;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.groups = groups;
        this.children = children;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no row list at its index has no rows, rather than throwing.
        return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and not stable (hasStableIds is false), so the list does not
        // rely on them across data changes.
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subs_info_group_item, parent, false);
        }
        SubsGroup group = groups.get(groupPosition);
        TextView title = (TextView) convertView.findViewById(R.id.subs_info_group_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.subs_info_group_subtitle);
        title.setText(group.title);
        subtitle.setText(group.subtitle);
        // An empty or null subtitle removes the subtitle view from the layout instead of leaving a
        // blank line.
        subtitle.setVisibility(TextUtils.isEmpty(group.subtitle) ? View.GONE : View.VISIBLE);
        // The theme is read on every bind, so a redraw after a theme change recolors rows that are
        // reused.
        boolean light = ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT;
        title.setTextColor(context.getResources().getColor(
                light ? R.color.info_list_title_normal_color : R.color.info_list_title_normal_color_night));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subs_info_child_item, parent, false);
        }
        // The item is held in a final local so the click listener below opens the row that was
        // bound.
        final Object item = getChild(groupPosition, childPosition);
        TextView title = (TextView) convertView.findViewById(R.id.subs_info_child_title);
        TextView info = (TextView) convertView.findViewById(R.id.subs_info_child_info);
        if (item instanceof News) {
            title.setText(((News) item).title);
            info.setText(((News) item).site);
        } else if (item instanceof HistoryItem) {
            String date = ((HistoryItem) item).date;
            // An earlier journal with no date shows its journal id instead.
            title.setText(TextUtils.isEmpty(date) ? ((HistoryItem) item).journalId : formatDate(date));
            info.setText(sourceName);
        }
        boolean light = ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT;
        title.setTextColor(context.getResources().getColor(
                light ? R.color.info_list_title_normal_color : R.color.info_list_title_normal_color_night));
        info.setTextColor(context.getResources().getColor(
                light ? R.color.info_list_abs_normal_color : R.color.info_list_abs_normal_color_night));
        // A new listener is set on every bind, replacing the one left on a reused view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(groupPosition, item);
            }
        });
        return convertView;
    }

    private String formatDate(String date) {
        // Builds a new JournalController on each call, just to format the date.
        return new JournalController(context, null, sourceName).formatDate(date);
    }

    private void open(int groupPosition, Object item) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (item instanceof News) {
            // The detail page gets only the News rows of the tapped group, so the index below is
            // counted within that list. For example, rows [News a, HistoryItem h, News b] give [a,
            // b], and a tap on b sends index 1.
            ArrayList<News> newsList = new ArrayList<News>();
            for (Object child : children.get(groupPosition)) {
                if (child instanceof News) {
                    newsList.add((News) child);
                }
            }
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("sid", sourceId);
            intent.putExtra("jid", journalId);
            intent.putExtra("news_list", newsList);
            // indexOf compares with equals, so the index is that of the first News in the group
            // that equals the tapped one.
            intent.putExtra("index_in_list", newsList.indexOf(item));
            intent.putExtra("news_from", 16);
            intent.putExtra("news_type", ((News) item).newsType);
        } else if (item instanceof HistoryItem) {
            intent = new Intent(activity, SubsInfoListActivity.class);
            intent.putExtra("source_id", sourceId);
            intent.putExtra("source_name", sourceName);
            intent.putExtra("journal_id", ((HistoryItem) item).journalId);
            // An earlier journal opens a new page of the same activity for its own journal id,
            // marked as coming from history.
            intent.putExtra("from_history", true);
        } else {
            return;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }
}
