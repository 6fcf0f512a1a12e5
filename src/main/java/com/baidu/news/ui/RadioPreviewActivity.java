/*
 * Hosts a RadioPreviewFragment, passing it the inherited topic name and sub type together with a
 * flag that marks it as opened for preview.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.news.BaseFragmentActivity2;

public class RadioPreviewActivity extends BaseFragmentActivity2 {
    
    @Override
    protected void initViews() {
        
    }
    
    @Override
    protected Fragment createFragment() {
        Fragment f = new RadioPreviewFragment();
        Bundle b = new Bundle();
        b.putString("topic_name_radio", topicName);
        b.putString("sub_type", subType);
        // The fragment reads this flag to tell a preview launch from other launches of the same
        // fragment.
        b.putBoolean("from_preview", true);
        f.setArguments(b);
        return f;
    }
}
