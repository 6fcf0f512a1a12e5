/*
 * Base for pager fragments. Subclasses supply selection, loading and refresh, and onCreate reads
 * their navigation type.
 */
package com.baidu.news.ui;

import android.os.Bundle;

public abstract class NavigationFragment extends BaseFragment {

    public String naviType;
    
    protected abstract void onSelectedChanged(boolean selected);
    
    public abstract void loadData();

    public abstract void refreshList();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if(arg != null) {
            // If the key is absent, naviType becomes an empty string; with no arguments at all it
            // stays null.
            naviType = arg.getString("key_navi_type", "");
        }
        
    }
    
    
}
