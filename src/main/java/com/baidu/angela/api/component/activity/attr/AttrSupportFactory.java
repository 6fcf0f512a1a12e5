/*
 * Applies per-component attribute overrides to an Activity as it starts. The target component name
 * comes from an Intent extra, and its ComponentInfo is looked up first among new activities, then
 * among changed ones. Each attribute in that info is matched by name against a fixed handler list,
 * and the first matching handler applies it. A changed activity whose launchMode did not change
 * gets only the attributes flagged as changed.
 */
package com.baidu.angela.api.component.activity.attr;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

import java.util.LinkedList;
import java.util.List;

public class AttrSupportFactory {

    /**
     * Handlers are checked in insertion order and findSupport returns the first one whose name
     * matches.
     */
    private static List<AttrSupport> attrSupports = new LinkedList<>();

    static {
        attrSupports.add(new Theme());
        attrSupports.add(new ScreenOrientation());
        attrSupports.add(new WindowSoftInputMode());
    }

    public static void applyAttributes(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            String targetName = intent.getStringExtra("com.baidu.angela.TargetActivity");
            if (!TextUtils.isEmpty(targetName)) {
                // new activities get every attribute applied; changed ones only if launchMode changed
                boolean apply = true;
                // A name found among new activities wins; the changed map is consulted only when
                // this lookup misses.
                ComponentInfo target = ComponentManagerDelegate.getInstance().getNewActivities().get(targetName);
                if (target == null) {
                    target = ComponentManagerDelegate.getInstance().getChangedActivities().get(targetName);
                    if (target != null) {
                        AttributeInfo launchMode = target.getAttributeMap().get("launchMode");
                        // A missing launchMode counts as unchanged, so in that case only
                        // attributes flagged as changed are applied below.
                        apply = launchMode != null && launchMode.isChanged();
                    }
                }
                if(target==null){
                    L.log("AttrSupportFactory:set KEY_TARGET_ACTIVITY , but we not found in changed acts or new acts .");
                    return ;
                }
                // Each handler reads its own attribute from target rather than from attrValue, so
                // it runs once for each map entry whose name it accepts.
                for (AttributeInfo attrValue : target.getAttributeMap().values()) {
                    L.log("attrValue : " + attrValue);
                    AttrSupport support = findSupport(attrValue);
                    if (support != null) {
                        if (apply) {
                            support.apply(activity, target);
                        } else if (attrValue.isChanged()) {
                            support.apply(activity, target);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null attribute, an empty name, or a name that no handler accepts.
     */
    private static AttrSupport findSupport(AttributeInfo attrValue) {
        if (attrValue == null) {
            return null;
        }
        String attrName = attrValue.getName();
        if (TextUtils.isEmpty(attrName)) {
            return null;
        }
        for (AttrSupport support : attrSupports) {
            if (support.matchesName(attrName)) {
                return support;
            }
        }
        return null;
    }
}
