/*
 * Intercepts startActivity so that targets the component manager lists as newly added, or as
 * existing with a changed launchMode, are launched through a proxy activity. create decides at
 * interception time whether a call needs a wrapper and tags the intent with the target's class
 * name. invokeMethod then turns the target's launchMode into intent flags when the target is
 * already on the ActivityStack, and lets a FlagSupport handle the call if one applies. Otherwise
 * it rewrites the intent's component to a proxy chosen by launch mode before calling through with
 * the modified arguments.
 */
package com.baidu.angela.api.component.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.angela.api.component.MethodSupport;
import com.baidu.angela.api.component.activity.attr.AttrSupport;
import com.baidu.angela.api.component.activity.flag.FlagSupport;
import com.baidu.angela.api.component.activity.flag.FlagSupportFactory;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.reporter.AngelaStat;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invoke startActivity method.
 */
public class StartActivityMethod extends MethodSupport {
    public StartActivityMethod(Object[] args) {
        super(args);
    }

    /**
     * Create startActivity method support.
     * 
     * @param args method arguments.
     * @return method support object.
     */
    public static StartActivityMethod create(Object[] args) {
        // Any exception during inspection is printed, and the call is left unwrapped.
        try {
            Intent intent = findIntent(args);
            if (intent != null) {
                ComponentName comp = intent.getComponent();
                if (comp != null) {
                    String activityName = comp.getClassName();
                    ComponentManagerDelegate componentManagerDelegate = ComponentManagerDelegate
                            .getInstance();

                    ComponentInfo activityInfo = componentManagerDelegate.getNewActivities().get(
                            activityName);

                    // A target present in the new-activities map is always proxied, whatever its
                    // attributes.
                    if (activityInfo != null) {
                        // 新增的activity，直接代理
                        L.debug("%s is a new add activity .", activityName);
                        intent.putExtra("com.baidu.angela.TargetActivity",
                                activityName);
                        return new StartActivityMethod(args);
                    } else {
                        // 已存在的Activity，这里只判断是否有属性改变的情况。
                        activityInfo = componentManagerDelegate.getChangedActivities().get(
                                activityName);
                        // Neither new nor changed, so the real activity is started untouched.
                        if (activityInfo == null) {
                            return null;
                        }
                        // The target extra is added even when the check below then returns null,
                        // so an unwrapped call can still carry it.
                        intent.putExtra("com.baidu.angela.TargetActivity",
                                activityName);
                        AttributeInfo launchModeAttr = activityInfo.getAttributeMap().get(
                                "launchMode");
                        // Only a changed launchMode needs a proxy; other attribute changes leave
                        // the real class in the intent.
                        if (launchModeAttr != null && launchModeAttr.isChanged()) {
                            // 属性改变，我们也需要代理
                            L.debug("%s is not a new add activity , but launchMode changed.",
                                    activityName);
                            return new StartActivityMethod(args);
                        }
                        L.debug("%s attr changed , but needn't replace className.", activityName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void replaceTargetWithProxy(Intent intent) {
        ComponentName comp = intent.getComponent();
        String targetName = comp.getClassName();
        //change launchMode according to the original launchMode of activity .
        ComponentManagerDelegate manager = ComponentManagerDelegate.getInstance();
        // The info is searched in the new map first, then the changed map, the same order create
        // uses.
        ComponentInfo componentInfo = manager.getNewActivities().get(targetName);
        if (componentInfo == null) {
            componentInfo = manager.getChangedActivities().get(targetName);
        }
        L.debug("replaceTargetToProxyActivityByLaunchMode: activityInfo" + componentInfo);
        String launchMode = AttrSupport.getLaunchMode(componentInfo);
        if(launchMode == null || TextUtils.isEmpty(launchMode.trim())){
            launchMode = "standard";
        }
        // Example: a singleTask target already on the stack has had SINGLE_TOP and CLEAR_TOP
        // added, so a standard proxy with those flags is enough; one not yet on the stack got no
        // flags and is started fresh in a standard proxy.
        if ("singleTop".equals(launchMode) ||
                "singleTask".equals(launchMode)) {
            //just launch this activity Standard Mode, cause we have add FLAG on for transLaunchModeToFlag() called before .
            launchMode = "standard";
        }
        String proxyActivityName = null;
        if ("singleInstance".equals(launchMode)) {
            // A singleInstance target already hosted keeps its current proxy, so no new pool name
            // is obtained for it.
            Activity activity = ActivityStack.getInstance().findActivityByTarget(targetName);
            if( activity != null) {
                proxyActivityName = activity.getLocalClassName();
                L.debug("activity launchMode is singleInstance and already exists, proxyActivityName %s ", proxyActivityName);
            }
        }
        if (proxyActivityName == null) {
            // Reached for every other mode and for a singleInstance target not yet shown.
            proxyActivityName = getProxyActivityName(launchMode);
        }
        intent.setComponent(new ComponentName(comp.getPackageName(), proxyActivityName));
        intent.putExtra("com.baidu.angela.TargetActivity", targetName);
        L.debug("StartActivityMethod:change activity from %s to %s ", targetName, proxyActivityName);
    }

    private String getProxyActivityName(String launchMode) {
        String proxyActivityName = null;
        // singleInstance proxies come from the recycler, which may finish the least recently used
        // one to free a name.
        if ("singleInstance".equals(launchMode)) {
            //handle single instance separately .
            proxyActivityName = SingleInstanceRecycler.getInstance().obtainInstance();
            L.debug("mode is singleInstance , proxyActivity is %s ", proxyActivityName);
        } else {
            // Other modes map one-to-one to a proxy name; a mode with no entry yields null.
            proxyActivityName = (String) ComponentManagerDelegate.getInstance().getProxyActivityMap()
                    .get(launchMode);
        }
        return proxyActivityName;
    }

    /**
     * Invoke the method.
     *
     * @param proxy of invoke method class object.
     * @param method will invoke method.
     * @return invoke result.
     * @throws InvocationTargetException invoke failure.
     * @throws IllegalAccessException invoke failure.
     */
    @Override
    public Object invokeMethod(Object proxy, Method method) throws InvocationTargetException, IllegalAccessException {
        L.debug("StartActivityMethod:invoke!");
        long startTime = SystemClock.elapsedRealtime();
        //第一件事情：转换启动模式
        Intent intent = getIntent();
        // Flags are added before the FlagSupport lookup, so that lookup receives the intent with
        // them already set.
        transLaunchModeToFlag(intent);
        //第二件事情：找到合适的目标，替换启动
        FlagSupport flagSupport = FlagSupportFactory.getFlagSupport(intent);
        if (flagSupport != null) {
            Object returnValue = flagSupport.invoke(proxy, method, intent);
            // A non-null result from the flag handler ends the call there, with no proxy rewrite
            // and no timing report.
            if (returnValue != null) {
                return returnValue;
            }
        }
        replaceTargetWithProxy(intent);
        long endTime = SystemClock.elapsedRealtime();
        // Reports the elapsed milliseconds of the interception work under code 1007, e.g. a start
        // of 1000 and an end of 1004 report 4.
        AngelaStat.getInstance().report(1007, "" + (endTime - startTime),
                "startTime = " + startTime + ", endTime = " + endTime);

        // The base invoke passes the same argument array, whose Intent was changed in place above.
        return super.invokeMethod(proxy, method);
    }

    /**
     * 把已启动过的目标Activity的android:launchMode转换成Intent的Flags。
     */
    private void transLaunchModeToFlag(Intent intent) {
        if (intent == null) {
            L.debug("intent is null, hook issue, return");
            return;
        }
        ComponentName comp = intent.getComponent();
        String targetName = comp.getClassName();
        // Flags are only added when an activity for this target is already tracked; a first launch
        // keeps its flags unchanged.
        boolean exists = ActivityStack.getInstance().hasTarget(targetName);
        if (!exists) {
            return;
        }
        ComponentInfo activityInfo = ComponentManagerDelegate.getInstance().getNewActivities()
                .get(targetName);
        if (activityInfo == null) {
            activityInfo = ComponentManagerDelegate.getInstance().getChangedActivities()
                    .get(targetName);
        }
        L.debug("transLaunchModeToFlag:activityInfo = " + activityInfo);
        // Targets unknown to the component manager get no flags.
        if (activityInfo == null) {
            return;
        }
        String launchMode = AttrSupport.getLaunchMode(activityInfo);
        L.debug("%s launchMode is %s", targetName, launchMode);
        if (launchMode == null || TextUtils.isEmpty(launchMode.trim())) {
            launchMode = "standard";
        }
        // singleTask is approximated by SINGLE_TOP plus CLEAR_TOP, which reuses the existing
        // instance and clears the activities above it; standard and singleInstance add nothing
        // here.
        if ("singleTask".equals(launchMode)) {
            L.debug("%s launchMode is singleTask, we will use singleTop+clearTip flag instead.",targetName);
            // addFlags keeps every flag the caller set and adds the launch-mode ones.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if ("singleTop".equals(launchMode)) {
            L.debug("%s launchMode is singleTop, we will use singleTop flag instead.", targetName);
            intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

    }
}
