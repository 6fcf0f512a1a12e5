/*
 * Toggles a section on each tap of its title. The activity passed in is not used.
 */
package com.baidu.news.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A tap on a section's title opens or closes the section.
 */
class SubsGroupClickListener implements ExpandableListView.OnGroupClickListener {

    SubsGroupClickListener(SubsInfoListActivity activity) {
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
        // Returning true tells the list the tap is handled, so its own expand or collapse does not
        // run on top of this toggle.
        return true;
    }
}
