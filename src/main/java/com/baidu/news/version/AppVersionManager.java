/*
 * Keeps a history of app versions in preferences under app_version, as a JSON array of
 * version_code and version_name objects. It also decides whether the current launch counts as an
 * update. The lazily created singleton runs checkVersion in its constructor, and versionChecked
 * makes later calls return at once. When the current version code differs from the last stored
 * one, a new entry is appended and saved, and updateThisTime is set.
 */
package com.baidu.news.version;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.util.AppUtils;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************
 * Description : 记录版本升级变化
 **************************************************/

public class AppVersionManager {
    private final static String TAG = "a";
    private PrefStore preferences = null;
    /**
     * Set at the end of checkVersion, so the check runs at most once per manager.
     */
    private boolean versionChecked = false;
    private boolean updateThisTime = false;
    /**
     * Oldest first; the last element is compared with the running version. getVersionList returns
     * this same list, not a copy.
     */
    private ArrayList<AppVersionInfo> versionList = new ArrayList<AppVersionInfo>();
    private static AppVersionManager instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AppVersionManager getInstance() {
        if (instance == null) {
            instance = new AppVersionManager();
        }
        return instance;
    }

    /**
     * Runs the check on construction, so every instance from getInstance already has
     * updateThisTime decided.
     */
    private AppVersionManager() {
        preferences = PrefStoreProvider.getPrefStore();
        checkVersion();
        LogUtil.logLong(TAG, "isUpdateThisTime = " + isUpdateThisTime());
    }

    /**
     * Check version. <br>
     * 只执行一次版本检测
     */
    public synchronized void checkVersion() {
        if (versionChecked) {
            return;
        }

        // Clearing first means parseVersions builds the list only from stored data.
        versionList.clear();

        String versions = preferences.getString("app_version", null);

        int code = AppUtils.getVersionCode(NewsApplication.getContext());
        String name = AppUtils.getVersionName(NewsApplication
                .getContext());
        AppVersionInfo currentVersion = new AppVersionInfo(code, name);
        // With no history stored, the current version becomes the first entry. If navigation or
        // navigation_default_items already has a value, this launch still counts as an update;
        // otherwise it does not.
        if (AppUtils.isEmpty(versions)) {
            versionList.add(currentVersion);
            saveVersions();

            String navigation = preferences.getString("navigation",
                    null);
            String navi_default_items = preferences.getString(
                    "navigation_default_items", null);
            if (AppUtils.isEmpty(navigation)
                    && AppUtils.isEmpty(navi_default_items)) {
                updateThisTime = false;
            } else {
                updateThisTime = true;
            }
        } else {
            // On success, parseVersions has appended every stored entry to versionList.
            boolean success = parseVersions(versions);

            if (success && versionList.size() > 0) {
                // Example: stored codes [100, 105] with current 110 become [100, 105, 110], which
                // is saved with update true. A current code of 105 changes nothing and gives
                // false. Only codes are compared, so a new name with the same code is not
                // recorded, and a move to 100 counts as an update.
                int lastCode = versionList.get(versionList.size() - 1).versionCode;
                if (code != lastCode) {
                    versionList.add(currentVersion);
                    saveVersions();
                    updateThisTime = true;
                } else {
                    updateThisTime = false;
                }
            } else {
                // Reached on a parse failure or an empty array. The current version is appended
                // after any entries parsed before the failure, the stored string is overwritten,
                // and the launch is not counted as an update.
                versionList.add(currentVersion);
                saveVersions();
                updateThisTime = false;
            }
        }

        versionChecked = true;
    }

    /**
     * Serializes the whole list, replacing the stored value. An entry that fails to serialize is
     * skipped, and the rest are still written.
     */
    private void saveVersions() {
        JSONArray versionsJson = new JSONArray();
        for (int i = 0; i < versionList.size(); i++) {

            try {
                AppVersionInfo version = versionList.get(i);
                JSONObject singleVersionJson = new JSONObject();
                singleVersionJson.put("version_code", version.versionCode);
                singleVersionJson.put("version_name", version.versionName);
                versionsJson.put(singleVersionJson);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // commit writes the change to storage.
        preferences.putString("app_version", versionsJson.toString());
        preferences.commit();
    }

    /**
     * A string that is not an array, or an entry without version_code or version_name, throws and
     * returns false. Entries read before the failure stay in versionList.
     */
    private boolean parseVersions(String versions) {

        try {
            JSONArray json = new JSONArray(versions);
            for (int i = 0; i < json.length(); i++) {
                JSONObject singleVersionJson = json.getJSONObject(i);
                AppVersionInfo version = new AppVersionInfo(
                        singleVersionJson.getInt("version_code"),
                        singleVersionJson.getString("version_name"));
                versionList.add(version);
            }
            return true;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * Decided once by checkVersion during construction.
     */
    public boolean isUpdateThisTime() {
        return updateThisTime;
    }

    public ArrayList<AppVersionInfo> getVersionList() {
        return versionList;
    }

}
