/*
 * Holds the process-wide singleton that installs the activity, service and receiver hooks and
 * records whether they worked. init must run first: it stores the Application, loads the component
 * meta info that isEnabled and isInstallSuccess read, then runs the three hooks in order. hooked
 * is set only if none of them throws. isInstallSuccess also checks once whether the
 * ComponentManager class can be loaded and caches that answer.
 */
package com.baidu.angela.api.hook;

import android.app.Application;
import android.os.SystemClock;

import com.baidu.angela.api.hook.support.ActivityHook;
import com.baidu.angela.api.hook.support.ComponentMetaInfo;
import com.baidu.angela.api.hook.support.ReceiverHook;
import com.baidu.angela.api.hook.support.ServiceHook;
import com.baidu.angela.api.reporter.AngelaStat;
import com.baidu.angela.api.utils.L;

/**
 * Angela对外入口
 *
 */
public class AngelaInternal {

    private static AngelaInternal instance = new AngelaInternal();

    private AngelaInternal() {
    }

    public static AngelaInternal getInstance() {
        return instance;
    }

    private ComponentMetaInfo metaInfo;

    private ActivityHook activityHook = new ActivityHook();

    private ServiceHook serviceHook = new ServiceHook();

    private ReceiverHook receiverHook = new ReceiverHook();

    /**
     * 是否启用Angela
     */
    public boolean isEnabled() {
        // Once hooked, the answer is always true; otherwise it is false only when the meta info
        // lists a new activity or service. Before init, metaInfo is null, so this throws unless
        // hooked.
        if (hooked) {
            return true;
        }
        if (metaInfo.hasNewActivity()) {
            return false;
        }
        if (metaInfo.hasNewService()) {
            return false;
        }
        return true;
    }

    /**
     * 是否需要进行安装校验
     */
    private boolean needInstallCheck = true;

    /**
     * 是否hook成功
     */
    public volatile boolean hooked = false;

    /**
     * 是否安装组件管理类成功
     */
    public volatile boolean componentManagerInstalled = false;

    /**
     * 对外判断是否安装成功, 组件管理类存在并且自己注入hook成功才算成功
     */
    public boolean isInstallSuccess() {
        // The class lookup runs only on the first call; later calls reuse
        // componentManagerInstalled, so a class that becomes loadable afterwards is not seen. The
        // failure is reported only when the meta info has some new component.
        if (needInstallCheck) {
            needInstallCheck = false;
            try {
                Class.forName("com.baidu.angela.diff.ComponentManager");
                componentManagerInstalled = true;
            } catch (Exception e) {
                if (metaInfo.hasAnyNewComponent()) {
                    AngelaStat.getInstance().report(e, 1003, "[AngelaInternal#installSuccess] install ComponentManager failed");
                }
                componentManagerInstalled = false;
            }
        }
        return hooked && componentManagerInstalled;
    }

    /**
     * 初始化
     */
    public void init(Application application) {
        long startTime = SystemClock.elapsedRealtime();
        AngelaInternal.application = application;
        metaInfo = ComponentMetaInfo.loadMetaInfo(application);

        try {
            long beforeHook = SystemClock.elapsedRealtime();
            activityHook.doHook(metaInfo, application);
            long afterActHook = SystemClock.elapsedRealtime();
            long actElapsed = afterActHook - beforeHook;
            // Reports activity hook time plus the meta info's getWeCostTime value as a string,
            // e.g. 12 ms of hooking plus 8 gives "20".
            AngelaStat.getInstance().report(1012, "" + (actElapsed + metaInfo.getWeCostTime()));

            serviceHook.doHook(metaInfo, application);
            receiverHook.doHook(metaInfo, application);
            hooked = true;
            L.d("hook success.");
        } catch (Exception e) {
            e.printStackTrace();
            AngelaStat.getInstance().report(e, 1002, "[AngelaInternal#init] hook failed");
        }
        long endTime = SystemClock.elapsedRealtime();
        long elapsed = endTime - startTime;
        L.d("hook elapsed cost(ms): " + elapsed);
        AngelaStat.getInstance().report(1006, "" + elapsed, "startTime = " + startTime + ", endTime = " + endTime);
    }

    public ComponentMetaInfo getMetaInfo() {
        return metaInfo;
    }

    public static Application application;
}
