/*
 * Host service that stands in for target services named in intent extras. The extras carry the
 * target class, an action (0 start, 1 stop), an optional process name and a connection id. Each
 * target is created lazily through ServiceCompat and kept as one ServiceRecord per class name, and
 * start, bind and unbind calls are forwarded to it. A target is destroyed once it is neither
 * started nor bound, and the stub stops itself when no records remain. The stub's own return
 * values come from the base Service, not from the target.
 */
package com.baidu.angela.api.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.angela.api.component.service.internal.storage.StartServiceInfoHolder;
import com.baidu.angela.api.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理Service的具体实现  (StubService)
 */

public class StubService extends Service {
    private static final String TAG = StubService.class.getSimpleName();

    /**
     * Keyed by target class name, so each stub instance holds at most one instance per target
     * class.
     */
    private Map<String,ServiceRecord> records = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        L.log(TAG + "#onCreate invoked!");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.log(TAG + "#onStartCommand invoked!");

        if (intent == null){
            L.log(TAG + "#onStartCommand invoked! but intent is null..");
            return super.onStartCommand(intent, flags, startId);
        }

        String targetClassName = intent.getStringExtra("com.baidu.angela.TargetService");

        // Defaults to -1 when absent, and -1 falls into the ignore branch below.
        int action = intent.getIntExtra("com.baidu.angela.ServiceAction", -1);

        String processName = intent.getStringExtra("com.baidu.angela.ServiceProcessName");

        if (TextUtils.isEmpty(targetClassName)) {
            return super.onStartCommand(intent, flags, startId);
        }

        L.log(TAG + "#onStartCommand : targetClassName %s , action is %d , processName is %s", targetClassName, action,processName);

        // action 0 starts the target service, action 1 stops it
        if(action != 0 && action != 1){
            return super.onStartCommand(intent, flags, startId);
        }

        ServiceRecord record = records.get(targetClassName);
        Service targetService;
        // The first start creates the target. Later starts reuse the same instance, and the value
        // returned by the target's onStartCommand is discarded.
        if (action == 0) {
            if(record == null){
                record = createRecord(targetClassName,processName);
            }
            targetService = record.service;
            record.started = true;
            targetService.onStartCommand(intent, flags, startId);
        } else {
            // A stop for a target that was never created is ignored.
            if(record == null){
                return super.onStartCommand(intent, flags, startId);
            }
            targetService = record.service;
            record.started = false;
            // The target is destroyed only if no connections remain. A target that is still bound
            // stays alive with started set to false.
            releaseRecord(targetClassName,processName,record,targetService);
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        L.log(TAG + "#onBind invoked!");
        IBinder result = null;

        String targetClassName = intent.getStringExtra("com.baidu.angela.TargetService");
        String processName = intent.getStringExtra("com.baidu.angela.ServiceProcessName");
        if (TextUtils.isEmpty(targetClassName)) {
            return result;
        }
        L.log(TAG + "#onBind : targetClassName is %s ,processName is %s ", targetClassName,processName);

        // Binding creates the target when needed. The target's onBind runs only when a connection
        // id is present; otherwise null is returned.
        ServiceRecord record = records.get(targetClassName);
        if(record == null){
            record = createRecord(targetClassName,processName);
        }
        Service targetService = record.service;
        int connection = intent.getIntExtra("com.baidu.angela.ServiceConnection", -1);
        if(connection != -1){
            // Duplicate ids are kept as separate entries, so each bind needs its own matching
            // unbind.
            record.connections.add(connection);
            result = targetService.onBind(intent);
        }

        return result;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.log(TAG + " onUnbind invoked!");

        String targetClassName = intent.getStringExtra("com.baidu.angela.TargetService");

        String processName = intent.getStringExtra("com.baidu.angela.ServiceProcessName");

        if (TextUtils.isEmpty(targetClassName)) {
            return super.onUnbind(intent);
        }
        L.log(TAG + " onUnbind : targetClassName is %s , processName is %s  ", targetClassName,processName);
        ServiceRecord record = records.get(targetClassName);
        if(record == null){
            return super.onUnbind(intent);
        }
        Service targetService = record.service;
        int connection = intent.getIntExtra("com.baidu.angela.ServiceConnection", -1);
        if(connection != -1){
            // The cast to Integer selects List.remove(Object), which removes one matching id, not
            // an index. For example, id 5 removes the value 5, not the sixth element.
            record.connections.remove((Integer) connection);
            targetService.onUnbind(intent);
            releaseRecord(targetClassName,processName,record,targetService);
        }

        return super.onUnbind(intent);
    }

    /**
     * getClass() gives the runtime subclass, so the stored host for the target is the concrete
     * stub class handling the intent. That entry is stored only when a process name is supplied.
     */
    private ServiceRecord createRecord(String targetClassName,String processName){
        Service targetService =  ServiceCompat.createService(this,targetClassName);

        //存储启动targetService 的 processName
        if(!TextUtils.isEmpty(processName)){
            StartServiceInfoHolder.addServiceInfoIfNotExists(targetClassName,getClass().getName(),processName);
        }

        ServiceRecord record = new ServiceRecord(targetService);
        records.put(targetClassName,record);
        return record;
    }

    /**
     * Only a target that is neither started nor bound is dropped from records, has its stored
     * process info deleted and then receives onDestroy.
     */
    private void releaseRecord(String targetClassName,String processName,ServiceRecord record,Service service){
        if(!record.started &&  record.connections.isEmpty()){
            records.remove(targetClassName);

            if(!TextUtils.isEmpty(processName)){
                StartServiceInfoHolder.deleteServiceInfo(service.getClass().getName());
            }

            service.onDestroy();
            stopSelfIfNoRecords();
       }
    }

    /**
     * The stub stops itself only when no target remains, so one stub can host several targets at
     * once.
     */
    private void stopSelfIfNoRecords(){
        if(records.isEmpty()){
            stopSelf();
        }
    }


    @Override
    public void onDestroy() {
        L.log(TAG + "#onDestroy invoked!");
        super.onDestroy();
    }

}
