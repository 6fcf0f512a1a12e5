package com.baidu.news.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A tap on a section's title opens or closes the section.
 */
class SubsGroupClickListener implements ExpandableListView.OnGroupClickListener {

    private final SubsInfoListActivity activity;

    SubsGroupClickListener(SubsInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
        return true;
    }
}
