/*
 * Static helpers that set the status bar colour, layout flags and icon colour on an activity
 * window. applyStatusBar and setDarkFontMode both choose a ROM-specific reflection path from
 * RomUtil's type code. applyStatusBar falls back to standard flags and ends with StatusBarHelper,
 * while setDarkFontMode follows with a transparent bar whose light-status flag matches the
 * requested font. Each setSystemUiVisibility call replaces the whole flag set rather than merging,
 * so the last helper called decides the final flags. The remaining helpers read the platform
 * status bar height, with a dp fallback.
 */
package com.baidu.news.home.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.common.ui.util.DimenUtil;
import com.baidu.common.LogUtil;
import com.baidu.common.RomUtil;
import com.baidu.common.ui.statusbar.StatusBarHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Passes isTransparent false, so the ROM paths clear their dark-icon flag, and on 23+ the
     * default path sets only the fullscreen layout flag.
     */
    public static void setStatusBarColor(Activity activity, int colorIds) {
        applyStatusBar(activity, colorIds, false);
    }

    /**
     * colorIds goes straight to Window.setStatusBarColor, so it must be a resolved colour value.
     * isTransparent is passed to every icon branch as the dark-icon switch. A null activity
     * returns at once.
     */
    public static void applyStatusBar(Activity activity, int colorIds, boolean isTransparent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The decor view is cast to a ViewGroup so it can be the target of the default branch's
        // flags.
        ViewGroup contentView = (ViewGroup) window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int status = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // These flags let content draw under the status and navigation bars. On 23+, the
            // default branch overwrites them in applyStatusBarFlags.
            status = status | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(status);
            // setStatusBarColor takes effect only when the window draws system bar backgrounds and
            // translucent status is not set, hence the clear and add around it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorIds);
            int type = RomUtil.getRomType();
            // 1: MIUI, 3: Flyme
            switch (type) {
                case 1:
                    setMiuiDarkMode(activity, isTransparent);
                    break;

                case 3:
                    setMeizuDarkMode(activity, isTransparent);
                    break;

                default:
                    applyStatusBarFlags(activity, contentView, isTransparent);
                    break;
            }
            StatusBarHelper.getInstance().applyDarkMode(activity, isTransparent);
        }
    }

    /**
     * There is no version guard here. The ROM reflection runs on any version and only logs where
     * it is unsupported, while the transparent-bar step checks the version itself.
     */
    public static void setDarkFontMode(Activity activity, boolean darkFont) {
        int type = RomUtil.getRomType();
        switch (type) {
            case 1:
                setMiuiDarkMode(activity, darkFont);
                break;

            case 3:
                setMeizuDarkMode(activity, darkFont);
                break;

            default:
                break;
        }
        applyTransparentStatusBar(activity, darkFont);
    }

    private static void applyTransparentStatusBar(Activity activity, boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // The light-status-bar flag exists only from API 23. Below that, or with darkFont
            // false, only the layout flags are set, which also clears any earlier light flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && darkFont) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Content is laid out under the bar, so a transparent colour lets the page's own top
            // area show through.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Requests light icons on a transparent bar. Below Lollipop nothing is done, not even the
     * ROM-specific calls.
     */
    public static void setDefaultStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setDarkFontMode(activity, false);
        }
    }

    private static void applyStatusBarFlags(Activity activity, ViewGroup contentView, boolean isTransparent) {
        // On 23+ this replaces all decor flags with only the light-status flag. On 21 and 22, a
        // darker gray colour replaces the colour passed to applyStatusBar.
        if (isTransparent) {
            if (Build.VERSION.SDK_INT >= 23) {
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(android.R.color.darker_gray));
            }
        } else {
            // In the non-dark case on 23+, the flags are reset to fullscreen layout only, dropping
            // any light-status flag. Below 23 nothing changes.
            if (Build.VERSION.SDK_INT >= 23) {
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        // If the platform dimen is missing or not positive, the height falls back to 25 dp through
        // dpToPx.
        int statusBarHeight = getDimenByName(context, "status_bar_height");
        if (statusBarHeight <= 0) {
            statusBarHeight = DimenUtil.dpToPx(context, 25);
        }
        return statusBarHeight;
    }

    private static int getDimenByName(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, so 0 is returned instead of loading an
        // invalid resource.
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 动态设置MIUI状态栏字体颜色
     */
    private static void setMiuiDarkMode(Activity context, boolean isTransparent) {
        Window window = context.getWindow();
        Class<? extends Window> clazz = window.getClass();
        try {
            // Reads a flag constant from a vendor params class by reflection, then calls the
            // window's setExtraFlags. The first argument is the flag or 0, depending on
            // isTransparent, and the second is always the flag. A missing class, field or method
            // is caught and only logged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkMode = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            extraFlagField.invoke(context.getWindow(), isTransparent ? darkMode : 0, darkMode);
        } catch (Exception e) {
            LogUtil.logNewsError(e.getMessage());
        }
    }

    /**
     * 动态设置FLYME状态栏字体颜色
     */
    private static void setMeizuDarkMode(Activity context, boolean isTransparent) {
        try {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            // Reads a private flag constant and a private flags field on the window params, then
            // sets or clears that bit. For example, with flags 0b0100 and bit 0b0010, true gives
            // 0b0110 and false leaves 0b0100.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");

            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isTransparent) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The changed params are written back with setAttributes so the window picks up the
            // new field value.
            context.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // Any reflection failure, such as a missing field, is logged and swallowed.
            LogUtil.logNewsError(e.getMessage());
        }
    }
}
