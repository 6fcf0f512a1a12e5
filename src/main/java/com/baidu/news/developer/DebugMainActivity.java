/*
 * Shows the developer screen as three tabs whose contents are views already in the activity
 * layout, plus a close button. setup must be called before any tab is added because the TabHost
 * comes from the layout and not from a tab activity. Each tab spec names a content view id, so
 * tab1 to tab3 must exist in that layout.
 */
package com.baidu.news.developer;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

import com.baidu.news.R;
import com.baidu.news.home.BaseStatActivity;

public class DebugMainActivity extends BaseStatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_main_activity);
        // 关闭按钮点击监听
        ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new FinishActivityClickListener(this));
        
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        TabHost.TabSpec tabA = tabHost.newTabSpec("基础功能").setIndicator("基础功能").setContent(R.id.tab1);
        TabHost.TabSpec tabB = tabHost.newTabSpec("基本信息").setIndicator("基本信息").setContent(R.id.tab2);
        TabHost.TabSpec tabC = tabHost.newTabSpec("业务模块").setIndicator("业务模块").setContent(R.id.tab3);
        
        // Tabs appear in the order they are added, and the first one added is selected at start.
        tabHost.addTab(tabA);
        tabHost.addTab(tabB);
        tabHost.addTab(tabC);
    }
}
