/*
 * Contract for showing or hiding a refresh bar for a given scroll type and for setting its click
 * listener.
 */
package com.baidu.news.ui.template;

import android.view.View;

public interface RefreshBarView2 {
    
    void setRefreshBarState(boolean visible, int scrollType);
    
    void setRefreshBarClickListener(View.OnClickListener ocl);

}
