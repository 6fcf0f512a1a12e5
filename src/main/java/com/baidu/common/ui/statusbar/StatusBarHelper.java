/*
 * Switches status bar icons between dark and light through one of three strategies keyed by name.
 * A lazily created singleton registers the built-in strategies when it is constructed.
 * applyDarkMode chooses a strategy name from the platform level and the firmware reported by
 * RomDetector, then calls that strategy's setDarkMode. Each strategy returns whether it applied
 * the change, but applyDarkMode discards that result.
 */
package com.baidu.common.ui.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class StatusBarHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static StatusBarHelper instance;
    private Map<String, StatusBarStrategy> strategies = new HashMap<>();

    private StatusBarHelper(){
        registerStrategies();
    }

    public static StatusBarHelper getInstance() {
        if (instance == null) {
            synchronized (StatusBarHelper.class) {
                if (instance == null) {
                    instance = new StatusBarHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null strategies and names already present are ignored, so a later strategy cannot replace an
     * earlier one of the same name, and calling registerStrategies again changes nothing.
     */
    public void register(StatusBarStrategy strategy) {
        if (strategy != null && strategies.get(strategy.getName()) == null) {
            strategies.put(strategy.getName(), strategy);
        }
    }

    public void registerStrategies() {
        register(new FlymeStatusBarStrategy());
        register(new MiuiStatusBarStrategy());
        register(new OsMStatusBarStrategy());
    }

    public void applyDarkMode(Activity activity, boolean darkMode) {

        // Below KitKat nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        String target = null;

        // The API-level check comes first, so on API 23 and above the os_m strategy is chosen even
        // on flyme or miui firmware. If no check matches, target stays null, HashMap.get(null)
        // returns null and nothing is changed.
        if (RomDetector.isAtLeastM()) {
            target = "os_m";
        } else if (RomDetector.isFlyme()) {
            target = "flyme";
        } else if (RomDetector.isMiui()) {
            target = "miui";
        }

        StatusBarStrategy strategy = strategies.get(target);
        if (strategy != null) {
            strategy.setDarkMode(activity, darkMode);
        }
    }

    public interface StatusBarStrategy {

        boolean setDarkMode(Activity activity, boolean dark);

        String getName();
    }

    public static class OsMStatusBarStrategy implements StatusBarStrategy {

        /**
         * Returns false below API 23. Dark replaces every system UI flag with layout-fullscreen
         * plus the light-status-bar flag, which draws dark icons; light clears only the
         * light-status-bar flag and keeps the others.
         */
        @Override
        public boolean setDarkMode(Activity activity, boolean dark) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }

            if (dark) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                int decorViewUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
                activity.getWindow().getDecorView().setSystemUiVisibility(decorViewUiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            return true;
        }

        @Override
        public String getName() {
            return "os_m";
        }
    }

    public static class MiuiStatusBarStrategy implements StatusBarStrategy {

        @Override
        public boolean setDarkMode(Activity activity, boolean dark) {

            boolean ret = true;
            Window window = activity.getWindow();

            if (window != null) {
                try {
                    Class<?> clazz = window.getClass();
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    // The field is static, so the object passed to getInt is ignored.
                    int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    // dark status bar text
                    if (dark) {
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                    } else {
                        extraFlagField.invoke(window, 0, darkModeFlag);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            window.getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                return false;
            }
            return ret;
        }

        @Override
        public String getName() {
            return "miui";
        }
    }

    public static class FlymeStatusBarStrategy implements StatusBarStrategy {

        @Override
        public boolean setDarkMode(Activity activity, boolean dark) {
            boolean ret = false;
            Window window = activity.getWindow();
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    window.setAttributes(lp);
                    ret = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                return false;
            }

            return ret;
        }

        @Override
        public String getName() {
            return "flyme";
        }
    }
}
