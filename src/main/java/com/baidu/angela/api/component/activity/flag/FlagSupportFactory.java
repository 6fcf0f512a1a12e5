/*
 * Picks the handler for an activity launch intent. The intent's flags are first reduced to
 * new-task, clear-top and single-top. If the target already has an entry on the activity stack, a
 * singleInstance launch mode strips clear-top and single-top, and the first handler whose flag
 * test passes is returned. Otherwise both flags are stripped and null is returned, so the intent
 * is modified in place on every path.
 */
package com.baidu.angela.api.component.activity.flag;

import android.content.Intent;

import com.baidu.angela.api.component.activity.ActivityStack;
import com.baidu.angela.api.component.activity.attr.AttrSupport;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ComponentInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FlagSupportFactory {

    /**
     * Order matters: the combined handler must come first, because SingleTopFlag and ClearTopFlag
     * would also match an intent that carries both flags.
     */
    private static List<FlagSupport> flagSupports = new LinkedList<>();
    /**
     * Extra flags that normalizeFlags keeps besides clear-top and single-top; this list holds only
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static List<Integer> newTaskFlags;

    static {
        flagSupports.add(new SingleTopAndClearTopFlag());
        flagSupports.add(new SingleTopFlag());
        flagSupports.add(new ClearTopFlag());

        newTaskFlags = new ArrayList<>();
        newTaskFlags.add(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static FlagSupport getFlagSupport(Intent intent) {
        // Runs before any lookup, so every other flag on the intent is dropped even when null is
        // returned.
        normalizeFlags(intent);
        String targetName = intent.getComponent().getClassName();
        ActivityStack stack = ActivityStack.getInstance();
        if (stack.hasTarget(targetName)) {
            // New activities take precedence over changed ones, matching the lookup order in
            // AttrSupportFactory.
            ComponentInfo target = ComponentManagerDelegate.getInstance().getNewActivities().get(targetName);
            if (target == null) {
                target = ComponentManagerDelegate.getInstance().getChangedActivities().get(targetName);
            }
            if (target != null) {
                String launchMode = AttrSupport.getLaunchMode(target);
                if ("singleInstance".equals(launchMode)) {
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    L.log(" %s launchMode is singleInstance , we clear flags ", targetName);
                }
            }
            // Flags are reread after the singleInstance stripping; for example,
            // CLEAR_TOP|SINGLE_TOP on a singleInstance target matches no handler, and null is
            // returned.
            int flags = intent.getFlags();
            for (FlagSupport flagSupport : flagSupports) {
                if (flagSupport.matchesFlag(flags)) {
                    return flagSupport;
                }
            }
            return null;
        }
        // The target is not on the stack, so both clear-top and single-top are removed.
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return null;
    }


    // keeps only the new-task, clear-top and single-top flags
    private static void normalizeFlags(Intent intent) {
        // For example, NEW_TASK|CLEAR_TOP|NO_HISTORY becomes NEW_TASK|CLEAR_TOP.
        int flags = intent.getFlags();
        int ret = 0;
        for (int nTskFlg : newTaskFlags) {
            if ((flags & nTskFlg) != 0) {
                ret |= nTskFlg;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            ret |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
        }
        if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            ret |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
        }
        intent.setFlags(ret);
    }
}
