/*
 * Hands out names from a fixed pool of single-instance proxy activities and tracks which are in
 * use and how recently each was used. ActivityStack's lifecycle callbacks drive it: markInUse on
 * create, updateOrder on resume, release on destroy. obtainProxyActivity returns a free name while
 * fewer than 4 are counted in use. Otherwise it finishes the activity in the least recently used
 * slot and hands back that slot's name.
 */
package com.baidu.angela.api.activity;

import android.app.Activity;

import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;

import java.util.ArrayList;
import java.util.List;

public class SingleInstanceRecycler {
    private static SingleInstanceRecycler instance = new SingleInstanceRecycler();

    public static SingleInstanceRecycler getInstance() {
        return instance;
    }

    private List<SingleInstanceInfo> infos = new ArrayList<SingleInstanceInfo>();
    private List<String> names;
    /**
     * Raised by markInUse and lowered by release; obtainProxyActivity compares it with a limit of
     * 4.
     */
    private int inUseCount;
    /**
     * Grows with every mark or resume, so a lower order means a slot was used less recently;
     * released slots drop back to 0.
     */
    private int orderCounter;

    /**
     * Pool names are read once, and the singleton is built at class load, so the delegate's proxy
     * names must be available by then.
     */
    public SingleInstanceRecycler() {
        ComponentManagerDelegate manager = ComponentManagerDelegate.getInstance();
        names = manager.getSingleInstanceProxyNames();

        for(String name : names) {
            SingleInstanceInfo newInfo = new SingleInstanceInfo();
            newInfo.name = name;
            newInfo.order = 0;
            infos.add(newInfo);
        }
    }

    /**
     * No break: every entry with this name is marked, and each one raises inUseCount.
     */
    public void markInUse(String name) {
        for (SingleInstanceInfo info : infos) {
            if (info.name.equals(name)) {
                info.inUse = true;
                ++orderCounter;
                info.order = orderCounter;

                ++inUseCount;
            }

        }
    }

    public void updateOrder(String name) {
        for (SingleInstanceInfo info : infos) {
            if (info.name.equals(name)) {
                ++orderCounter;
                info.order = orderCounter;
                L.debug(" %s order up, now order is %d", name, info.order);
                break;
            }
        }
    }

    /**
     * Example: all 4 slots in use with orders 3, 7, 5, 9. The slot with order 3 has its activity
     * finished and its name returned. Its slot stays marked in use until that activity's destroy
     * callback releases it.
     */
    public String obtainProxyActivity() {
        L.debug("SingleInstanceRecycler: try obtain a singleInstanceInfo :" + infos.toString());

        if (inUseCount < 4) {
            SingleInstanceInfo freeInfo = findFreeInfo();
            if (freeInfo != null) {
                L.debug("SingleInstanceRecycler: obtain %s ", freeInfo.name);
                return freeInfo.name;
            } else {
                // The count is below 4 but every entry is in use. markAllInUse sets the count to 4
                // and control falls through to eviction.
                L.error("SingleInstanceRecycler: inUseCount is %s , but can not get a freeAct!", inUseCount);
                markAllInUse();
            }
        }

        SingleInstanceInfo lowestOrderInfo = findLowestOrderInfo();
        ActivityStack.getInstance().finishActivity(lowestOrderInfo.name);

        L.debug("SingleInstanceRecycler: obtain %s ", lowestOrderInfo.name);
        return lowestOrderInfo.name;
    }

    private void markAllInUse() {
        inUseCount = 4;
        for (SingleInstanceInfo info : infos) {
            info.inUse = true;
        }
    }

    private SingleInstanceInfo findLowestOrderInfo() {
        // Starts from the first entry; the strict < keeps the earlier entry on ties, e.g. orders
        // 0, 0 pick the first.
        SingleInstanceInfo lowest = infos.get(0);

        for (SingleInstanceInfo info : infos) {
            if (info.order < lowest.order) {
                lowest = info;
            }
        }

        L.debug("LowestOrderActivity is %s" , lowest.name);
        return lowest;
    }

    private SingleInstanceInfo findFreeInfo() {
        for (SingleInstanceInfo info : infos) {
            if (!info.inUse) {
                return info;
            }
        }

        return null;
    }

    /**
     * Leaves the slot alone when a tracked activity with this name exists and is not finishing.
     */
    public void release(String name) {
        Activity oldAct = ActivityStack.getInstance().getActivityByName(name);
        if(oldAct!= null && !oldAct.isFinishing()) {
            return;
        }

        for (SingleInstanceInfo info : infos) {
            if (info.name.equals(name)) {
                info.inUse = false;
                // Resetting order to 0 places a freed slot lowest for any later eviction scan.
                info.order = 0;
                --inUseCount;
                break;
            }
        }
    }

    static class SingleInstanceInfo {
        String name;
        int order;
        boolean inUse = false;

        @Override
        public String toString() {
            return "SingleInstanceInfo{" +
                    "name='" + name + '\'' +
                    ", order=" + order +
                    ", inUse=" + inUse +
                    '}';
        }
    }

}
