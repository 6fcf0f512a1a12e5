/*
 * Base for hooked service calls whose intent targets a newly added service; the constructor
 * rewrites that intent in place so it points at a stub service. assembleIntent saves the original
 * target class in an extra and lets the subclass add its own extras. It then records the process
 * and swaps the component to the chosen stub. getStubServiceName looks the stub up in the map,
 * first by class and then by process. Services with no process use StubService. If the lookup
 * finds nothing, the least-used process stub is used. The static isNewAddedServiceCall lets
 * subclass factories decline a call before building anything.
 */
package com.baidu.angela.api.component.service.method;

import android.content.ComponentName;
import android.content.Intent;

import com.baidu.angela.api.component.ComponentUtils;
import com.baidu.angela.api.component.MethodSupport;
import com.baidu.angela.api.component.service.internal.storage.StartServiceInfoHolder;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;

@SuppressWarnings("Deprecated")
public abstract class BaseServiceMethod extends MethodSupport {

    /**
     * assembleIntent runs here, before any subclass constructor body, so configureIntent overrides
     * can use only state set up by MethodSupport, such as args.
     */
    public BaseServiceMethod(Object[] args) {
        super(args);
        assembleIntent();
    }

    protected void assembleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            L.debug("BaseServiceMethod#assembleIntent intent==null");
            return;
        }
        // The component must be set; isNewAddedServiceCall checks this before the factories
        // construct an instance.
        String targetClassName = intent.getComponent().getClassName();
        // Saved before replaceComponentName overwrites the class name, since afterwards the intent
        // names only the stub.
        intent.putExtra("com.baidu.angela.TargetService", targetClassName);
        configureIntent(intent); //为intent放置特定行为
        replaceComponentName(intent, targetClassName);
    }


    protected abstract void configureIntent(Intent intent);

    private void replaceComponentName(Intent intent, String targetClassName) {
        //放置待启动的插件service的过程名

        String processName = ComponentUtils.getProcessName(targetClassName);
        // The process extra is added only when the target declares a process.
        if(processName != null) {
            intent.putExtra("com.baidu.angela.ServiceProcessName", processName);
        }

        String proxyServiceName = getStubServiceName(targetClassName);
        // Null means neither the class nor its process has a map row; the pick is not written to
        // the map here.
        if(proxyServiceName == null) {
            proxyServiceName = StartServiceInfoHolder.obtainProxyServiceName(true);
        }
        L.debug("BaseServiceMethod#replaceComponentName : targetClassName is %s , stubService is %s ,  process is %s ",
                targetClassName,proxyServiceName, processName);
        // Keeps the package and swaps only the class, so the system starts the stub declared in
        // the same package.
        intent.setComponent(new ComponentName(intent.getComponent().getPackageName(), proxyServiceName));
    }

    /**
     * 根据原参数类型，判断是否需要处理
     */
    public static boolean isNewAddedServiceCall(Object[] arg) {
        Intent intent = findIntent(arg);
        if (null == intent) {
            return false;
        }
        ComponentName componentName = intent.getComponent();
        if (null == componentName) {
            return false;
        }
        String targetClassName = componentName.getClassName();
        if (isNewAddedService(targetClassName)) {
            L.debug("BaseServiceMethod#preVerity: %s is a new added Service", targetClassName);
            return true;
        }
        return false;
    }

    /**
     * True only if the name is a key in the manager's map of new services.
     */
    protected static boolean isNewAddedService(String targetClassName) {
        L.debug("isNewAddedService:" + ComponentManagerDelegate.getInstance().getNewServices().keySet());
        return ComponentManagerDelegate.getInstance().getNewServices().keySet().contains(targetClassName);
    }

    /**
     * 从组件数据库中读取目标Service对应的代理Service
     */
    public static String getStubServiceName(String targetClassName) {

        String stubServiceName;

        String targetProcess = ComponentUtils.getProcessName(targetClassName);

        if (targetProcess == null) {
            //使用之前定义的静态Service
            stubServiceName = StartServiceInfoHolder.obtainProxyServiceName(false);
        } else {
            //先按Service类名查找Stub名称, 找不到再按进程名查找
            stubServiceName = StartServiceInfoHolder.getStubServiceByServiceName(targetClassName);
            if (stubServiceName == null) {
                stubServiceName = StartServiceInfoHolder.getStubServiceByProcessValue(targetProcess);
            }
        }
        return stubServiceName;
    }
}
