/*
 * Registers broadcast receivers at runtime from the component records held by
 * ComponentManagerDelegate, merging its new and changed receiver maps. For each record the
 * receiver class is loaded by name and an IntentFilter is built from the record's filter actions
 * and an optional numeric priority. An instance is then registered on the given context, with a
 * permission when the record carries one. ClassNotFound, instantiation and access failures for one
 * receiver are printed and the loop moves on. Any other exception leaves the loop and reaches
 * registerReceivers, which logs it.
 */
package com.baidu.angela.api.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ActionInfo;
import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

import java.util.List;
import java.util.Map;

public class ReceiverRegister {

    /**
     * Entry point. With a null context it logs and returns. Any exception from registration is
     * logged here, so it never reaches the caller.
     */
    public static void registerReceivers(Context context) {
        if (context == null) {
            L.log("regist receiver context is null, return!!!");
            return;
        }
        try {
            registerComponentReceivers(context);
        } catch (Exception e) {
            L.log(e.toString());
        }
    }

    private static void registerComponentReceivers(Context context) {
        Map<String, ComponentInfo> newReceivers = ComponentManagerDelegate.getInstance().getNewReceivers();
        // Changed receivers are put into the map returned for new ones, so that map itself is
        // modified. On a duplicate key the changed record replaces the new one.
        newReceivers.putAll(ComponentManagerDelegate.getInstance().getChangedReceivers());
        L.log("receiver size is %s", newReceivers.size());
        if (newReceivers != null) {
            // Shared across iterations and cleared after each registration that used a permission,
            // so the next record starts with none.
            String permission = "";
            for (String key : newReceivers.keySet()) {
                ComponentInfo info = newReceivers.get(key);

                try {
                    //registerReceiver
                    Class clazz = Class.forName(info.getName());
                    IntentFilter intentFilter = new IntentFilter();
                    // Priority, permission and actions are read only when the record has a filter
                    // with an action list. Otherwise the receiver is registered with an empty
                    // filter.
                    if (info.getFilterInfo() != null && info.getFilterInfo().getActionInfoList() != null) {
                        Map<String, AttributeInfo> attrMap = info.getFilterInfo().getFilterAttrMap();
                        if (attrMap != null && attrMap.get("priority") != null) {
                            // isDigitsOnly accepts only digit characters. A value such as "100"
                            // sets priority 100, while "-1" is skipped and the default priority
                            // stays.
                            if (TextUtils.isDigitsOnly(attrMap.get("priority").getValue()))
                                intentFilter.setPriority(Integer.parseInt(info.getFilterInfo().getFilterAttrMap().get("priority").getValue()));
                        }
                        if (info.getAttributeMap() != null) {
                            AttributeInfo attr = info.getAttributeMap().get("permission");
                            if (attr != null) {
                                permission = attr.getValue();
                                L.log("%s component permission = %s", key, permission);
                            }
                        }
                        List<ActionInfo> actionInfoList = info.getFilterInfo().getActionInfoList();
                        L.log(info.getFilterInfo().getActionInfoList().toString() + "-------------");
                        for (ActionInfo actionInfo : actionInfoList) {
                            intentFilter.addAction(actionInfo.getName());
                            L.log("%s component action = %s", key, actionInfo.getName());
                        }
                    }

                    if (clazz != null) {
                        if(TextUtils.isEmpty(permission)) {
                            // A fresh instance is made through the class's no-argument
                            // constructor, one per record registered.
                            context.registerReceiver((BroadcastReceiver) clazz.newInstance(), intentFilter);
                            L.log("regist success!!!");
                        } else {
                            context.registerReceiver((BroadcastReceiver) clazz.newInstance(),intentFilter,permission,null);
                            L.log("regist with permission success!!!");
                            permission = "";
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
