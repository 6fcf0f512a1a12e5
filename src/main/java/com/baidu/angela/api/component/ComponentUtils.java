/*
 * Returns the process attribute declared for a newly added service, looked up by class name.
 */
package com.baidu.angela.api.component;

import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

public class ComponentUtils {

    public static String getProcessName(String activityName) {

        ComponentManagerDelegate manager = ComponentManagerDelegate.getInstance();

        // The lookup is in the new-services map, so any class not listed there yields null.
        ComponentInfo componentInfo = manager.getNewServices().get(activityName);
        if (componentInfo == null) {
            return null;
        }
        String processName = null;

        AttributeInfo attrProcess = componentInfo.getAttributeMap().get("process");
        // A listed service without a process attribute also yields null.
        if (attrProcess != null) {
            processName = attrProcess.getValue();
        }
        return processName;

    }
}
