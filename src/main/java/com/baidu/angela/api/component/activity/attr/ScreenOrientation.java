/*
 * Maps a screenOrientation attribute's string value to an orientation constant and requests it on
 * the Activity. Unknown names and numbers outside the platform range are ignored, which leaves the
 * activity's current orientation in place.
 */
package com.baidu.angela.api.component.activity.attr;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

public class ScreenOrientation extends AttrSupport {
    /**
     * Public mutable name-to-constant table; keys are case-sensitive, so "Portrait" finds nothing.
     */
    public static Map<String, Integer> orientationValues = new HashMap<>();
    static {
        orientationValues.put("behind", 3);
        orientationValues.put("fullSensor", 10);
        orientationValues.put("fullUser", 13);
        orientationValues.put("landscape", 0);
        orientationValues.put("locked", 14);
        orientationValues.put("nosensor", 5);
        orientationValues.put("portrait", 1);
        orientationValues.put("reverseLandscape", 8);
        orientationValues.put("reversePortrait", 9);
        orientationValues.put("sensor", 4);
        orientationValues.put("sensorLandscape", 6);
        orientationValues.put("sensorPortrait", 7);
        orientationValues.put("unspecified", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        orientationValues.put("user", 2);
        orientationValues.put("userLandscape", 11);
        orientationValues.put("userPortrait", 12);
    }
    /**
     * Accepts SCREEN_ORIENTATION_UNSPECIFIED (-1) through SCREEN_ORIENTATION_LOCKED (14)
     * inclusive; for example, "locked" maps to 14 and passes, while any entry added above 14 is
     * rejected.
     */
    private boolean isValidOrientation(int orientation) {
        return orientation >= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED &&
                orientation <= ActivityInfo.SCREEN_ORIENTATION_LOCKED;
    }
    @Override
    public boolean matchesName(String name) {
        return "screenOrientation".equals(name);
    }

    @Override
    public void apply(Activity activity, ComponentInfo target) {
        AttributeInfo attributeInfo = target.getAttributeMap().get("screenOrientation");
        if (attributeInfo != null) {
            String value = attributeInfo.getValue();
            if (value != null) {
                // For example, "sensorLandscape" yields 6, which is in range and is passed to
                // setRequestedOrientation; a null lookup result skips the call.
                Integer integer = orientationValues.get(value);
                if (integer != null && isValidOrientation(integer)) {
                    activity.setRequestedOrientation(integer);
                }
            }
        }
    }
}
