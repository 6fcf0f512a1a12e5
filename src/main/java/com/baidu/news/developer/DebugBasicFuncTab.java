/*
 * Builds a scrollable developer panel of section headers and buttons, and sends every tap to one
 * click handler that picks the action by view id. The constructor calls initLayout first to create
 * the vertical container inside a ScrollView, then loadItems to fill it; loadItems returns early
 * while the container is null, so that order matters. Each numeric id is set in addButton or
 * addRemoteCheckBox and matched again in onClick, so the two places must stay in step. Each choice
 * is written through DebugConfig's shared preferences and then confirmed to the user with a
 * message or toast.
 */
package com.baidu.news.developer;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.AppDataCleaner;
import com.baidu.common.file.FileUtil;
import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

/**
 * Debug模式基础功能Tab页面
 * 包括缓存清理、服务器环境配置、前端环境配置、前端远程调试等功能
 */
public class DebugBasicFuncTab extends FrameLayout implements View.OnClickListener {

    /**
     * Kept after construction so later steps, including onClick's EditText and AlertDialog, can
     * build views with it.
     */
    private Context context;
    /**
     * Every header and row is appended here in call order; null until initLayout runs.
     */
    private LinearLayout container;
    // 标题栏背景色
    public static final int HEADER_COLOR = Color.parseColor("#1bdbb8");

    public DebugBasicFuncTab(Context context) {
        this(context, null);
    }

    public DebugBasicFuncTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugBasicFuncTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // initLayout must come first, because loadItems adds nothing while the container is still
        // null.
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
        // The ScrollView holds only this one child, so all rows go into the container and not into
        // the ScrollView.
        scrollView.addView(container);
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    
    /**
     * 加载所有项
     */
    private void loadItems() {
        // Guard for the case where the container was never created; no rows are added then.
        if (container == null) {
            return;
        }
        // 缓存清理
        addHeader("基础数据清理(文件缓存/图片缓存/DB)");
        // The number passed here is the key onClick compares against. The ids are not in display
        // order: the first QA variant uses 15 and the preview entry uses 13.
        addButton("清理缓存", 1, true);
        // 服务器全局环境配置
        addHeader("服务器全局环境配置 (" + DebugConfig.getServerConfig() + ")");
        addButton("线上环境", 2, true);
        addButton("QA环境", 3, true);
        addButton("QA(李明)环境", 15, true);
        addButton("QA(赵强)环境", 12, true);
        addButton("RD(孙杰)环境", 14, true);
        addButton("RD(周涛)环境", 6, true);
        addButton("RD(吴斌)环境", 10, true);
        addButton("RD(郑浩)环境", 11, true);
        addButton("预览机环境", 13, true);
        addButton("从本地文件中读取配置", 4, true);
        // 前端环境配置
        addHeader("前端环境配置");
        addButton("前端地址由本地输入", 8, true);
        addButton("前端只使用本地模板", 9, true);
        addButton("前端地址恢复默认", 7, true);
        // 前端调试配置
        addHeader("前端调试配置");
        // Id 5 is placed on the CheckBox itself, not its row, so onClick runs only for taps on the
        // box.
        addRemoteCheckBox("远程调试WebView\nchrome://inspect", 5, true);
        addHeader("往下添加更多设置");
    }

    /**
     * 添加带背景色的标题项
     * @param name 标题项名称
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
        // Padding is given in raw pixels, not dp, so it looks smaller on denser screens.
        header.setPadding(10, 0, 0, 0);
        container.addView(header, LayoutParams.MATCH_PARENT, itemHeightHeader);
    }

    /**
     * 添加按钮项
     * @param name 按钮项名称
     * @param id 按钮项ID
     * @param canClick 是否可以点击
     */
    private void addButton(String name, int id, boolean canClick) {
        // 普通选项单元格高度
        int itemHeight = (int) (55 * this.getResources().getDisplayMetrics().density);
        // The row height above is 55 dp in pixels; at density 3.0 that is 165 px.
        Button button = new Button(context);
        // This literal id is the only thing onClick uses to choose the action.
        button.setId(id);
        button.setText(name);
        button.setTextColor(Color.BLACK);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setBackgroundResource(R.drawable.developer_function_item_selector);
        button.setClickable(canClick);
        button.setOnClickListener(this);
        container.addView(button, LayoutParams.MATCH_PARENT, itemHeight);
    }
    
    private void addRemoteCheckBox(String name, int id, boolean canClick) {
        // 普通选项单元格高度
        int itemHeight = (int) (55 * this.getResources().getDisplayMetrics().density);
        // Inflated with a null parent, so the XML root's layout params are not applied; width and
        // height come from the addView call below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.debug_item_fe_remote, null);
        TextView titleTxt = (TextView) itemView.findViewById(R.id.debug_fe_remote_title);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.debug_fe_remote_check_box);
        
        titleTxt.setText(name);
        titleTxt.setTextColor(Color.BLACK);
        titleTxt.setTextSize(16);
        checkBox.setId(id);
        // The initial state mirrors the stored flag, so the box shows the last saved choice each
        // time the tab is built.
        checkBox.setChecked(DebugConfig.isFeRemoteEnabled());
        checkBox.setClickable(canClick);
        checkBox.setOnClickListener(this);
        container.addView(itemView, LayoutParams.MATCH_PARENT, itemHeight);
    }

    /**
     * 项点击时的监听
     */
    @Override
    public void onClick(View v) {
        // An id that matches no branch leaves settings untouched and shows nothing.
        int id = v.getId();
        if (id == 1) {
            // 清理缓存
            clearAppData();
        } else if (id == 2) {
            // 服务器-线上环境
            DebugConfig.setServerConfig("release");
            // Each server branch stores a config name through DebugConfig.setServerConfig, which
            // also calls ServerConfig.initEnvironment, and only then shows the confirmation.
            AppUtils.showMessage((Object) "已经设置为release环境!");
        } else if (id == 3) {
            // 服务器-QA环境
            DebugConfig.setServerConfig("qa");
            AppUtils.showMessage((Object) "已经设置为qa环境!");
        } else if (id == 15) {
            // 服务器-QA环境-李明
            DebugConfig.setServerConfig("qa_liming");
            AppUtils.showMessage((Object) "已经设置为qa环境-李明!");
        } else if (id == 12) {
            // 服务器-QA环境-赵强
            DebugConfig.setServerConfig("qa2");
            AppUtils.showMessage((Object) "已经设置为qa环境-赵强!");
        } else if (id == 14) {
            // 服务器-RD环境-孙杰
            DebugConfig.setServerConfig("sunjie");
            AppUtils.showMessage((Object) "已经设置为RD(孙杰)环境!");
        } else if (id == 6) {
            // 服务器-RD环境-周涛
            DebugConfig.setServerConfig("rd");
            AppUtils.showMessage((Object) "已经设置为RD(周涛)环境!");
        } else if (id == 10) {
            // 服务器-RD环境-吴斌
            DebugConfig.setServerConfig("rd2");
            AppUtils.showMessage((Object) "已经设置为RD(吴斌)环境!");
        } else if (id == 11) {
            // 服务器-RD环境-郑浩
            DebugConfig.setServerConfig("rd3");
            AppUtils.showMessage((Object) "已经设置为RD(郑浩)环境!");
        } else if (id == 13) {
            // 服务器-预览机环境
            DebugConfig.setServerConfig("yulanji");
            AppUtils.showMessage((Object) "已经设置为预览机环境!");
        } else if (id == 4) {
            // 服务器-从本地文件读取配置
            DebugConfig.setServerConfig("file");
            // The 'file' choice only records the mode; the message tells the user the settings
            // file must already be on external storage.
            AppUtils.showMessage((Object) "已经设置为从/sdcard/server.ini文件中读取（需放入对应文件");
        } else if (id == 5) {
            // 前端远程调试WebView
            boolean isChecked = false;
            // The box has already toggled when the click arrives, so this reads the new state; if
            // the view is not a CheckBox, the flag is stored as false.
            if (v instanceof CheckBox)  {
                isChecked = ((CheckBox)v).isChecked();
            }
            DebugConfig.setFeRemote(isChecked);
        } else if (id == 8) {
            // 前端地址使用本地输入
            // 指定前端地址，输入弹窗
            final EditText editText = new EditText(context);
            editText.setHint("172.24.200.243");
            // 历史地址记录
            String lastAddress = DebugConfig.getFeInputAddress();
            if (!TextUtils.isEmpty(lastAddress)) {
                editText.setText(lastAddress);
            }
            // 输入框
            new AlertDialog.Builder(context).setTitle("指定前端地址(只用输入ip，例如：172.24.200.243）").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
                    .setPositiveButton("确定", new ServerAddressConfirmListener(this, editText))
                    .setNegativeButton("取消", null).show();
        } else if (id == 7) {
            // 前端地址恢复默认
            DebugConfig.setFeConfig("default");
            // The toast uses the application instance as its context, not this view's context.
            Toast.makeText(NewsApplication.getInstance(), "前端环境已恢复成默认！", Toast.LENGTH_LONG).show();
        } else if (id == 9) {
            // 前端使用本地模板
            DebugConfig.setFeConfig("local");
            Toast.makeText(NewsApplication.getInstance(), "已经设置为仅使用本地默认模板", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 清理应用数据
     */
    private void clearAppData() {
        // On SDK 10 and above, the package manager's clear command runs in a separate process for
        // this package and wipes all of its data; if the process cannot start, the error is only
        // printed.
        if (Build.VERSION.SDK_INT >= 10) {
            // SDK 10及以上通过pm clear清除应用数据
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("pm clear " + context.getPackageName());
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                // The value is the app's data directory path, and that whole directory is deleted.
                String packageName = context.getApplicationInfo().dataDir;
                FileUtil.deleteFile(new File(packageName));
            } catch (Exception ex) {
                // A failed delete is only logged, and the method goes on to AppDataCleaner.clean
                // either way.
                LogUtil.logLong("DebugBasicFuncTab", ex.getMessage());
            }
            AppDataCleaner.clean(context);
        }
    }
}
