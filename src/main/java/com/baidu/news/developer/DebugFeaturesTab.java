/*
 * Builds a scrollable list of section headers and buttons, each button wired to its own listener
 * object instead of one shared id-based handler. The listener fields are created during field
 * initialisation, before the constructor body, and each receives this tab. The constructor then
 * runs initLayout and loadItems in that order; loadItems adds nothing while the container is null.
 * addHeader and addButton append rows in call order, so the call order in loadItems is the order
 * on screen.
 */
package com.baidu.news.developer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.news.R;

public class DebugFeaturesTab extends FrameLayout {

    private LinearLayout container;
    /**
     * Field initialisers run before the constructor body, so every listener already exists when
     * loadItems passes it to addButton.
     */
    private OnClickListener switchOfflineListener = new ImServerDebugClickListener(this);// 交互新闻线下调试环境
    private OnClickListener switchOnlineListener = new ImServerReleaseClickListener(this);// 交互新闻线上环境
    private OnClickListener adLocalListener = new AdsLocalDataDebugClickListener(this);// 联盟广告本地环境
    private OnClickListener adOnlineListener = new AdsLocalDataReleaseClickListener(this);// 联盟广告线上环境
    private OnClickListener splashDebugListener = new CoverUrlDebugClickListener(this);// 开屏广告调试环境
    private OnClickListener splashOnlineListener = new CoverUrlReleaseClickListener(this);// 开屏广告线上环境
    private OnClickListener listPlayListener = new VideoRecycleViewDemoClickListener(this);// 视频列表播放
    private OnClickListener mutePlayListener = new VideoMuteDemoClickListener(this);// 视频静音播放
    private OnClickListener fullscreenPlayListener = new VideoFullScreenDemoClickListener(this);// 视频全屏播放
    private OnClickListener videoOfflineListener = new VideoServerDebugClickListener(this);// 视频线下环境切换
    private OnClickListener videoOnlineListener = new VideoServerReleaseClickListener(this);// 视频线上环境切换
    Context context;
    // 标题栏背景色
    public static final int HEADER_COLOR = Color.parseColor("#1bdbb8");
    
    public DebugFeaturesTab(Context context) {
        super(context);
        this.context = context;
        initLayout();
        loadItems();
    }
    
    public DebugFeaturesTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
        loadItems();
    }
    
    public DebugFeaturesTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
        loadItems();
    }
    
    /**
     * 初始化布局
     */
    private void initLayout() {
        ScrollView scrollView = new ScrollView(context);
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerPara);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container);
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    
    /**
     * 加载所有项
     */
    private void loadItems() {
        if (container == null) {
            return;
        }
        addHeader("交互新闻服务器设置");
        addButton("切换为线下调试环境", switchOfflineListener, true);
        addButton("切换为线上环境", switchOnlineListener, true);
        addHeader("联盟广告环境设置");
        addButton("切换广告本地环境", adLocalListener, true);
        addButton("切换广告线上环境", adOnlineListener, true);
        addHeader("开屏广告环境设置");
        addButton("切换开屏广告调试环境", splashDebugListener, true);
        addButton("切换开屏广告线上环境", splashOnlineListener, true);
        addHeader("视频调试页面");
        addButton("列表播放", listPlayListener, true);
        addButton("全屏播放", fullscreenPlayListener, true);
        addButton("静音播放", mutePlayListener, true);
        addHeader("视频环境设置");
        addButton("切换为线下调试环境", videoOfflineListener, true);
        addButton("切换为线上环境", videoOnlineListener, true);
        addHeader("帧率显示");
        // Unlike the others, this listener is created inline on each loadItems call rather than
        // kept in a field.
        addButton("显示帧率", new FpsOverlayClickListener(this), true);
        addHeader("往下添加更多设置");
    }
    
    /**
     * 添加按钮之前的标题
     */
    private void addHeader(String name) {
        if (name == null) {
            return;
        }
        // 标题单元格高度
        int itemHeightHeader = (int) (35 * this.getResources().getDisplayMetrics().density);
        TextView header = new TextView(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(HEADER_COLOR);
        header.setTextSize(20);
        header.setTextColor(Color.WHITE);
        header.setText(name);
        header.setPadding(10, 0, 0, 0);
        container.addView(header, LayoutParams.MATCH_PARENT, itemHeightHeader);
    }
    
    /**
     * 添加按钮项
     * @param name 按钮项名称
     * @param monitor 点击项监听器
     * @param canClick 是否可以点击
     */
    private void addButton(String name, OnClickListener monitor, boolean canClick) {
        // 普通选项单元格高度
        int itemHeight = (int) (55 * this.getResources().getDisplayMetrics().density);
        // The row height above is 55 dp in pixels. No id is set, so the listener object alone
        // decides what a tap does.
        Button button = new Button(context);
        button.setText(name);
        button.setTextColor(Color.BLACK);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setBackgroundResource(R.drawable.developer_function_item_selector);
        button.setClickable(canClick);
        button.setOnClickListener(monitor);
        container.addView(button, LayoutParams.MATCH_PARENT, itemHeight);
    }
}
