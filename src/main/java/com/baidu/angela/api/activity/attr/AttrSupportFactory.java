/*
 * Applies stored attribute values to a host Activity. applyAttributes reads the target name from
 * the host's intent and looks it up first among changed components, then among new dynamic ones.
 * It hands each attribute to the first handler in a fixed list that claims the attribute's name.
 * Changed components get every handled attribute reapplied. New dynamic ones get only attributes
 * marked changed, unless their own launchMode entry is marked changed.
 */
package com.baidu.angela.api.activity.attr;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ActivityInfo;
import com.baidu.angela.common.model.AttributeInfo;

import java.util.LinkedList;
import java.util.List;

public class AttrSupportFactory {

    /**
     * Filled once by the static block. findSupport returns the first entry whose supports matches,
     * so if two handlers claimed the same name only the earlier one would run.
     */
    private static List<AttrSupport> handlers = new LinkedList<AttrSupport>();

    static {
        handlers.add(new Theme());
        handlers.add(new ScreenOrientation());
        handlers.add(new WindowSoftInputMode());
    }

    public static void applyAttributes(Activity host) {
        // Starts true, so a target found among changed components reapplies every handled
        // attribute; only the new-dynamic branch below can clear it.
        boolean force = true;
        Intent intent = host.getIntent();
        ActivityInfo target = null;

        if (intent != null) {
            String targetActivityName = intent.getStringExtra(
                    "com.baidu.angela.TargetActivity");

            // 分析 targetActivity ComponentName 的属性
            if (!TextUtils.isEmpty(targetActivityName)) {

                // 1. 看是属于修改的动态 ComponentName
                target = ComponentManagerDelegate.getInstance().
                        getChangedComponentList().get(targetActivityName);

                // 2. 看是否属于动态 ComponentName
                if (target == null) {
                    target = ComponentManagerDelegate.getInstance().
                            getNewDynamicComponentList().get(targetActivityName);
                    // Example: a new dynamic target whose launchMode entry has isChanged true
                    // keeps force true; one with no launchMode entry, or an unchanged one, sets
                    // force false.
                    if (target != null) {
                        // launchMode 被修改过时同样强制刷新所有 attribute
                        AttributeInfo launchMode = target.getAttributeMap().get("launchMode");
                        if (launchMode == null || !launchMode.isChanged()) {
                            force = false;
                        }
                    } else {
                        force = false;
                    }
                }

                if (target == null) {
                    L.log("AttrSupportFactory:set KEY_TARGET_ACTIVITY , but we not found in changed acts or new acts .");
                } else {
                    // 3. 设置 Activity 的 attr 属性
                    for (AttributeInfo attrValue : target.getAttributeMap().values()) {
                        L.log("attrValue : " + attrValue);
                        // Each handler's apply re-reads its own key from target, so attrValue only
                        // selects the handler and supplies the changed flag.
                        AttrSupport support = findSupport(attrValue);
                        if (support != null) {
                            if (force) {
                                // 如果是属于 changed ComponentName, 则强制刷新 ComponentName 的 attribute
                                support.apply(host, target);
                            } else {
                                // 只刷新修改过的
                                if (attrValue.isChanged()) {
                                    support.apply(host, target);
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null entry, an empty name, or a name that no handler claims.
     */
    private static AttrSupport findSupport(AttributeInfo value) {
        if (value == null) {
            return null;
        }

        String name = value.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (AttrSupport attr : handlers) {
            if (attr.supports(name)) {
                return attr;
            }
        }

        return null;
    }
}
