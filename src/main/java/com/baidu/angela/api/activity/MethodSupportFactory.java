/*
 * Decides whether an intercepted call needs a wrapper. Only startActivity calls whose Intent names
 * an explicit component are considered. The target class is checked against the delegate's map of
 * newly added activities first, then against its map of changed activities. A StartActivityMethod
 * is returned when the target is new or when its launchMode attribute changed; otherwise the
 * result is null.
 */
package com.baidu.angela.api.activity;

import android.content.ComponentName;
import android.content.Intent;

import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ActivityInfo;
import com.baidu.angela.common.model.AttributeInfo;

import java.lang.reflect.Method;
import java.util.Map;

public class MethodSupportFactory {

    public static MethodSupport create(Method method, Object[] args) {
        String methodName = method.getName();

        // Any other method name, or a call with no Intent or no explicit component, yields null
        // and gets no wrapper.
        if ("startActivity".equals(methodName)) {
            Intent intent = findIntent(args);
            if (intent == null) {
                return null;
            }

            ComponentName component = intent.getComponent();
            if (component == null) {
                return null;
            }

            String targetActivityName = component.getClassName();
            ComponentManagerDelegate delegate = ComponentManagerDelegate.getInstance();
            Map<String, ActivityInfo> newAddActivitiesMap = delegate.getNewAddActivities();

            ActivityInfo newAddActivityInfo = newAddActivitiesMap.get(targetActivityName);
            // A newly added activity always gets the wrapper, whatever its attributes.
            if (newAddActivityInfo != null) {
                L.debug("%s is a new add activity .", targetActivityName);
                intent.putExtra("com.baidu.angela.TargetActivity", targetActivityName);
                return new StartActivityMethod(args);
            }

            Map<String, ActivityInfo> changedActivitiesMap = delegate.getChangedActivities();
            ActivityInfo changedActivityInfo = changedActivitiesMap.get(targetActivityName);
            // A changed activity gets the target extra in every case. Only a changed launchMode
            // returns a wrapper; otherwise control falls through to null with the extra still on
            // the intent.
            if(changedActivityInfo != null) {
                intent.putExtra("com.baidu.angela.TargetActivity", targetActivityName);
                AttributeInfo attributeInfo = changedActivityInfo.getAttributeMap().get("launchMode");
                if (attributeInfo != null && attributeInfo.isChanged()) {
                    L.debug("%s is not a new add activity , but launchMode changed.", targetActivityName);
                    return new StartActivityMethod(args);
                }
                L.debug("%s attr changed , but needn't replace className.", targetActivityName);
            }

        }

        return null;

    }

    /**
     * Returns the first Intent in argument order; null args are treated as an empty array, so the
     * result is null.
     */
    protected static Intent findIntent(Object[] args) {
        if (args == null) {
            args = new Object[0];
        }

        for (int i = 0; i < args.length; ++i) {
            if (args[i] instanceof Intent) {
                return (Intent) args[i];
            }
        }
        return null;
    }
}
