/*
 * Shares a fixed pool of proxy activity names among singleInstance targets, handing out a free one
 * when possible and otherwise finishing and reusing the least recently used. Slots are marked in
 * use and reordered by the ActivityStack lifecycle callbacks, not by obtainInstance, and freed
 * when their proxy is destroyed while finishing.
 */
package com.baidu.angela.api.component.activity;

import android.app.Activity;

import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycles the proxy activities used for singleInstance targets.
 */
public class SingleInstanceRecycler {

    private static SingleInstanceRecycler INSTANCE = new SingleInstanceRecycler();

    public static SingleInstanceRecycler getInstance() {
        return INSTANCE;
    }

    static class SingleInstanceInfo {
        String name;
        /**
         * Recency stamp taken from orderCounter; higher means used more recently, and 0 means
         * freed or never used.
         */
        int order;
        boolean inUse;

        SingleInstanceInfo() {
            inUse = false;
        }

        @Override
        public String toString() {
            return "SingleInstanceInfo{" +
                    "name='" + name + '\'' +
                    ", order=" + order +
                    ", inUse=" + inUse +
                    '}';
        }
    }

    private List<SingleInstanceInfo> instances = new ArrayList<>();
    /**
     * Read once, when the singleton is built on first use of this class, so the delegate must
     * already hold its proxy names by then.
     */
    private List<String> poolNames = ComponentManagerDelegate.getInstance()
            .getProxySingleInstanceActivities();
    private int orderCounter ;
    /**
     * Count of busy slots; obtainInstance compares it with a fixed limit of 4.
     */
    private int inUseCount ;

    public SingleInstanceRecycler() {
        for (String name : poolNames) {
            SingleInstanceInfo info = new SingleInstanceInfo();
            info.name = name;
            info.order = 0;
            instances.add(info);
        }
    }

    public void markInUse(String name) {
        for (SingleInstanceInfo info : instances) {
            if (info.name.equals(name)) {
                info.inUse = true;
                // Each creation of a pooled proxy stamps the next order value, e.g. the third such
                // event gets order 3.
                info.order = ++orderCounter;
                inUseCount++;
            }
        }
    }

    public void bumpOrder(String name) {
        for (SingleInstanceInfo info : instances) {
            if (info.name.equals(name)) {
                info.order = ++orderCounter;
                L.debug(" %s order up, now order is %d", name, info.order);
                break;
            }
        }
    }

    public String obtainInstance() {
        L.debug("SingleInstanceRecycler: try obtain a singleInstanceInfo :" + instances.toString());
        // Below the limit a free slot is handed out; its inUse flag stays false until the proxy is
        // actually created.
        if (inUseCount < 4) {
            SingleInstanceInfo info = findFreeInstance();
            if (info != null) {
                L.debug("SingleInstanceRecycler: obtain %s ", info.name);
                return info.name;
            } else {
                L.error("SingleInstanceRecycler: inUseCount is %s , but can not get a freeAct!", inUseCount);
                // The counter and the flags disagree here, so every slot is forced busy and the
                // least-recently-used path below is taken.
                markAllInUse();
            }
        }
        // 全被占用了 , just return this lowest Order one .
        SingleInstanceInfo info = findLowestOrder();
        ActivityStack.getInstance().finishActivity(info.name);
        L.debug("SingleInstanceRecycler: obtain %s ", info.name);
        return info.name;
    }

    private void markAllInUse() {
        inUseCount = 4;
        for(SingleInstanceInfo info : instances){
            info.inUse = true;
        }
    }

    private SingleInstanceInfo findLowestOrder() {
        SingleInstanceInfo lowest = instances.get(0);
        for (SingleInstanceInfo info : instances) {
            if ((info.order) < lowest.order) {
                lowest = info;
            }
        }
        L.debug("LowestOrderActivity is %s", lowest.name);
        return lowest;
    }

    private SingleInstanceInfo findFreeInstance() {
        for (SingleInstanceInfo info : instances) {
            if (!info.inUse) {
                return info;
            }
        }
        return null;
    }

    public void release(String name) {
        // only release when the proxy activity is gone or finishing
        Activity activity = ActivityStack.getInstance().findActivityByName(name);
        // Otherwise the slot stays busy with its order kept.
        if(activity == null || activity.isFinishing()){
            for (SingleInstanceInfo info : instances) {
                if (info.name.equals(name)) {
                    info.inUse = false;
                    info.order = 0;
                    inUseCount--;
                    break;
                }
            }
        }
    }
}
