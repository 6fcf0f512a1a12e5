/*
 * Handles the theme attribute by resolving a resource reference string to a style id through
 * reflection on the R$style class, then calling setTheme with it. apply skips setTheme when
 * resolution yields -1.
 */
package com.baidu.angela.api.activity.attr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.angela.api.reporter.AngelaStat;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ActivityInfo;
import com.baidu.angela.common.model.AttributeInfo;

import java.lang.reflect.Field;

public class Theme extends AttrSupport {
    @Override
    public boolean supports(String key) {
        return "theme".equals(key);
    }

    @Override
    public void apply(Activity activity, ActivityInfo target) {
        AttributeInfo value = target.getAttributeMap().get("theme");
        if (value != null) {
            int themeId = getThemeId(activity, value.getValue());
            if (themeId != -1) {
                activity.setTheme(themeId);
            }
        }
    }

    public int getThemeId(Context ctx, String theme) {
        int id = -1;
        try {
            if (!TextUtils.isEmpty(theme) && !"null".equals(theme)) {

                String packageName = ctx.getPackageName();
                int startIndex = theme.lastIndexOf("/");
                if (startIndex == -1) {
                    return -1;
                } else if (startIndex + 1 >= theme.length()) {
                    return -1;
                }

                String styleId = theme.substring(startIndex + 1);
                // Dots become underscores because generated R field names use underscores where
                // style names use dots.
                styleId = styleId.replaceAll("[.]", "_");

                if (theme.startsWith("@android:")) {
                    packageName = "android";
                }

                String classPath = packageName + ".R$style";
                Class<?> clazz = Class.forName(classPath);
                L.log("getThemeId: theme is %s , themeName is %s", theme, styleId);
                Field themeId = clazz.getDeclaredField(styleId);
                id = (Integer) themeId.get(null);
            }
        } catch (Exception e) {
            // Any failure, such as a missing class or field or an access error, is reported under
            // code 1004 and leaves id at -1.
            e.printStackTrace();
            AngelaStat.getInstance().reportException(e, 1004, "[ActivityInfo#getThemeId]");
        }
        return id;
    }

}
