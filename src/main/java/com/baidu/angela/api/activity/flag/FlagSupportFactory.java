/*
 * Picks the FlagSupport for a launch intent. getSupport first strips the flags to a small set. For
 * a target tracked in the ActivityStack, it removes CLEAR_TOP and SINGLE_TOP when the target is
 * singleInstance, then returns the first handler that matches the remaining flags. For an
 * untracked target it removes both flags and returns null. The intent is modified in place on
 * every path.
 */
package com.baidu.angela.api.activity.flag;

import android.content.Intent;

import com.baidu.angela.api.activity.ActivityStack;
import com.baidu.angela.api.activity.attr.AttrSupport;
import com.baidu.angela.api.manager.ComponentManagerDelegate;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ActivityInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FlagSupportFactory {

    /**
     * Order matters: the combined handler comes first because SingleTopFlag and ClearTopFlag would
     * each also match an intent carrying both bits.
     */
    private static List<FlagSupport> flagSupports = new LinkedList<FlagSupport>();
    /**
     * Holds only FLAG_ACTIVITY_NEW_TASK; normalizeFlags keeps each listed flag the intent carries.
     */
    private static List<Integer> newTaskFlags;

    static {
        flagSupports.add(new SingleTopAndClearTopFlag());
        flagSupports.add(new SingleTopFlag());
        flagSupports.add(new ClearTopFlag());
        newTaskFlags = new ArrayList<Integer>();
        newTaskFlags.add(Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    public static FlagSupport getSupport(Intent intent) {
        normalizeFlags(intent);

        String targetName = intent.getComponent().getClassName();
        if (ActivityStack.getInstance().containsTarget(targetName)) {
            ActivityInfo info = ComponentManagerDelegate.getInstance().getChangedComponentList().
                    get(targetName);
            if (info == null) {
                info = ComponentManagerDelegate.getInstance().getNewDynamicComponentList().
                        get(targetName);
            }

            // Launch mode comes from the changed-component entry when present, otherwise from the
            // new dynamic one; with neither, no flags are cleared here.
            if (info != null &&
                    "singleInstance".equals(
                            AttrSupport.getLaunchMode(info))) {
                // 兼容 singleInstance 启动逻辑。
                intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_CLEAR_TOP));
                intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_SINGLE_TOP));
                L.log(" %s launchMode is singleInstance , we clear flags ", targetName);
            }


            int flag = intent.getFlags();

            for (FlagSupport support : flagSupports) {
                if (support.matches(flag)) {
                    return support;
                }
            }
            // Reached when the flags hold neither CLEAR_TOP nor SINGLE_TOP, e.g. only NEW_TASK or
            // 0.
            return null;
        } else {
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_CLEAR_TOP));
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return null;
        }
    }

    // 只保留 NEW_TASK、CLEAR_TOP 和 SINGLE_TOP 标志
    private static void normalizeFlags(Intent intent) {
        // Example: NEW_TASK | CLEAR_TOP | FLAG_ACTIVITY_NO_HISTORY becomes NEW_TASK | CLEAR_TOP,
        // and this overwrites every existing flag.
        int flag = intent.getFlags();
        int newFlag = 0x0000;

        for (Integer integer : newTaskFlags) {
            if ((flag & integer) != 0) {
                newFlag |= integer;
            }
        }

        if ((flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            newFlag |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
        }

        if ((flag & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            newFlag |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
        }

        intent.setFlags(newFlag);
    }

}
