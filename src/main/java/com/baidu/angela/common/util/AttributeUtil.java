/*
 * Turns an encoded windowSoftInputMode value back into the attribute names it stands for.
 */
package com.baidu.angela.common.util;

/**
 * 把AndroidManifest中编译后的属性值转换回属性的名字
 */
public class AttributeUtil {

    private static final String[] STATE_NAMES = {"stateUnspecified", "stateUnchanged", "stateHidden",
            "stateAlwaysHidden", "stateVisible", "stateAlwaysVisible"};

    private static final String[] ADJUST_NAMES = {"adjustUnspecified", "adjustResize", "adjustPan",
            "adjustNothing"};

    /**
     * windowSoftInputMode的值转换为"stateHidden|adjustResize"这样以|连接的名字, 未设置的部分不写
     */
    public static String getWindowSoftInputMode(int mode) {
        // The low four bits index STATE_NAMES and the next four bits index ADJUST_NAMES. For
        // example, 0x24 gives state 4 and adjust 2, so the result is "stateVisible|adjustPan", and
        // 0x10 gives just "adjustResize".
        int state = mode & 0x0f;
        int adjust = (mode & 0xf0) >> 4;
        StringBuilder builder = new StringBuilder();
        if (state != 0 && state < STATE_NAMES.length) {
            builder.append(STATE_NAMES[state]);
        }
        if (adjust != 0 && adjust < ADJUST_NAMES.length) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(ADJUST_NAMES[adjust]);
        }
        // A mode with no parts set, or with only out-of-range parts, falls back to
        // "stateUnspecified".
        if (builder.length() == 0) {
            builder.append(STATE_NAMES[0]);
        }
        return builder.toString();
    }
}
