/*
 * Acts as a floating group header for an expandable list. On each scroll it checks the first
 * visible row and the row after it, and shows the first row's group title unless the header should
 * step aside. The list must be an ExpandableListView with a
 * SearchTopicNewActivity.TopicSearchAdapter, since both are cast unchecked.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.news.ui.SearchTopicNewActivity;

public class GroupHeaderIndicator extends TextView implements AbsListView.OnScrollListener {

    public GroupHeaderIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        //no implementation
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        ExpandableListView mylist = (ExpandableListView) view;
        long expPos = mylist.getExpandableListPosition(firstVisibleItem);
        int groupPos = ExpandableListView.getPackedPositionGroup(expPos);
        int childPos = ExpandableListView.getPackedPositionChild(expPos);

        // A child index of -1 marks a group row, so this shows whether a new group header is about
        // to reach the top.
        expPos = mylist.getExpandableListPosition(firstVisibleItem + 1);
        int childPosFuture = ExpandableListView.getPackedPositionChild(expPos);

        SearchTopicNewActivity.TopicSearchAdapter adapter = (SearchTopicNewActivity.TopicSearchAdapter)mylist.getExpandableListAdapter();

        // Stays empty when the first visible position maps to no group.
        String title = "";
        if (groupPos > -1) {
            title = adapter.getGroup(groupPos).toString();
        }

        if (childPos == -1 && childPosFuture == -1) { //in process of removing header
            this.setVisibility(View.GONE);
        } else if (childPosFuture == -1 && childPos >= 0) { // currently on last child
            this.setVisibility(View.GONE);
        } else  {
            this.setVisibility(View.VISIBLE);
            this.setText(title);
            this.postInvalidate();
        }
    }
}
