/*
 * Keeps a downloaded home-page style. Its files live under the app files directory in
 * style/<version>. The version number and an expiry time in milliseconds are kept in the private
 * prefs_home_style SharedPreferences. initStyleAsync hands StyleInitTask to RxTaskUtil; when both
 * stored values pass their checks, the task reads data.json from the version folder into the
 * static styleConfig and records the outcome in styleValid. isStyleReady combines the two
 * preference checks with that flag. StyleConfig turns the JSON into day and night ModeStyle trees;
 * their top-bar images are decoded from the same folder and their colors are parsed into ints.
 */
package com.baidu.news.dynamicso;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.common.file.FileUtil;
import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.util.RxTaskUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HomeStyle {

    /**
     * A single preferences handle and editor, created when the class is first loaded, so every
     * read and write below goes through the same Editor instance.
     */
    private static final StylePrefs prefs = new StylePrefs();

    /**
     * StyleInitTask assigns this before calling parseConfig. loadDrawable reads its stylePath, so
     * it must point at the version folder while the config is parsed.
     */
    public static StyleConfig styleConfig;

    /**
     * Set true only after StyleInitTask has parsed the current style completely; a failed
     * preference check or any exception during loading sets it false.
     */
    public static boolean styleValid = false;

    /**
     * Builds <filesDir>/style/<version>; for example, version 12 gives <filesDir>/style/12.
     * StyleInitTask passes the stored version converted to a string.
     */
    public static String getStylePath(String version) throws IOException {
        return NewsApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "style"
                + File.separator + version;
    }

    /**
     * Removes the whole style directory, with every version folder in it; failures are only
     * printed, not rethrown.
     */
    public static void clearStyleDir() {
        try {
            FileUtil.delete(new File(NewsApplication.getInstance().getFilesDir().getAbsolutePath()
                    + File.separator + "style"));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Deletes just one version folder; like clearStyleDir, it prints and swallows any exception.
     */
    public static void deleteStyle(String version) {
        try {
            FileUtil.delete(new File(getStylePath(version)));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Ready means a positive stored version, an expiry still in the future and a completed load;
     * the first two are read again from preferences on every call.
     */
    public static boolean isStyleReady() {
        return isVersionValid() && isTimeValid() && styleValid;
    }

    public static boolean isVersionValid() {
        long mStyleVersion = getStyleVersion();
        LogUtil.logLong("HomeStyle", "verfyStyleVersion version==" + mStyleVersion);
        // The default 0, meaning nothing stored or a value cleared by resetCache, counts as
        // invalid.
        return mStyleVersion > 0;
    }

    public static boolean isTimeValid() {
        long mValidTime = getValidTime();
        LogUtil.logLong("HomeStyle", "verifyStyleValidTime time==" + mValidTime + ", convertExpireTime string time=="
                + formatTime(mValidTime));
        // Valid only while the current epoch time is strictly before the stored expiry; the
        // default 0, and the 0 stored after a failed parse, are always in the past.
        return (new Date().getTime() < mValidTime);
    }

    public static long getStyleVersion() {
        return prefs.preferences.getLong("home_style_version", 0);
    }

    public static long getValidTime() {
        return prefs.preferences.getLong("home_style_valid_time", 0);
    }

    public static synchronized void setStyleVersion(long v) {
        prefs.editor.putLong("home_style_version", v).commit();
    }

    /**
     * Expects text in yyyy-MM-dd HH:mm:ss form; an unparsable value is stored as 0, which makes
     * isTimeValid false.
     */
    public static synchronized void setValidTime(String validTime) {
        long vTime = parseExpireTime(validTime);
        prefs.editor.putLong("home_style_valid_time", vTime).commit();
    }

    public static String formatTime(long time) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // A new SimpleDateFormat is created on each call, so concurrent callers share no formatter
        // state; it formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }

    /**
     * Reads the text in the device's default time zone and returns epoch milliseconds; on
     * ParseException it prints the stack trace and returns 0.
     */
    public static long parseExpireTime(String expiredTime) {
        long time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = sdf.parse(expiredTime).getTime();
            LogUtil.logLong("HomeStyle", "convertExpireTime expire time==" + expiredTime + ", long==" + time);
        } catch (ParseException pe) {
            ThrowableExtension.printStackTrace(pe);
        }
        return time;
    }

    /**
     * Zeroes both stored values in one commit, so isVersionValid and isTimeValid fail until new
     * values are saved; the files under style/ stay on disk.
     */
    public static void resetCache() {
        LogUtil.logLong("HomeStyle", "resetKeepCache ");

        prefs.editor.putLong("home_style_version", 0);
        prefs.editor.putLong("home_style_valid_time", 0);
        prefs.editor.commit();
    }

    /**
     * Hands StyleInitTask to RxTaskUtil.runAsync under the name initHomeStyleRes; styleConfig and
     * styleValid change only when that task runs.
     */
    public static void initStyleAsync() {
        RxTaskUtil.runAsync(new StyleInitTask(), "initHomeStyleRes");
    }

    public static class StylePrefs {
        // SharedPreferences file name
        private final String prefsName = "prefs_home_style";
        // SharedPreferences instance
        public SharedPreferences preferences = null;
        // Prefs editor
        public SharedPreferences.Editor editor = null;

        /**
         * Uses the application context; the editor is fetched once and reused by every setter.
         */
        StylePrefs() {
            preferences = NewsApplication.getContext().getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    /**
     * Holds the parsed day and night styles, plus the version folder that their image names are
     * resolved against.
     */
    public static class StyleConfig {
        public ModeStyle dayMode;
        public ModeStyle nightMode;
        public String stylePath;

        public StyleConfig(String path) {
            stylePath = path;
        }

        /**
         * Both the day and night objects are required: getJSONObject throws when either is
         * missing, and the exception reaches StyleInitTask, which marks the style invalid.
         */
        public void parseConfig(JSONObject data) throws Exception {
            JSONObject obj = data.getJSONObject("day");
            dayMode = new ModeStyle(obj);
            obj = data.getJSONObject("night");
            nightMode = new ModeStyle(obj);
        }

        /**
         * Resolves fileName against the static styleConfig.stylePath, not against this instance,
         * so styleConfig must already be assigned. An empty name, or a file that does not exist,
         * leaves drawable null and throws.
         */
        public static Drawable loadDrawable(String fileName) throws Exception {
            Drawable drawable = null;
            if (!TextUtils.isEmpty(fileName)) {
                File imageFile = new File(styleConfig.stylePath + File.separator + fileName);
                LogUtil.logLong("HomeStyle", "imagePath:" + imageFile.getAbsolutePath());
                if (imageFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    drawable = new BitmapDrawable(bitmap);
                }
            }

            if (drawable == null) {
                throw new Exception(fileName + ", image file cannot init.");
            }
            return drawable;
        }

        /**
         * Values come without the leading #. For example, "FF0000" becomes "#FF0000" and parses to
         * opaque red; an empty or null value throws before parsing.
         */
        public static int parseColor(String colorConfig) throws Exception {
            if (TextUtils.isEmpty(colorConfig)) {
                throw new Exception(colorConfig + ", color cannot init.");
            }
            return Color.parseColor("#" + colorConfig);
        }

        public static class ModeStyle {
            public TopBarStyle topBar;

            /**
             * Only the top_bar section of each mode is read.
             */
            public ModeStyle(JSONObject object) throws Exception {
                JSONObject obj = object.getJSONObject("top_bar");
                topBar = new TopBarStyle(obj);
            }
        }

        public static class TopBarStyle {
            public String otherBgImage;
            public String userCenterButton;
            public String searchButton;
            public String ttsButton;
            public String ttsOnButton;
            public String fontColor;
            public String fontColorSelected;
            public String underlineStartColor;
            public String underlineEndColor;
            public String statusbarColor;
            public String statusbarStyle;

            public Drawable otherBgDrawable;
            public Drawable userCenterDrawable;
            public Drawable searchDrawable;
            public Drawable ttsDrawable;
            public Drawable ttsOnDrawable;

            public int fontColorInt;
            public int fontColorSelectedInt;
            public int underlineStartInt;
            public int underlineEndInt;
            public int statusbarInt;
            public boolean statusbarLight;

            /**
             * Every key is required, because getString throws on a missing one. Each image and
             * color is then resolved, so one missing file or bad color fails the whole config.
             */
            public TopBarStyle(JSONObject object) throws Exception {
                otherBgImage = object.getString("other_bg_android");
                userCenterButton = object.getString("user_center_button");
                searchButton = object.getString("search_button");
                ttsButton = object.getString("tts_button");
                ttsOnButton = object.getString("tts_on_button");
                fontColor = object.getString("font_color");
                fontColorSelected = object.getString("font_color_selected");
                underlineStartColor = object.getString("underline_start_color");
                underlineEndColor = object.getString("underline_end_color");
                statusbarColor = object.getString("statusbar_color");
                statusbarStyle = object.getString("statusbar_style");

                otherBgDrawable = StyleConfig.loadDrawable(otherBgImage);
                userCenterDrawable = StyleConfig.loadDrawable(userCenterButton);
                searchDrawable = StyleConfig.loadDrawable(searchButton);
                ttsDrawable = StyleConfig.loadDrawable(ttsButton);
                ttsOnDrawable = StyleConfig.loadDrawable(ttsOnButton);

                fontColorInt = StyleConfig.parseColor(fontColor);
                fontColorSelectedInt = StyleConfig.parseColor(fontColorSelected);
                underlineStartInt = StyleConfig.parseColor(underlineStartColor);
                underlineEndInt = StyleConfig.parseColor(underlineEndColor);
                statusbarInt = StyleConfig.parseColor(statusbarColor);
                // A status bar style of "0" sets statusbarLight true; any other value, such as
                // "1", sets it false.
                statusbarLight = TextUtils.equals("0", statusbarStyle);
            }
        }
    }
}
