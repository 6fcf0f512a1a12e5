/*
 * Rewrites a bindService call's intent so each connection gets a distinct action, made of the
 * target class, "-" and the connection's hash code. The same hash is stored in an extra; create
 * returns null for calls that do not target a new added service.
 */
package com.baidu.angela.api.component.service.method;

import android.app.IServiceConnection;
import android.content.Intent;

import com.baidu.angela.api.utils.L;

public class BindServiceMethod extends BaseServiceMethod {

    public BindServiceMethod(Object[] args) {
        super(args);
    }

    @Override
    protected void configureIntent(Intent intent) {
        // Requires an IServiceConnection among the arguments. Example: target com.x.Svc with hash
        // 12345 gives action "com.x.Svc-12345".
        int hashCode = getServiceConnection(args).hashCode();
        String newAction = intent.getComponent().getClassName() + "-" + hashCode;
        L.debug("BindServiceMethod#assembleIntent action is %s ", newAction);
        intent.setAction(newAction);
        intent.putExtra("com.baidu.angela.ServiceConnection", hashCode);
    }

    public static BindServiceMethod create(Object[] args) {
        if(isNewAddedServiceCall(args)) {
            return new BindServiceMethod(args);
        }
        return null;
    }

    /**
     * Returns the first IServiceConnection in the arguments, or null; null arguments are treated
     * as an empty array.
     */
    protected static IServiceConnection getServiceConnection(Object[] args) {
        if (args == null) {
            args = new Object[0];
        }
        IServiceConnection serviceConnection = null;
        for (int l = 0; l < args.length; l++) {
            if (args[l] instanceof IServiceConnection) {
                serviceConnection = (IServiceConnection) args[l];
                break;
            }
        }
        return serviceConnection;
    }
}
