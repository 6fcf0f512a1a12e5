/*
 * Shows a read-only list of app, device, location, account and push details in sections, and opens
 * a dialog for a tapped row. Each constructor attaches a SectionListLayout and then fills it, so
 * every value is read once, at construction, and not refreshed later. getAllInfo builds one list
 * per section in a map keyed by section title; loadInfoData sorts those titles and flattens them
 * into header and row items for the list. Taps come back through onSectionItemClick because this
 * tab registers itself as the list's listener.
 */
package com.baidu.news.developer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.android.common.util.DeviceId;
import com.baidu.android.pushservice.PushManager;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.developer.SectionListLayout.SectionItem;
import com.baidu.news.developer.SectionListLayout.SectionItemClickListener;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.ui.LocationController;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class DebugBasicInfoTab extends FrameLayout implements SectionItemClickListener {
    
    private Context context;
    private SectionListLayout sectionList;

    public DebugBasicInfoTab(Context context) {
        super(context);
        this.context = context;
        // The list view and its listener must exist before loadInfoData hands it data.
        initSectionList();
        loadInfoData();
    }

    public DebugBasicInfoTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSectionList();
        loadInfoData();
    }
    
    public DebugBasicInfoTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSectionList();
        loadInfoData();
    }
    
    private void initSectionList() {
        sectionList = new SectionListLayout(context);
        // 绑定点击监听器
        sectionList.setOnSectionListViewListener(this);
        addView(sectionList);
    }
    
    private void loadInfoData() {
        ArrayList<SectionItem> items = new ArrayList<SectionItem>();
        HashMap<String, List<InfoItem>> infoList = getAllInfo();
        // HashMap key order is unspecified, so the keys are copied and sorted; the letter prefixes
        // make the sort come out A- through E-.
        List<String> sectionNames = new ArrayList<String>(infoList.keySet());
        Collections.sort(sectionNames);
        for (int i = 0; i < sectionNames.size(); i++) {
            String sectionName = sectionNames.get(i);
            List<InfoItem> sectionItems = infoList.get(sectionName);
            // 添加section标题项
            SectionItem headerItem = new SectionItem();
            headerItem.rightText = "";
            headerItem.isHeader = true;
            headerItem.title = sectionName;
            items.add(headerItem);
            // 添加section子项
            for (int j = 0; j < sectionItems.size(); j++) {
                InfoItem info = sectionItems.get(j);
                SectionItem item = new SectionItem();
                item.leftText = info.label;
                item.rightText = info.value;
                item.isHeader = false;
                // Child rows also carry their section name as title; a null value, such as a
                // missing IP address, is passed through unchanged.
                item.title = sectionName;
                items.add(item);
            }                
        }
        sectionList.setData(items);
    }
    
    /**
     * 获得所有的数据项
     */
    private HashMap<String, List<InfoItem>> getAllInfo()  {
        // To add a section, put a new key here; where it appears depends on the key's sort order
        // in loadInfoData, not on insertion order.
        HashMap<String, List<InfoItem>> infoList = new HashMap<String, List<InfoItem>>();
        infoList.put("A-应用信息", getAppInfo());
        infoList.put("B-设备信息", getDeviceInfo());
        infoList.put("C-定位信息", getLocationInfo());
        infoList.put("D-帐号信息", getAccountInfoData());
        infoList.put("E-Push代理状态", getPushProxyStatus());
        return infoList;
    }
    
    /**
     * 获得应用信息数据项部分
     */
    private List<InfoItem> getAppInfo() {
        List<InfoItem> infoList = new ArrayList<InfoItem>();
        try {
            PackageManager manager = context.getPackageManager();
            // If this lookup throws, none of the rows below are added, and the section shows only
            // its header.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            infoList.add(new InfoItem("包名：", context.getPackageName()));
            infoList.add(new InfoItem("版本信息：", info.versionName));
            // Build type and build time are fixed strings in the code, not read at run time.
            infoList.add(new InfoItem("编译类型：", "release"));
            infoList.add(new InfoItem("编译时间：", "2019-12-27:15:12:33"));
            // versionCode is an int joined to a suffix, so 120 shows as '120(version code)'.
            infoList.add(new InfoItem("版本代码：", info.versionCode + "(version code)"));
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return infoList;
    }
    
    /**
     * 获得设备信息数据项部分
     */
    private List<InfoItem> getDeviceInfo() {
        List<InfoItem> infoList = new ArrayList<InfoItem>();
        
        int swidth = AppUtils.getScreenWidth(context);
        int sheight = AppUtils.getScreenHeight(context);
        float density = AppUtils.getScreenDensity(context);
        String deviceId = AppUtils.getDeviceId(context);
        String cuid = AppUtils.getCuid(context);
        
        infoList.add(new InfoItem("CUID：", cuid));
        infoList.add(new InfoItem("DeviceId：", deviceId));
        infoList.add(new InfoItem("IMEI：", DeviceId.getIMEI(context)));
        
        // For example, a 1080 by 1920 screen shows as '1080x1920'.
        infoList.add(new InfoItem("屏幕像素：", swidth + "x" + sheight));
        infoList.add(new InfoItem("屏幕密度：", String.valueOf(density)));
        infoList.add(new InfoItem("SDK版本：", String.valueOf(android.os.Build.VERSION.SDK_INT)));
        // May be null when no non-loopback IPv4 address is found.
        infoList.add(new InfoItem("I P 地址：", getLocalIpAddress()));
        infoList.add(new InfoItem("系统版本：", android.os.Build.VERSION.RELEASE));
        infoList.add(new InfoItem("制造厂商：", android.os.Build.MANUFACTURER));
        infoList.add(new InfoItem("手机型号：", android.os.Build.MODEL));
        return infoList;
    }
    
    private List<InfoItem> getLocationInfo() {
        List<InfoItem> infoList = new ArrayList<InfoItem>();
        String locationInfo = LocationController.getInstance().buildLocationJson();
        infoList.add(new InfoItem("location: ", locationInfo));
        return infoList;
    }
    
    private List<InfoItem> getAccountInfoData() {
        List<InfoItem> infoList = new ArrayList<InfoItem>();
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        // Counts as logged in only when an account exists and its bduss field is non-empty; that
        // field's value is then shown as its own row.
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            infoList.add(new InfoItem("账户状态：", "已登录"));
            infoList.add(new InfoItem("bduss：", account.bduss));
        } else {
            infoList.add(new InfoItem("账户状态：", "未登录"));
        }
        return infoList;
    }
    
    public static String getLocalIpAddress() {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first
            // match, so with several networks up the result depends on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    String ipToShow = inetAddress.getHostAddress();
                    // Loopback addresses and any address that is not IPv4 text are skipped.
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ipToShow)) {
                        return ipToShow;
                    }
                }
            }
        } catch (SocketException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Null when nothing matches or the interfaces cannot be listed.
        return null;
    }
    
    private List<InfoItem> getPushProxyStatus() {
        List<InfoItem> infoList = new ArrayList<InfoItem>();
        // Bind types 0 to 3 map to fixed labels; any other value keeps the unknown-mode text.
        int bindType = PushManager.getBindType(context);
        String typeStatus = "未知模式";
        if (bindType == 0) {
            typeStatus = "未绑定";
        } else if (bindType == 1) {
            typeStatus = "原有模式";
        } else if (bindType == 2) {
            typeStatus = "华为代理";
        } else if (bindType == 3) {
            typeStatus = "小米代理";
        }
        infoList.add(new InfoItem("代理状态：", typeStatus));
        return infoList;
    }
    
    /**
     * Section数据项对象
     *
     */
    private class InfoItem {
        /** 数据项左侧标签文本 */
        public String label;
        /** 数据项右侧数据文本 */
        public String value;
        
        /**
         * 构造函数
         * @param label 标签文本
         * @param value 数据文本
         */
        public InfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    @Override
    public void onSectionItemClick(SectionItem item, int position) {
        if (item == null) {
            return;
        }
        // The brackets form a character class, so ASCII colons, full-width colons and '|' are all
        // removed; 'CUID：' becomes 'CUID', while inner spaces in a label stay.
        String title = item.leftText.replaceAll("[:|：]", "");
        final String content = item.rightText;
        
        // The positive button only closes the dialog; the negative button hands the row's content
        // to ClipboardCopyListener, which is why content is final.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null)
                .setNegativeButton("复制", new ClipboardCopyListener(this, content));
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
