/*
 * Produces a running instance of a service class that the platform did not start itself.
 * createService first drives the current ActivityThread through reflection: it builds a
 * CreateServiceData whose token is an inert binder and calls handleCreateService. It then reads
 * the new service from the thread's mServices map by that token and removes the entry. If that
 * path throws or yields null, instantiateService loads the class directly, attaches the proxy
 * service's base context and calls onCreate. The caller gets the created service, or null when
 * both paths fail.
 */
package com.baidu.angela.api.component.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.angela.api.hook.compat.ActivityThreadCompat;
import com.baidu.angela.api.hook.compat.CompatibilityInfoCompat;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.api.utils.reflect.FieldUtils;
import com.baidu.angela.api.utils.reflect.MethodUtils;

import java.io.FileDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ServiceCompat {

    /**
     * Inert IBinder used only as a lookup key. Every method does nothing and reports null or
     * false, and only its identity matters for finding and removing the created service in
     * mServices.
     */
    private static class FakeBinder implements IBinder {

        @Override
        public String getInterfaceDescriptor() throws RemoteException {
            return null;
        }

        @Override
        public boolean pingBinder() {
            return false;
        }

        @Override
        public boolean isBinderAlive() {
            return false;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public void dump(FileDescriptor fd, String[] args) throws RemoteException {

        }

        @Override
        public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {

        }

        // Declared by the platform's IBinder since API 26; a token runs no shell command.
        public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                android.os.ShellCallback shellCallback, android.os.ResultReceiver resultReceiver) {
        }

        @Override
        public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return false;
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {

        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return false;
        }
    }

    /**
     * Depends on ActivityThread internals: the nested CreateServiceData class, its token, info and
     * compatInfo fields, handleCreateService and the mServices map. If any of them is missing this
     * throws, and createService treats that as the cue to fall back.
     */
    public static Service createServiceViaActivityThread(Context context,
                                                  String targetServiceClassName) throws Exception {
        final ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.name = targetServiceClassName;

        // The service info reuses the calling context's application info; only the class name is
        // set for the target.
        serviceInfo.applicationInfo = context.getApplicationInfo();


        final Object activityThread = ActivityThreadCompat.getCurrentActivityThread();
        // A new token per call means the later get and remove on mServices touch only the entry
        // made by this call.
        final IBinder token = new FakeBinder();


        final Class<?> createServiceDataClass = Class.forName(ActivityThreadCompat.getActivityThreadClass().getName() + "$CreateServiceData");
        final Constructor<?> createServiceDataConstructor = createServiceDataClass.getDeclaredConstructor();
        if (!createServiceDataConstructor.isAccessible()) {
            createServiceDataConstructor.setAccessible(true);
        }
        Object createServiceData = createServiceDataConstructor.newInstance();

        FieldUtils.writeField(createServiceData, "token", token);
        FieldUtils.writeField(createServiceData, "info", serviceInfo);

        // compatInfo is written only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            FieldUtils.writeField(createServiceData, "compatInfo", CompatibilityInfoCompat.getDefaultCompatibilityInfo());
        }

        Method handleCreateServiceMethod = activityThread.getClass().getDeclaredMethod("handleCreateService", createServiceDataClass);
        if (!handleCreateServiceMethod.isAccessible()) {
            handleCreateServiceMethod.setAccessible(true);
        }
        // handleCreateService builds and attaches the service, calls its onCreate and stores it in
        // mServices under the token.
        handleCreateServiceMethod.invoke(activityThread, createServiceData);

        Object rawMapServices = FieldUtils.readField(activityThread, "mServices");
        Service createdService = (Service) MethodUtils.invokeMethod(rawMapServices, "get", token);

        // The entry is removed so that the thread's map no longer holds the service, leaving its
        // lifecycle to the caller.
        MethodUtils.invokeMethod(rawMapServices, "remove", token);
        return createdService;
    }


    /**
     * Fallback path. It needs an accessible no-argument constructor and returns null if the class
     * is not a Service or if any step throws.
     */
    public static Service instantiateService(Service proxyService, String targetServiceClassName) {
        try {
            Class<?> clazz = Class.forName(targetServiceClassName);
            Object newService = clazz.newInstance();
            if (newService instanceof Service) {
                Service result = (Service) newService;

                //1. attach      baseContext
                Context baseContext = proxyService.getBaseContext();
                // attachBaseContext is protected in ContextWrapper, so it is reached through
                // reflection. The target shares the proxy's base context instead of getting one of
                // its own.
                Method attachMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attachMethod.setAccessible(true);
                attachMethod.invoke(result, baseContext);

                //2. callOnCreate
                result.onCreate();
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries the ActivityThread path first, then direct instantiation when that throws or returns
     * null. The result can still be null.
     */
    public static Service createService(Service proxyService, String targetServiceClassName){
        Service result = null;
        try {
            result = createServiceViaActivityThread(proxyService, targetServiceClassName);
            L.log("ServiceCompat#createService handleCreateServiceOne success. service = " + result);
        }catch (Exception e){
            L.log("ServiceCompat#createService handleCreateServiceOne failed.");
            e.printStackTrace();
        }
        if(result == null){
            result = instantiateService(proxyService,targetServiceClassName);
            L.log("ServiceCompat#newService newService success.");
        }
        if (result instanceof IntentService) {
        }

        return result;
    }
}
