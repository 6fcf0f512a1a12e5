/*
 * Handles the windowSoftInputMode attribute: apply splits the stored text on '|', ORs together the
 * int for each known token, and passes the result to the window's setSoftInputMode.
 */
package com.baidu.angela.api.activity.attr;

import android.app.Activity;

import com.baidu.angela.common.model.ActivityInfo;
import com.baidu.angela.common.model.AttributeInfo;

import java.util.HashMap;
import java.util.Map;

public class WindowSoftInputMode extends AttrSupport {

    /**
     * Both adjustUnspecified and stateUnspecified map to 0, so they add nothing to the combined
     * mode.
     */
    public static Map<String, Integer> softInputModes = new HashMap<String, Integer>();

    static {
        softInputModes.put("adjustNothing", 48);
        softInputModes.put("adjustPan", 32);
        softInputModes.put("adjustResize", 16);
        softInputModes.put("adjustUnspecified", 0);
        softInputModes.put("stateAlwaysHidden", 3);
        softInputModes.put("stateAlwaysVisible", 5);
        softInputModes.put("stateHidden", 2);
        softInputModes.put("stateUnchanged", 1);
        softInputModes.put("stateUnspecified", 0);
        softInputModes.put("stateVisible", 4);
    }

    @Override
    public boolean supports(String key) {
        return "windowSoftInputMode".equals(key);
    }

    @Override
    public void apply(Activity activity, ActivityInfo target) {
        AttributeInfo value = target.getAttributeMap().get("windowSoftInputMode");

        if (value == null) {
            return;
        }

        String content = value.getValue();
        if (content == null) {
            return;
        }

        // Unlike the other handlers, this always applies a value: text with no known token yields
        // 0 and still reaches setSoftInputMode.
        int softInputMode = parseSoftInputModes(content);

        activity.getWindow().setSoftInputMode(softInputMode);
    }

    /**
     * Example: "stateHidden|adjustResize" gives 2 | 16 = 18. Unknown or space-padded tokens are
     * skipped, and an empty string splits to one empty token, giving 0.
     */
    private int parseSoftInputModes(String modes) {
        String[] configs = modes.split("[|]");
        int softInputMode = 0;
        for (String config : configs) {
            Integer value = softInputModes.get(config);
            if (value != null) {
                softInputMode |= value;
            }
        }
        return softInputMode;
    }
}
