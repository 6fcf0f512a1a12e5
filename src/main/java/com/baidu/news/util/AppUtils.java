/*
 * Static helpers shared across the app: they read device, network and package facts, convert
 * screen units, open screens with their slide transitions, open the UfoSDK feedback pages, store
 * preference strings, fill the read, collected and liked flags of news items from their stores,
 * format counts, prices and times, copy and read files, and compress or encrypt text. Device
 * identifiers (device id, cuid and the imei-and-MAC id) are fetched on first request and kept in
 * static fields once obtained, for the rest of the process. A bounded map of weak activity
 * references is created by the first addActivity call and finishes the oldest screen once it is
 * full. Nothing here is synchronized.
 */
package com.baidu.news.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.baidu.android.common.util.CommonParam;
import com.baidu.android.common.util.DeviceId;
import com.baidu.common.CipherUtil;
import com.baidu.common.LogUtil;
import com.baidu.common.ui.tips.TipsHelper;
import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkType;
import com.baidu.network.state.UserSession;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.activity.LoginActivity;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.ui.AttentionHomeActivity;
import com.baidu.news.attention.ui.SearchAttentionActivity;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.like.LikeStoreProvider;
import com.baidu.news.model.Banner;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.ui.IndexActivity;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.ui.SubjectActivity;
import com.baidu.ufosdk.PostResultListener;
import com.baidu.ufosdk.UfoSDK;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.util.EncodingUtils;

public class AppUtils {
	
	public static String emptyText = "";

	private static boolean initialized;

	/**
	 * Cached result of DeviceId.getDeviceID, filled by getDeviceId; null means it has not been
	 * obtained yet.
	 */
	private static String deviceId = null;

	/**
	 * Cached CUID from CommonParam; it stays null when that call throws NullPointerException, so
	 * the next getCuid call asks again.
	 */
	private static String cuid = null;

	/**
	 * Cached "imei_mac" string built by getDeviceMacId; once set it is returned as it is, even
	 * when the MAC part could not be read the first time.
	 */
	private static String deviceMacId = null;
	
	/**
	 * Adds a comma after every id, so the result ends in one: ids a and b give "a,b,". A null or
	 * empty list gives the empty string.
	 */
	public static String joinSubscribedIds() {
		ArrayList<String> ids = ReaderSettingsProvider.getInstance().getSubscribedIds();
		String idString = "";
		if (ids != null && ids.size() > 0) {
			for (String id : ids) {
				idString += (id + ",");
			}

		}
		return idString;
	}
    
    public static void handleMessage(Message msg) {
    }
    
    public static void onView(View view) {
    }

    /** Drops the backgrounds of a view tree that is going away, so that it holds no pictures. */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        // The background is cleared before recursing, so every view in the tree loses its
        // drawable, groups as well as leaves.
        view.setBackgroundDrawable(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }
    
    /**
     * host must be a full URL with a scheme, because new URL throws MalformedURLException for a
     * bare host name. The host is lowercased before the test, so a host made of a name plus the
     * suffix below gives that name in lower case; a host without the suffix gives "".
     */
    public static String getBaijiaSubdomain(String host) throws MalformedURLException {
    	URL url = new URL(host);
    	String raw = url.getHost().toLowerCase();
    	if (raw.contains(".column.portal.example")) {
    		return raw.substring(0, raw.indexOf(".column.portal.example"));
    	}
    	return "";
    }
    
    /**
     * The shorter side in pixels, whatever the orientation, since it takes the smaller of the
     * current width and height.
     */
    public static int getMinScreenSize( Context context ) {
        return Math.min( getScreenWidth( context ), getScreenHeight( context ) );
    }
    
    /**
     * Reads a string from the application's manifest meta-data. It gives null when the context or
     * key is null, the bundle is absent, the key is missing, or the package cannot be found (that
     * case is logged). Bundle.getString also gives null when the value under the key is not a
     * String, such as a number.
     */
    public static String getMetaData(Context context, String metaDataKey) {
        if (context == null || metaDataKey == null) {
            return null;
        }
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (appInfo != null) {
                metaData = appInfo.metaData;
            }
            if (metaData != null) {
                value = metaData.getString(metaDataKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logLong("Utils", "NameNotFoundException: " + e.getMessage());
        }
        return value;
    }
    
    public static void startSmartNews(Context context) {
    	// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
    	// the application; without it the platform throws for such a context.
    	Intent intent = new Intent(context,SmartNewsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    
    /**
     * Treats the input as an amount in hundredths, divides by 100 and rounds half up to two places
     * behind the yuan sign: "1999" gives "￥19.99", "5" gives "￥0.05". Null or non-numeric input
     * throws inside the try, is printed, and gives "".
     */
    public static String formatPrice(String priceStr) {
    	String price = "";
        try {
            double priceDouble = Double.valueOf(priceStr) / 100.00;
            DecimalFormat decf = new DecimalFormat("0.00");
            decf.setRoundingMode(RoundingMode.HALF_UP);

            price = "￥" + decf.format(priceDouble);
        }
        catch (Exception e) {
        	com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e);
        }
        return price;
    }
    
    
    public static void openSearchAttention(Activity activity) {
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, SearchAttentionActivity.class);
        activity.startActivity(intent);
        // The search screen slides in from the right while the current one stays in place; a null
        // activity opens nothing.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

     /**
      * Opens the system details page of this app, found by its package name. Unlike most openers
      * here, activity must not be null, because it is used without a check.
      */
     public static void openAppSettings(Activity activity){
          	Intent i = new Intent();   
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");  
            i.setData(Uri.fromParts("package", activity.getPackageName(), null));  
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
     }
     
     /**
      * Drops both listeners that openFeedbackWithCallback registers, one of which was built with
      * the calling activity.
      */
     public static void clearFeedbackListeners() {
        UfoSDK.setEventListener(null);
        UfoSDK.setPostResultListener(null);
     }
     
    /**
     * Maps the subscriber id prefix to a carrier code: 46000 or 46002 give 1, 46001 gives 3, 46003
     * gives 2. Anything else gives 99, including the empty id that getSubscriberId returns when
     * the phone service fails.
     */
    public static int getCarrierCode(Context context) {
        String imsi = getSubscriberId(context);
        if(imsi == null) {
            return 0;
        }
        String carrierName = "";
        int carrierCode = 99;

        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            // 运营商代码 中国移动
            carrierCode = 1;
            carrierName = "中国移动";
        } else if (imsi.startsWith("46001")) {
            // 运营商代码 中国联通
            carrierCode = 3;
            carrierName ="中国联通";
        } else if (imsi.startsWith("46003")) {
            // 运营商代码 中国电信
            carrierCode = 2;
            carrierName ="中国电信";
        }
        
        try {
            carrierName = URLEncoder.encode("" + carrierName, "UTF-8");
        }
        catch (Exception ex) {
        }
        
        return carrierCode;
    }
    
    /**
     * Returns "" rather than null: an exception from the telephony service, such as a
     * SecurityException without the phone state permission, is logged, and that case and an empty
     * id both end as "".
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();

        }
        catch (Exception ex) {
            LogUtil.logError("Utils", "getImsiInfo fail!" + ex.toString());
        }
        return TextUtils.isEmpty(subscriberId) ? "" : subscriberId;
    }
      
    /**
     * Rates the session's network type as a decimal string: no network 0, Wi-Fi 100, 4G 4, 3G 3,
     * 2G 2. Any other type keeps the starting 0.
     */
    public static String getNetworkTypeLevel(Context context) {
        int level = 0;
        UserSession session = ConfigManager.getInstance();
        NetworkType type = session.getNetworkType();
        if (type == NetworkType.NotReachable) {
            level = 0;
        }
        else if (session.getNetworkType() == NetworkType.Wifi) {
            level = 100;
        }
        else if (session.getNetworkType() == NetworkType.FourG) {
            level = 4;
        }
        else if (session.getNetworkType() == NetworkType.ThreeG) {
            level = 3;
        }
        else if (session.getNetworkType() == NetworkType.TwoG) {
            level = 2;
        }
        return level + "";
    }
    
    /**
     * Sets up the feedback library on every call (init, colors and the client id from the cached
     * cuid) before asking it for the feedback list intent, so these settings are in place when
     * that screen starts. The list slides up from the bottom.
     */
    public static void openFeedback(Activity activity) {
        UfoSDK.init(activity);
        UfoSDK.setTitleBarColor(-10461088);
        UfoSDK.setBackgroundColor(-10461088);
        UfoSDK.setClientId(getCuid(NewsApplication.getContext()));

        Intent s = UfoSDK.getFeedbackListIntent(activity);
        s.putExtra("feedback_channel", "1");
        activity.startActivity(s);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
    }
    
    /**
     * Same set-up as openFeedback, but it opens the input screen directly and first registers an
     * event listener and a result listener built from fcb and the activity. clearFeedbackListeners
     * removes both again.
     */
    public static void openFeedbackWithCallback(Activity activity, PostResultListener fcb) {
        UfoSDK.init(activity);
        UfoSDK.setTitleBarColor(-10461088);
        UfoSDK.setBackgroundColor(-10461088);
        UfoSDK.setClientId(getCuid(NewsApplication.getContext()));
        
        UfoSDK.setEventListener(new FeedbackEventListener());
        UfoSDK.setPostResultListener(new FeedbackResultListener(fcb, activity));
    
        Intent s = UfoSDK.getFeedbackInputIntent(activity);
        s.putExtra("feedback_channel", "1");
        activity.startActivity(s);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying); 
    }

 
    /**
     * Reaches the Wi-Fi service through the application instance, so no activity is needed. Gives
     * null when the service or the connection info is missing; the platform wraps an SSID it can
     * read as text in double quotes.
     */
    public static String getWifiSsid() {
        String s = null;
        Application application = NewsApplication.getInstance();
        WifiManager wm = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                s = wi.getSSID();
            }
        }
        return s;
    }

    /**
     * Network check against the application instance, for callers that hold no context.
     */
    public static boolean isNetworkAvailableApp() {
        return isNetworkAvailable(NewsApplication.getInstance());
    }
          
    /**
     * True only when a context is given and an active network exists and reports itself available;
     * with no active network, as in airplane mode, it is false. getActiveNetworkInfo needs the
     * network state permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNet = cm.getActiveNetworkInfo();
            if (activeNet != null) {
                available = activeNet.isAvailable();
            }
        }
        return available;
    }

	/**
	 * 根据屏幕密度换算尺寸，最小为1
	 */
	public static int scaleByDpi(Context context, int original){
		int scaled = original;
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// 160 dpi is the baseline density, so 10 at 480 dpi gives 30. The float result is
		// truncated, not rounded, and the next line raises 0 or a negative result to 1.
		scaled = (int)(((float)(original) * dpi) / 160);
		scaled = scaled <= 1 ? 1 : scaled;
		return scaled;
	}

    /**
     * Current pixel width, which trades places with the height when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * Spaces are removed, so "abc def" gives "abcdef"; a null field gives "unknown". The two
     * methods below do the same for their fields.
     */
    public static String getProduct() {
    	return Build.PRODUCT != null ? Build.PRODUCT.replace(" ", "") : "unknown";
    }

    public static String getManufacturer() {
    	return Build.MANUFACTURER != null ? Build.MANUFACTURER.replace(" ", "") : "unknown";
    }
    
    public static String getModel(Context context) {
    	return Build.MODEL != null ? Build.MODEL.replace(" ", "") : "unknown";
    }

    /**
     * set imageview alpha
     * 
     * @param alpha 0~255
     */
    @SuppressLint("NewApi")
    public static void setImageAlpha(ImageView imageView, int alpha) {
        // setImageAlpha exists from API 16; older versions use the int form of setAlpha, which
        // takes the same range. The SuppressLint annotation covers the newer call on older builds.
        if (Build.VERSION.SDK_INT >= 16) {
            imageView.setImageAlpha(alpha);
        }
        else {
            imageView.setAlpha(alpha);
        }
    }

    /**
     * Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at density
     * 1.5 gives 15, 3 dp at 1.5 gives 4.5 + 0.5 = 5. Unlike scaleByDpi there is no floor of 1, so
     * 0 dp gives 0.
     */
    public static int dpToPx(Context context, float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
       
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
    
    /**
     * Only the read-write mounted state counts; MEDIA_MOUNTED_READ_ONLY gives false.
     */
    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * versionName from the manifest, or "" when the package lookup fails.
     */
    public static String getVersionName(Context context){
    	try{
        	PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
        			context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        	return packageInfo.versionName;
        }catch(PackageManager.NameNotFoundException e){
        	
        }
        return "";
    }
    
    /**
     * versionCode from the manifest, or 1 when the package lookup fails.
     */
    public static int getVersionCode(Context context){
    	try{
        	PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
        			context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        	return packageInfo.versionCode;
        }catch(PackageManager.NameNotFoundException e){
        	
        }
        return 1;
    }
    
    /**
     * Tries the market: scheme first, which only resolves when a store app is installed. When that
     * start throws, typically ActivityNotFoundException, it opens the web page for the same
     * package id instead. If both fail nothing happens and nothing is reported.
     */
    public static void openMarket(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        String url = "market://details?id=" + packageName;
        String webUrl = "http://market.android.com/details?id=" + packageName;
        boolean finished = false;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finished = true;
        } catch (Exception e) {
        }
        if (!finished) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Shows the keyboard for the focused view; with no focused view in the window it returns,
     * since there is no view to attach input to.
     */
    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMgr = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (null == activity.getCurrentFocus()) {
            return;
        }
        inputMgr.showSoftInput(activity.getCurrentFocus(), 0);

    }
    
    /**
     * Hides the keyboard through the focused view's window token; with no focused view it returns
     * without hiding, even while a keyboard is up.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMgr = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (null == activity.getCurrentFocus()) {
            return;
        }
        inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
    
    /**
     * InputMethodManager.isActive() without an argument reports whether any view is active for
     * input, not whether the keyboard is on screen.
     */
    public static boolean isInputMethodActive(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager inputMgr = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        return inputMgr.isActive();
    }
    
    /**
     * Copies source to target in 1 KB chunks and creates target's parent directories first. It
     * returns without copying when source is missing, is not a regular file or cannot be read.
     * With del an existing target is deleted first; without it FileOutputStream truncates the
     * target, so in both cases its old content is replaced. Any I/O error is dropped silently.
     */
    public static void copyFile(File source, File target, boolean del) {
        // check source
        if (!source.exists()) {
            return;
        }
        if (!source.isFile()) {
            return;
        }
        if (!source.canRead()) {
            return;
        }
        // check target
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        if (target.exists() && del) {
            target.delete();
        }
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(source);
            fout = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = fin.read(buffer)) > 0) {
                fout.write(buffer, 0, read);
            }
            fin.close();
            fin = null;
            fout.close();
            fout = null;
        } catch (Exception e) {
        }
    }

    /**
     * Form-encodes as UTF-8, so spaces become "+" and "a b&c" gives "a+b%26c". UTF-8 is always
     * supported, so the fallback that uses the platform charset is not reached in practice.
     */
    public static String urlEncode(String url) {
        String ret = "";
        try {
            ret = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ret = URLEncoder.encode(url);
        }
        return ret;
    }

    /**
     * Null or "" comes back unchanged; otherwise UTF-8 form decoding turns "+" into a space. A
     * malformed escape such as "%zz" throws IllegalArgumentException to the caller.
     */
    public static String urlDecode(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String ret = "";
        try {
            ret = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ret = URLDecoder.decode(url);
        }
        return ret;
    }
   
    /**
     * Reverses encryptText with the same key and IV from ModeKey. Any failure, such as corrupt
     * input, is printed and gives "", the same result as empty input.
     */
    public static String decryptText(String content) {
    	String result = "";
    	if(!TextUtils.isEmpty(content)){
    		try{
    			String mkey=ModeKey.getKey();
    			String mIv=ModeKey.getIv();
    			result=CipherUtil.decrypt(mkey,mIv,content);	
    		}catch(Exception e){
    		        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e);
    		}
    	}
        return result;
    }
    
    /**
     * Null or empty input gives "", and so does a missing key (ModeKey's native library not
     * loaded): nothing is then stored in the clear. The plaintext bytes use the platform default
     * charset.
     */
    public static String encryptText(String content) {
    	String result = "";
    	if(!TextUtils.isEmpty(content)){
    		try{
    		String mkey=ModeKey.getKey();
			String mIv=ModeKey.getIv();
    		// Only UnsatisfiedLinkError is caught here, so other errors from the cipher reach the
    		// caller, unlike in decryptText.
    		result=CipherUtil.encrypt(mkey,mIv, content.getBytes());	
    		}catch(UnsatisfiedLinkError e){
    		}
    	}
        return result;
    } 

   
    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, for a home-screen icon that opens
     * IndexActivity as a launcher start would. The "duplicate" extra set to false asks launchers
     * that honour it not to add a second icon. A null activity or empty title does nothing, and
     * exceptions are dropped.
     */
    public static void addShortcut(Activity context, int iconResId, String title) {
        if (context == null || isEmpty(title)) {
            return;
        }
        try {         
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);  
            shortcut.putExtra("duplicate", false); 
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);  
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);    
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);  
            shortcutIntent.setClass(context, IndexActivity.class);  
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
            Intent.ShortcutIconResource icoRes = Intent.ShortcutIconResource.fromContext(context, iconResId);  
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icoRes);  
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
        }
    }
    
    /**
     * The icon to remove is named by title and by a main intent whose component is the class of
     * ctx itself; ctx must not be null.
     */
    public static void removeShortcut(Context ctx, int iconResId, String title) {    
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");    
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);     
        
        ComponentName comp = new ComponentName(ctx.getPackageName(), ctx.getClass().getName());    
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));    
        ctx.sendBroadcast(shortcut); 
    } 
    
    /**
     * Null arguments do nothing; a failed start, such as ActivityNotFoundException or a context
     * that is not an activity without FLAG_ACTIVITY_NEW_TASK, is printed and dropped.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e);
        }
    }
       
    /**
     * Same guard as startActivitySafely; the result comes back to this activity's onActivityResult
     * under requestCode.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e);
        }
    }

    /**
     * Reads the app's default shared preferences; null for a null context or key, or when the key
     * was never set.
     */
    public static String getPreferenceString(Context context, String key) {
        if( context == null || key == null ) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
    
    /**
     * commit writes synchronously, so the value is on disk when this returns. A null value is
     * ignored rather than stored, so this cannot remove a key.
     */
    public static void setPreferenceString(Context context,  String key, String value) {
        if( context == null || key == null || value == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Gives 0 for null, blank, non-numeric or out-of-range input such as "9223372036854775808",
     * after printing the exception; a genuine "0" gives the same result.
     */
    public static long parseLongSafe(String s) {
        long l = 0;
        try {
            l = Long.parseLong(s);
        } catch (Exception e) {
        	com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e);
        }
        return l;
    }

    /**
     * Null or empty lists are skipped; each element goes through fillNewsExtras.
     */
    public static void fillNewsListExtras(ArrayList<News> newsList) {
        if (newsList != null && newsList.size() > 0) {
            for (News news : newsList) {
                fillNewsExtras(news);
            }
        }
    }
    
    /**
     * A CollectNews goes through the same fill, which picks the collect read check for it.
     */
    public static void fillCollectNewsListExtras(ArrayList<CollectNews> newsList) {
        if (newsList != null && newsList.size() > 0) {
            for (CollectNews news : newsList) {
                fillNewsExtras(news);
            }
        }
    }
    
    /**
     * CollectNews gets hasRead from the collect-specific check, and other news gets read by
     * newsId. Both kinds get collected and liked by newsId.
     */
    public static void fillNewsExtras(News data) {
        if (data != null) {
            if (data instanceof CollectNews) {
                CollectNews news = (CollectNews) data;
                news.hasRead = ReadManagerProvider.getInstance().isCollectRead(news);
            }
            else {
                data.hasRead = ReadManagerProvider.getInstance().isRead(data.newsId);
            }
            // isTop holds the like state from the like store.
            data.isFavorite = CollectManagerHolder.getInstance().isCollected(data.newsId);
            data.isTop = LikeStoreProvider.getInstance().isLiked(data.newsId);
        }
    }
    
    public static void fillItemsData(ArrayList<Banner> list) {
        if (list != null && list.size() > 0) {
            for (Banner banner : list) {
                fillItemData(banner);
            }
        }
    }
    
    /**
     * A banner's read state is looked up by its key in the same read store as news and kept in its
     * selected flag.
     */
    public static void fillItemData(Banner data) {
        if (data != null) {
            data.setSelected(ReadManagerProvider.getInstance().isRead(data.getKey()));
        }
    }
    
    /**
     * Only null and length 0 count; a string of spaces is not empty.
     */
    public static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    /** Length of a post as the share screens count it: two ASCII characters count as one. */
    public static int countLength(String s) {
        int halves = 0;
        for (int i = 0; i < s.length(); i++) {
            halves += s.charAt(i) < 128 ? 1 : 2;
        }
        // Rounds halves up: "ab" gives (2 + 1) / 2 = 1, "abc" gives 2, and "a中" gives (1 + 2 + 1)
        // / 2 = 2. s must not be null.
        return (halves + 1) / 2;
    }

    /**
     * Builds "imei_mac" once and caches it. A null or empty imei becomes "000000", and if the
     * Wi-Fi lookup throws, the id ends right after the underscore and that shorter form is kept. A
     * null context gives null without caching.
     */
    public static String getDeviceMacId(Context context) {
    	if(context==null)return null;
        if (deviceMacId == null) {
            String imei = getImei(context);
            if (isEmpty(imei)) {
                imei = "000000";
            }
            try {
                deviceMacId = imei + "_"
                        + ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                                .getMacAddress();
            }
            catch (Exception ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( ex);
                deviceMacId = imei + "_";
            }
        }
        return deviceMacId;
    }
    


    /**
     * Gives "" when the telephony call throws, for example without the phone state permission; a
     * null from the platform is passed through.
     */
    public static final String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }
        catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( ex);
            imei = "";
        }
        return imei;
    }
    
    /**
     * readSdFileWithEncoding with UTF-8.
     */
    public static String readSdFile(String sdFilePath) {
        return readSdFileWithEncoding(sdFilePath, "UTF-8");
    }

    /**
     * Gives "" unless external storage is mounted read-write and the path names something that
     * exists and is not a directory. The buffer is sized by available(), which for a local file is
     * its remaining length, and filled by one read call. The path and the whole content are logged
     * afterwards.
     */
    public static String readSdFileWithEncoding(String sdFilePath, String encoding) {
        String res = "";
        File sdFile = new File(sdFilePath);
        FileInputStream fin = null;

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED) || !sdFile.exists() || sdFile.isDirectory()) {
            return "";
        }

        try {
            fin = new FileInputStream(sdFile);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, encoding);
            fin.close();
            fin = null;
        }
        catch (IOException e) {
        	com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e);
        }

        LogUtil.logLong("Utils", "sdFilePath: " + sdFilePath);
        LogUtil.logLong("Utils", "readSDFileData: " + res);

        return res;
    }
    

   /**
    * Gzips the string's bytes in the platform charset and returns them as Base64 with the DEFAULT
    * flag, which breaks lines every 76 characters and adds a line break at the end. Null or empty
    * input gives null, not "", and an I/O failure also gives null.
    */
   public static String gzipCompress(String gzipStr){
        if (isEmpty(gzipStr)){
        	return null;
        }
        byte[] bGzip = gzipStr.getBytes();
    	String base64gzip = null;
    	try{
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gZipOutputStream = new GZIPOutputStream( bos );
            gZipOutputStream.write( bGzip );
            // finish writes the gzip trailer, and the bytes are taken from bos only after the
            // stream is closed, so they hold the complete gzip data.
            gZipOutputStream.finish();
            gZipOutputStream.close();

            bGzip= bos.toByteArray();
            bos.close();
            base64gzip= Base64.encodeToString(bGzip, Base64.DEFAULT);
    	}catch( Exception e ) {
    	   com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e);
        }
    	return base64gzip;
      }
   

   /**
    * Joins each token as nid_token with commas between them and none at the end: two tokens give
    * "n1_t1,n2_t2". An empty list gives "", a null list null.
    */
   public static String joinKeyPairs(ArrayList<NewsToken> keyPairs){
      if (keyPairs != null){
    	  StringBuilder sb = new StringBuilder();
    	  final int keyPairCount = keyPairs.size();
    	  for (int i = 0;i < keyPairCount;i++){
    		  NewsToken keyPair = keyPairs.get(i);
    		  sb.append(keyPair.nid);
    		  sb.append("_");
    		  sb.append(keyPair.token);
    		  if (i != keyPairCount -1 ){
    			  sb.append(","); 
    		  }  
    	  }
    	  return sb.toString();
      }
      return null;
   }

    /**
     * Only the type of the active network is checked, not its connected state; a null context
     * gives false.
     */
    public static boolean isWifiConnected(Context context) {
        if(context==null)return false;
        ConnectivityManager connManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Asks CommonParam once and keeps the answer. If that throws NullPointerException the failure
     * is logged, null is returned and the next call asks again; other exceptions reach the caller.
     */
    public static String getCuid(Context context) {
        if (cuid == null) {
            try {
                cuid = CommonParam.getCUID(context);
            } catch (final NullPointerException e) {
                LogUtil.logNewsInfo("=Utils.java=getCuid=NullPointerException=" + e);
            } 
        }
        return cuid;
    }
    
    /**
     * Kept after the first non-null answer; a null from DeviceId.getDeviceID is not kept, so the
     * next call asks again.
     */
    public static String getDeviceId(Context context) {
        if (deviceId == null) {
        	deviceId = DeviceId.getDeviceID(context);
        }
        return deviceId;
    }
    
    /**
     * Not cached, unlike getDeviceMacId: a null context gives null, and a failed lookup gives "".
     */
    public static String getMacAddress(Context context) {
    	String mac = "";
    	if(context==null)return null;
        try {
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            mac = wm.getConnectionInfo().getMacAddress();
        }
        catch (Exception ex) {
        	com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( ex);
        	mac = "";
        }
        return mac;
    }

    
    /**
     * The message, when present, is written ahead of the stack trace, and both go into one string;
     * a null throwable gives "".
     */
    public static String getStackTraceString(Throwable tr) {
        String ret = "";
        if (tr != null) {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            if( !isEmpty(tr.getMessage()) ) {
                pw.append(tr.getMessage());
            }
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( tr, pw);
            pw.close();
            ret = sw.toString();
        }
        return ret;
    }
    
    /**
     * Shows a tip on the application instance, styled by the reader's current view mode.
     */
    public static void showMessage(Object content) {
        TipsHelper.show(NewsApplication.getInstance(), ReaderSettingsProvider.getInstance().getViewMode(), content);
    }

    /**
     * An empty url leaves the view as it is, with whatever it showed before; otherwise the url and
     * the drawable for resId go to the image loader together.
     */
    public static void loadImage(String url, SimpleDraweeView imageView, int resId) {
    	if (TextUtils.isEmpty(url)) {
    		return;
    	}
        FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageSimple(url, imageView, NewsApplication.getContext().getResources().getDrawable(resId));
    }
    
    // "0" on 2G networks, otherwise "1"
    public static String getNetworkFlag() {
        return ConfigManager.getInstance().getNetworkType() == NetworkType.TwoG ? "0" : "1";
    }
    
    public static boolean isTwoG() {
        return ConfigManager.getInstance().getNetworkType() == NetworkType.TwoG;
    }
    
    /**
     * Marks the item read through the read store's asynchronous call, passing true and a
     * NewsDetailCallback built on the same item; null does nothing.
     */
    public static void loadNewsDetail(News news) {
        if (news != null) {
            ReadManagerProvider.getInstance().markReadAsync(news, true, new NewsDetailCallback(news));
        }
    }

    /**
     * Joins longitude, then latitude, from the default preferences; a value never saved shows as
     * the text "null", giving "null,null" before any location has been stored.
     */
    public static String getLocationString() {
        return getPreferenceString(NewsApplication.getContext(), "longitude") + ","
                + getPreferenceString(NewsApplication.getContext(), "latitude");
    }
    
    /**
     * Reports whether the GPS provider is switched on in the settings, not whether a fix is
     * available; context must not be null.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    /**
     * Names for content type codes: 1 a picture set, 0 text with pictures, 6 a video, 14 a topic;
     * any other code gives "".
     */
    public static String getContentTypeName(int type) {
    	String name = "";
    	switch (type) {
		case 1:
			name = "图集";
			break;
		case 0:
			name = "图文";
			break;
		case 6:
			name = "视频";
			break;
		case 14:
			name = "专题";
			break;
		default:
			break;
		}
    	return name;
    }

	/**
	 * Types 4 and 11 give "search", 3 and 19 give "push", every other type "info".
	 */
	public static String getTypeLabel(int type) {
		String label = "info";
		switch(type){
		case 4:
		case 11:
			label = "search";
			break;
		case 3:
		case 19:
			label = "push";
			break;
		}
		return label;
	}
	
	
	//------------activity stack-------------------
    // key activity instance id, value weak references of activity
    private static HashMap<Integer, WeakReference<Activity>> activityStack;
    
    // max activities of stack
    private static int maxActivities = 5;

    /**
     * Keys each activity by its hashCode, so the same instance added twice takes one slot. When
     * five entries are held the oldest is finished and removed before the new one goes in, even
     * when item is already in the map. Entries whose reference was cleared still count toward the
     * five.
     */
    public static void addActivity(WeakReference<Activity> item) {
        if (activityStack == null) {
            // A LinkedHashMap keeps insertion order, and the eviction below relies on it to find
            // the oldest entry; putting an existing key again keeps its old position.
            activityStack = new LinkedHashMap<Integer, WeakReference<Activity>>(maxActivities);
        }
        // A null or already collected reference is ignored, but only after the map exists.
        if (item == null || item.get() == null) {
            return;
        }
        // stack size is too large to remove the lowest activity
        if (activityStack.size() >= maxActivities) {
            Iterator<Map.Entry<Integer, WeakReference<Activity>>> iterator = activityStack.entrySet().iterator();
            WeakReference<Activity> weakActivity = null;
            int removeKey = -1;
            if (iterator.hasNext()) {
                Map.Entry<Integer, WeakReference<Activity>> entry = iterator.next();
                removeKey = entry.getKey();
                weakActivity = entry.getValue();
            }
            // If the oldest reference was already cleared, its entry is only dropped; there is
            // nothing to finish.
            if (weakActivity != null && weakActivity.get() != null) {
                weakActivity.get().finish();
            }
            if (removeKey != -1) {
                activityStack.remove(removeKey);
            }
        }
        
        activityStack.put(item.get().hashCode(), item);
    }

    public static void removeActivity(WeakReference<Activity> item) {
        if (activityStack == null || item == null || item.get() == null) {
            return;
        }
        // Removal uses the same hashCode key; a reference that was already cleared is rejected
        // above and its entry stays until it is evicted.
        activityStack.remove(item.get().hashCode());
    }

    //------------end activity stack-------------------

    /**
     * Marks an opened item read, on the item at once and in the read store.
     */
    public static void markRead(News news) {
        // Items without a newsId are left as they are.
        if (news == null || isEmpty(news.newsId)) {
            return;
        }
        // The flag is set on the object before the store call, so the item reads as read at once.
        news.hasRead = true;
        ReadManagerProvider.getInstance().markRead(news, true);
    }


    /**
     * A deleted item stays in its list but is no longer shown.
     */
    public static void markDeleted(News news) {
        if (news != null) {
            news.excluded = true;
        }
    }

    /**
     * Opens the home page of a followed account or forum. fromShare makes back go to the home
     * screen.
     */
    public static void openAttention(Activity activity, AttentionBean bean, boolean fromShare) {
        if (activity == null || bean == null) {
            return;
        }
        Intent intent = new Intent(activity, AttentionHomeActivity.class);
        intent.putExtra(AttentionHomeActivity.KEY_FORUM_BEAN, bean);
        intent.putExtra("key_from_share", fromShare);
        // startActivitySafely returns nothing, so the slide-in transition below is requested
        // whether or not the start succeeded.
        startActivitySafely(activity, intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    public static void openSubject(Activity activity, String subjectId) {
        // A null or empty subject id opens nothing.
        if (activity == null || isEmpty(subjectId)) {
            return;
        }
        Intent intent = new Intent(activity, SubjectActivity.class);
        intent.putExtra("subject_id", subjectId);
        startActivitySafely(activity, intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    /**
     * Brings the home screen back to the top, closing the screens above it.
     */
    public static void backToHome(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SmartNewsActivity.class);
        // CLEAR_TOP finishes the screens above an existing SmartNewsActivity, and SINGLE_TOP hands
        // the intent to that instance's onNewIntent instead of recreating it; without one in the
        // task a new instance starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivitySafely(activity, intent);
    }

    public static void showMessage(Context context, Object content) {
        // Same as showMessage(Object), but shown on the given context.
        TipsHelper.show(context, ReaderSettingsProvider.getInstance().getViewMode(), content);
    }

    /**
     * Logs the failure that a load handler's message carries in obj.
     */
    public static void logLoadError(Message msg) {
        if (msg == null) {
            return;
        }
        // A Throwable in obj is logged with its stack trace; any other obj, null included, is
        // logged through its string form.
        if (msg.obj instanceof Throwable) {
            LogUtil.logErrorWithThrowable("AppUtils", "load failed, what=" + msg.what, (Throwable) msg.obj);
        } else {
            LogUtil.logError("AppUtils", "load failed, what=" + msg.what + ", obj=" + msg.obj);
        }
    }

    /**
     * The message of a failure, its class name when it has none, "" for null.
     */
    public static String getErrorMessage(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        return isEmpty(throwable.getMessage()) ? throwable.getClass().getName() : throwable.getMessage();
    }

    /**
     * Counts under ten thousand as they are, larger ones in 万 with one decimal, without a
     * trailing ".0": 9999 gives "9999", 12345 gives "1.2万", 30000 gives "3万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            // Negative counts show as "0".
            return String.valueOf(Math.max(count, 0));
        }
        // Integer division truncates, so 19999 gives 19 tenths and "1.9万"; the value is never
        // rounded up.
        long tenths = count / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
    }

    /**
     * Eleven digits starting with 1 and a second digit from 3 to 9; spaces make it invalid.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches requires the whole string to fit, so a leading "+86" or any trailing text fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * The statistics label of the page a share or menu view serves: 1 the picture page, 2 the
     * video page, any other value the news detail page.
     */
    public static String getPageLabel(int useToPage) {
        switch (useToPage) {
            case 1:
                return "图集页";
            case 2:
                return "视频页";
            default:
                return "详情页";
        }
    }

    /**
     * The statistics form of the page an action came from.
     */
    public static String formatActionFromType(int actionFromType) {
        return String.valueOf(actionFromType);
    }

    /**
     * A moment as "yyyy-MM-dd HH:mm:ss" in the device's zone.
     */
    public static String formatTime(long timeMillis) {
        // A fresh formatter per call; SimpleDateFormat holds mutable state and must not be shared
        // across threads. The locale fixes only the symbols, the zone is the device default: 0
        // gives "1970-01-01 08:00:00" in a UTC+8 zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(timeMillis));
    }

    /**
     * Opens the sign-in screen.
     */
    public static void startLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        // The sign-in screen slides in from the right while the current screen stays in place.
        startActivitySafely(activity, new Intent(activity, LoginActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

}
