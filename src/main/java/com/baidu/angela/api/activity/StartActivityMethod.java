/*
 * Wraps an intercepted startActivity call. invokeMethod takes the Intent and adds launch-mode
 * flags when the target already has an instance on the stack. It then lets a FlagSupport handle
 * the call and return early. Otherwise it rewrites the intent's component to a proxy activity
 * chosen by the target's launch mode and records the real target in an extra. Finally it reports
 * the elapsed time and makes the real call with the same, now modified, arguments.
 */
package com.baidu.angela.api.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.angela.api.activity.attr.AttrSupport;
import com.baidu.angela.api.activity.flag.FlagSupport;
import com.baidu.angela.api.activity.flag.FlagSupportFactory;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.reporter.AngelaStat;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ActivityInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class StartActivityMethod extends MethodSupport {

    public StartActivityMethod(Object[] args) {
        super(args);
    }


    private void replaceWithProxy(Intent intent) {
        // The component is expected to be set, as MethodSupportFactory only creates this wrapper
        // for explicit intents.
        ComponentName component = intent.getComponent();
        String targetActivityName = component.getClassName();

        ComponentManagerDelegate delegate = ComponentManagerDelegate.getInstance();
        Map<String, ActivityInfo> newAddActivitiesMap = delegate.getNewAddActivities();

        ActivityInfo activityInfo = newAddActivitiesMap.get(targetActivityName);
        if(activityInfo == null) {
            Map<String, ActivityInfo> changedActivitiesMap = delegate.getChangedActivities();
            activityInfo = changedActivitiesMap.get(targetActivityName);
        }
        L.debug("replaceTargetToProxyActivityByLaunchMode: activityInfo" + activityInfo);

        String launchMode = AttrSupport.getLaunchMode(activityInfo);
        if (launchMode == null || TextUtils.isEmpty(launchMode.trim())) {
            launchMode = "standard";
        }
        // singleTop and singleTask use the standard proxy; applyLaunchModeFlag reproduces their
        // behaviour with intent flags instead.
        if("singleTop".equals(launchMode) || "singleTask".equals(launchMode)) {
            launchMode = "standard";
        }

        String proxyActivityName = null;
        // When an activity already stands in for this target, its proxy name is reused, so no new
        // slot is taken from the recycler.
        if("singleInstance".equals(launchMode)) {
            Activity activity = ActivityStack.getInstance().getActivityByTarget(targetActivityName);
            if(activity != null) {
                proxyActivityName = activity.getLocalClassName();
                L.debug("activity launchMode is singleInstance and already exists, proxyActivityName %s " , proxyActivityName);
            }
        }

        if(proxyActivityName == null) {
            // singleInstance goes to the recycler, which may finish an older proxy; any other mode
            // is looked up in the delegate's launch-mode proxy map, e.g. "standard" maps to its
            // standard proxy.
            proxyActivityName = getProxyName(launchMode);
        }

        // Keeps the package of the original component and swaps only the class name.
        intent.setComponent(new ComponentName(component.getPackageName(), proxyActivityName));

        // onActivityCreated reads this extra back to record the real target on the stack.
        intent.putExtra("com.baidu.angela.TargetActivity", targetActivityName);
        L.debug("StartActivityMethod:change activity from %s to %s ", targetActivityName, proxyActivityName);
    }

    private String getProxyName(String launchMode) {
        String proxyActivityName;
        if ("singleInstance".equals(launchMode)) {
            proxyActivityName = SingleInstanceRecycler.getInstance().obtainProxyActivity();
            L.debug("mode is singleInstance , proxyActivity is %s " , proxyActivityName);
        } else {
            ComponentManagerDelegate delegate = ComponentManagerDelegate.getInstance();
            Map<String, String> proxies = delegate.getLaunchModeProxyMap();
            proxyActivityName = proxies.get(launchMode);
        }
        return proxyActivityName;
    }


    @Override
    public Object invokeMethod(Object receiver, Method method) throws IllegalAccessException, InvocationTargetException {
        L.debug("StartActivityMethod:invoke!");

        // The timing covers flag handling and the proxy rewrite, not the real call.
        long begin = System.currentTimeMillis();

        Intent intent = getIntent();

        // Flags are added before FlagSupportFactory sees the intent, so it receives the intent
        // with them already set.
        applyLaunchModeFlag(intent);
        FlagSupport flagSupport = FlagSupportFactory.getSupport(intent);

        if (flagSupport != null) {
            Object res = flagSupport.handle(receiver, method, intent);
            // A non-null result from the flag handler ends the call here, with no proxy rewrite,
            // no stat report and no real invocation.
            if(res!= null) {
                return res;
            }
        }

        replaceWithProxy(intent);

        long cost = System.currentTimeMillis() - begin;
        // Reports the elapsed milliseconds as a string under event code 1007.
        AngelaStat.getInstance().report(1007, cost + "");
        return super.invokeMethod(receiver, method);
    }

    /**
     * Acts only when the target already has an instance on the stack; a first launch needs no
     * flag. addFlags keeps any flags the caller set.
     */
    private void applyLaunchModeFlag(Intent intent) {
        if(intent == null) {
            L.debug("intent is null, hook issue, return");
            return;
        }
        ComponentName component = intent.getComponent();
        String className = component.getClassName();

        // Because containsTarget matches target names, an instance started through a proxy is
        // still found under its real class name.
        if (ActivityStack.getInstance().containsTarget(className)) {
            String launchMode;
            ActivityInfo activityInfo = ComponentManagerDelegate.getInstance().getNewAddActivities().get(className);
            if (activityInfo == null) {
                activityInfo = ComponentManagerDelegate.getInstance().getChangedActivities().get(className);
            }
            L.debug("transLaunchModeToFlag:activityInfo = " + activityInfo);
            if(activityInfo != null) {
                launchMode = AttrSupport.getLaunchMode(activityInfo);
                L.debug("%s launchMode is %s", className, launchMode);
                if (launchMode == null || TextUtils.isEmpty(launchMode.trim())) {
                    launchMode = "standard";
                }

                // SINGLE_TOP together with CLEAR_TOP approximates singleTask: activities above an
                // existing instance are cleared and that instance is reused.
                if("singleTask".equals(launchMode)) {
                    L.debug("%s launchMode is singleTask, we will use singleTop+clearTip flag instead.", className);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                } else if("singleTop".equals(launchMode)) {
                    L.debug("%s launchMode is singleTop, we will use singleTop flag instead.", className);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } // other launch modes need no flag
            }

        }
    }

}
