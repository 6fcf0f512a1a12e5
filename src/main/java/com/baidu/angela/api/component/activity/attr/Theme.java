/*
 * Resolves a theme attribute such as "@style/Name" or "@android:style/Name" to a style resource id
 * and sets it on the Activity. The text after the last slash is looked up as a style, in the app's
 * own package or in the "android" package for framework references.
 */
package com.baidu.angela.api.component.activity.attr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.angela.api.reporter.AngelaStat;
import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

public class Theme extends AttrSupport {
    @Override
    public boolean matchesName(String name) {
        return "theme".equals(name);
    }

    @Override
    public void apply(Activity activity, ComponentInfo target) {
        AttributeInfo theme = target.getAttributeMap().get("theme");
        if (theme != null) {
            // getThemeId returns -1 for empty, unparseable or failing input, and only that value
            // skips setTheme.
            int themeId = getThemeId(activity, theme.getValue());
            if (themeId != -1)
                activity.setTheme(themeId);
        }
    }


    public int getThemeId(Context context, String theme) {
        int themeId = -1;
        try {
            // Empty input, or the literal text "null", yields -1 without any resource lookup.
            if (TextUtils.isEmpty(theme) || "null".equals(theme))
                return themeId;

            String packageName = context.getPackageName();
            int lastIndex = theme.lastIndexOf("/");
            // Requires a slash with at least one character after it; for example, "@style/" or
            // "AppTheme" gives -1.
            if (lastIndex != -1 && lastIndex + 1 < theme.length()) {
                String themeName = theme.substring(lastIndex + 1);
                String packageNameTmp = packageName;
                if (theme.startsWith("@android:")) {
                    packageNameTmp = "android";
                }
                // For example, "@android:style/Theme.Holo" looks up "Theme.Holo" as a style in
                // package "android".
                themeId = context.getResources().getIdentifier(themeName, "style", packageNameTmp);
                L.log("getThemeId: theme is %s , themeName is %s , themeId is %d", theme, themeName, themeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AngelaStat.getInstance().report(e, 1004, "[ActivityInfo#getThemeId]");
        }
        return themeId;
    }
}
