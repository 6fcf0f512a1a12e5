/*
 * Handles stopServiceToken(ComponentName, IBinder, int), whose arguments carry no intent, so the
 * base intent rewriting is turned off. invokeMethod builds a fresh intent for the stub with
 * ServiceAction 1, the target class and, when declared, its process. It sends this through
 * startService, then passes the original call on through the inherited invokeMethod. create
 * accepts the call only when args[0] is a ComponentName naming a new added service.
 */
package com.baidu.angela.api.component.service.method;

import android.content.ComponentName;
import android.content.Intent;

import com.baidu.angela.api.component.ComponentUtils;
import com.baidu.angela.api.component.service.internal.storage.StartServiceInfoHolder;
import com.baidu.angela.api.hook.AngelaInternal;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * boolean stopServiceToken(in ComponentName className, IBinder token, int startId);
 */

public class StopServiceTokenMethod extends BaseServiceMethod {

    public StopServiceTokenMethod(Object[] args) {
        super(args);
    }

    @Override
    protected void assembleIntent() {
        //do nothing
    }

    @Override
    public Object invokeMethod(Object receiver, Method method) throws InvocationTargetException, IllegalAccessException {

        try {
            String className = getClassNameFromArgs(args);
            Intent intent = null;
            // Here a process-bound target is looked up only by class name, with no fallback to its
            // process.
            String targetProcess = ComponentUtils.getProcessName(className);
            String stubService;
            if (targetProcess == null) {
                //使用之前定义的静态Service
                stubService = StartServiceInfoHolder.obtainProxyServiceName(false);
            } else {
                stubService = StartServiceInfoHolder.getStubServiceByServiceName(className);
            }
            intent = new Intent(AngelaInternal.application, Class.forName(stubService));
            intent.putExtra("com.baidu.angela.ServiceAction", 1);
            intent.putExtra("com.baidu.angela.TargetService", className);
            // Reads the "process" attribute of the registered service to fill the process extra.
            AttributeInfo attributeInfo = ComponentManagerDelegate.getInstance().getNewServices().get(className).getAttributeMap().get("process");
            if(attributeInfo != null) {
                intent.putExtra("com.baidu.angela.ServiceProcessName", attributeInfo.getValue());
            }
            AngelaInternal.application.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.invokeMethod(receiver, method);
    }

    public static StopServiceTokenMethod create(Object[] args) {
        String className = getClassNameFromArgs(args);
        if(className != null && isNewAddedService(className)) {
             return new StopServiceTokenMethod(args);
        }
        return null;
    }

    /**
     * Returns null, after logging, when the arguments are null or empty or args[0] is not a
     * ComponentName.
     */
    private static String getClassNameFromArgs(Object[] args) {
        String className = null;
        try {
            ComponentName componentName = (ComponentName) args[0];
            className= componentName.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
            L.error("StopServiceTokenMethod#preVerityAndGenerate 参数转化异常,兼容性问题!!!");
        }
        return className;
    }

    @Override
    protected void configureIntent(Intent intent) {

    }
}
