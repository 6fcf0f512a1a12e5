/*
 * Static helpers for the video player. They cover a one-time first-use flag kept in the private
 * "com.baidu.news.videoplayer" preferences, screen-on and full-screen window flags for the playing
 * activity, and screen size and orientation read from the default display. They also detach a view
 * from its parent and turn milliseconds and byte counts into display strings. The methods keep no
 * state of their own, so they can be called in any order, and each call reads the device or the
 * given activity afresh. setKeepScreenOn and setFullScreen return quietly on a null activity,
 * while getScreenWidth, getScreenHeight and getScreenOrientation dereference it without a check.
 */
package com.baidu.news.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class VideoPlayerUtils {
    /**
     * Reads the "first_use_player" flag. When it was never written the default true comes back, so
     * a fresh install reports first use until markFirstUseDone runs.
     */
    public static boolean isFirstUse(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.baidu.news.videoplayer", 
                Context.MODE_PRIVATE);
        return prefs.getBoolean("first_use_player", true) ? true : false;
    }
    
    /**
     * Writes false under the same file and key that isFirstUse reads. commit() writes
     * synchronously, so a following isFirstUse call already sees false.
     */
    public static void markFirstUseDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.baidu.news.videoplayer",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_use_player", false);
        editor.commit();
    }
    
    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (activity != null) {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
    
    /**
     * getMetrics reports the size for the current rotation, so width and height swap when the
     * device turns.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }
    
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }
    
    /**
     * Treats auto-rotate as on unless ACCELEROMETER_ROTATION reads exactly 0. When the setting
     * does not exist, the exception is printed and true is returned.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        boolean enabled = true;
        try {
            if(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0)
                enabled = false;
        } catch (Settings.SettingNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return enabled;
    }
    
    /**
     * Maps the display rotation to an ActivityInfo orientation constant. It first works out the
     * device's natural orientation by combining the rotation with the current width and height.
     */
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270) && width > height) {
            // Natural-portrait branch. For example, a phone at ROTATION_90 reporting 1920x1080 has
            // width greater than height, so it lands here and yields SCREEN_ORIENTATION_LANDSCAPE.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // if the device's natural orientation is landscape or if the device
            // is square:
            switch (rotation) {
                // Natural-landscape branch, also taken when width equals height. For example, a
                // tablet at ROTATION_0 reporting 1280x800 fails both tests above and yields
                // LANDSCAPE, while the same tablet at ROTATION_90 (800x1280) yields PORTRAIT.
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }
    
    /**
     * A null activity or a null decor view leaves the window unchanged.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if(activity == null)
            return;
        View decorView = activity.getWindow().getDecorView();
        WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();  
        if (decorView == null) return;
        else if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 on, entering full screen uses immersive mode with the navigation and
            // status bars hidden. It also sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so
            // content can extend under the system bars; the changed params only take effect
            // through setAttributes.
            if(fullScreen) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
                winParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;  
                activity.getWindow().setAttributes(winParams);  
            } else{
                // Leaving full screen clears every system UI flag with 0 and removes the same two
                // window flags. Below API 19 only the decor view changes, to FULLSCREEN or
                // LOW_PROFILE, and the window flags stay untouched.
                decorView.setSystemUiVisibility(0);
                winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
                winParams.flags &= (~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
                activity.getWindow().setAttributes(winParams); 
            }
        } else
            decorView.setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
    
    /**
     * Returns true when v is listed among its parent's children and removal was attempted, even if
     * removeView threw, since that error is only logged. Returns false for a null view, no parent,
     * a parent that is not a ViewGroup, or a view the parent does not list.
     */
    public static boolean removeFromParent(View v) {
        if (v == null || v.getParent() == null || !(v.getParent() instanceof ViewGroup)) {
            return false;
        }

        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent.indexOfChild(v) != -1) {
            try {
                parent.removeView(v);
            } catch (Exception e) {
                LogUtil.logWarn("VideoPlayerUtils", e.getMessage());
            }
            return true;
        }
        return false;
    }
    
    /**
     * Formats as MM:SS, and the modulo drops whole hours. For example, 3,725,000 ms gives 3725 s,
     * seconds 5 and minutes 62 % 60 = 2, so "02:05". If formatting throws, "01:00" is returned
     * after logging.
     */
    public static String formatTime(long milllis) {
        String time = null;
        int totalSeconds = (int) (milllis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        
        try {
            time = String.format("%02d:%02d", minutes, seconds);
        } catch (Exception e) {
            LogUtil.logWarn("VideoPlayerUtils", e.getMessage());
            time = "01:00";
        }
        return time;
    }
    
    /**
     * Divides bytes by 1000 as a float and prints one decimal with an "MB" suffix; for example,
     * 1536 gives 1.536 and "1.5MB". The decimal separator follows the default locale, and a
     * formatting error yields "1MB".
     */
    public static String formatSize(long bytes) {
        float mb = bytes / 1000.0f;
        String size = null;
        
        try {
            size = String.format("%.1fMB", mb);
        } catch (Exception e) {
            LogUtil.logWarn("VideoPlayerUtils", e.getMessage());
            size = "1MB";
        }
        return size;
    }
}
