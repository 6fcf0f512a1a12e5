/*
 * Wraps the app's Instrumentation so activity creation can be redirected and extra attributes
 * applied, delegating these calls to the wrapped instance. When the install check passes,
 * newActivity swaps the class to instantiate for the name in the intent extra
 * com.baidu.angela.TargetActivity, unless the launched component is exported. Both
 * callActivityOnCreate overloads call AttrSupportFactory.applyAttributes before delegating.
 */
package com.baidu.angela.api.hook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.baidu.angela.api.component.activity.attr.AttrSupportFactory;
import com.baidu.angela.api.utils.L;

/**
 * 对Instrumentation的代理类, 进行hook
 *
 */
public class InstrumentationDelegate extends Instrumentation {

    private Instrumentation realInstrumentation;

    public InstrumentationDelegate(Instrumentation instrumentation) {
        this.realInstrumentation = instrumentation;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Activity result = null;
        if(!AngelaInternal.getInstance().isInstallSuccess()) {
            result = realInstrumentation.newActivity(cl, className, intent);
        } else {
            L.d("activity: %s newActivity", className);
            if (intent != null) {
                // Sets the extras class loader to the given loader before reading extras, so they
                // are unmarshalled with it.
                intent.setExtrasClassLoader(cl);
                String targetActivity = intent.getStringExtra("com.baidu.angela.TargetActivity");
                // A non-exported component whose intent carries the extra set to X is created as
                // X; exported or unresolvable components keep their own class name.
                if (!TextUtils.isEmpty(targetActivity) && !isExported(intent.getComponent())) {
                    className = targetActivity;
                }
            }
            result = realInstrumentation.newActivity(cl, className, intent);
        }

        return result;
    }

    /**
     * Treats a null component, or one the package manager cannot find, as exported, which leaves
     * the class name unchanged.
     */
    private boolean isExported(ComponentName component) {
        if (component == null) {
            return true;
        }
        Context context = AngelaInternal.application;
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        AttrSupportFactory.applyAttributes(activity);
        realInstrumentation.callActivityOnCreate(activity, icicle);
    }

    @TargetApi(21)
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        AttrSupportFactory.applyAttributes(activity);
        realInstrumentation.callActivityOnCreate(activity, icicle, persistentState);
    }
}
