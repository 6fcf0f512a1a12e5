/*
 * Turns a windowSoftInputMode attribute such as "stateHidden|adjustResize" into one combined flag
 * integer and sets it on the Activity's window. Each pipe-separated token is looked up in a name
 * table, and the values found are OR-ed together.
 */
package com.baidu.angela.api.component.activity.attr;

import android.app.Activity;
import android.view.WindowManager.LayoutParams;

import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

public class WindowSoftInputMode extends AttrSupport {
    /**
     * Public mutable table; keys are case-sensitive and must match tokens exactly, since tokens
     * are not trimmed of spaces.
     */
    public static Map<String, Integer> softInputModeValues = new HashMap<>();
    static {
        softInputModeValues.put("adjustNothing", 48);
        softInputModeValues.put("adjustPan", LayoutParams.SOFT_INPUT_ADJUST_PAN);
        softInputModeValues.put("adjustResize", LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        softInputModeValues.put("adjustUnspecified", LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        softInputModeValues.put("stateAlwaysHidden", LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        softInputModeValues.put("stateAlwaysVisible", LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        softInputModeValues.put("stateHidden", 2);
        softInputModeValues.put("stateUnchanged", 1);
        softInputModeValues.put("stateUnspecified", LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        softInputModeValues.put("stateVisible", LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    @Override
    public boolean matchesName(String name) {
        return "windowSoftInputMode".equals(name);
    }

    @Override
    public void apply(Activity activity, ComponentInfo target) {
        AttributeInfo attributeInfo = target.getAttributeMap().get("windowSoftInputMode");
        if (attributeInfo != null) {
            String value = attributeInfo.getValue();
            if (value != null) {
                // The mode is set even when no token matched, in which case the value passed is 0.
                int softInputMode = parseSoftInputMode(value);
                activity.getWindow().setSoftInputMode(softInputMode);
            }
        }
    }

    private int parseSoftInputMode(String value) {
        // The regex "[|]" splits on a literal pipe; a bare "|" would be alternation of empty
        // patterns and would split between every character.
        String[] split = value.split("[|]");
        int res = 0;
        // Unknown tokens are skipped; for example, "stateHidden|adjustResize" ORs 2 with
        // SOFT_INPUT_ADJUST_RESIZE (16) to give 18.
        for (String s : split) {
            Integer integer = softInputModeValues.get(s);
            if (integer != null)
                res |= integer;
        }
        return res;
    }
}
