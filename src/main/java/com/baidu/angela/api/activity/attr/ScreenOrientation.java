/*
 * Handles the screenOrientation attribute: apply looks the stored text up in a name-to-int table
 * and passes the int to setRequestedOrientation. The activity is left untouched when the entry,
 * its value or the table match is missing.
 */
package com.baidu.angela.api.activity.attr;

import android.app.Activity;

import com.baidu.angela.common.model.ActivityInfo;
import com.baidu.angela.common.model.AttributeInfo;

import java.util.HashMap;
import java.util.Map;

public class ScreenOrientation extends AttrSupport {

    /**
     * Keys are orientation names as written in the attribute, and every value here lies inside the
     * range isValidOrientation accepts.
     */
    public static Map<String, Integer> orientations = new HashMap<String, Integer>();

    static {
        orientations.put("behind", 3);

        orientations.put("fullSensor", 10);

        orientations.put("fullUser", 13);

        orientations.put("landscape", 0);

        orientations.put("locked", 14);

        orientations.put("nosensor", 5);

        orientations.put("portrait", 1);

        orientations.put("reverseLandscape", 8);

        orientations.put("reversePortrait", 9);

        orientations.put("sensor", 4);

        orientations.put("sensorLandscape", 6);

        orientations.put("sensorPortrait", 7);

        orientations.put("unspecified", -1);

        orientations.put("user", 2);

        orientations.put("userLandscape", 11);

        orientations.put("userPortrait", 12);
    }

    /**
     * Rejects any value outside -1..14, including entries other code may add to the public map.
     */
    private boolean isValidOrientation(int value) {
        return value >= -1 && value <= 14;
    }

    @Override
    public boolean supports(String key) {
        return "screenOrientation".equals(key);
    }

    @Override
    public void apply(Activity activity, ActivityInfo target) {
        AttributeInfo value = target.getAttributeMap().get("screenOrientation");

        if (value == null) {
            return;
        }

        String content = value.getValue();
        if (content == null) {
            return;
        }

        // Lookup is case-sensitive: "portrait" yields 1 and is applied, while "Portrait" yields
        // null and nothing happens.
        Integer mode = orientations.get(content);

        if (mode != null && isValidOrientation(mode)) {
            activity.setRequestedOrientation(mode);
        }
    }
}
