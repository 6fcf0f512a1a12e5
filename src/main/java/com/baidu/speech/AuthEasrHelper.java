/*
 * Performs offline speech-recognition licensing: smartAuth resolves the license location and app
 * id, auth makes sure a license file exists and has it verified by the native layer, and the
 * results become status codes and a trial prefix kept in static fields. A remote license is first
 * copied into app storage under a content-derived name. Both native calls are wrapped so that a
 * negative result is retried once with an empty app id. A verify result of -6 still passes but
 * triggers one background download, while other failures trigger a synchronous download followed
 * by a second verify.
 */
package com.baidu.speech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.speech.easr.EasrFactory;
import com.baidu.speech.easr.EasrJniInterface;
import com.baidu.speech.easr.EasrNativeJniInterface;
import com.baidu.speech.easr.Utility;
import com.baidu.speech.easr.stat.StatHelper;
import com.baidu.speech.easr.stat.StatThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

import org.json.JSONObject;

public class AuthEasrHelper {

    public static final int AUTH_PASSED = 0;//通过
    public static final int AUTH_FAILED_1 = 8001;
    public static final int AUTH_FAILED_7 = 8007;
    /**
     * Failure codes returned by auth lie in the 8000 range, and server-side download failures are
     * mapped above AUTH_SERVER_ERR_CODE_BASE.
     */
    public static final int AUTH_FAILED_UNKNOWN = 8000;//未知错误
    public static final int AUTH_FAILED_PACKAGE_NAME = 8002;
    public static final int AUTH_FAILED_SIGNATURE = 8003;
    public static final int AUTH_FAILED_CUID = 8004;// 8000 + 4  授权的不是同一台设备
    public static final int AUTH_FAILED_LICENSE_EXPIRED = 8005;// 8000 + 5  授权期到了
    public static final int AUTH_SERVER_ERR_CODE_BASE = 9000;

    static final Logger logger = Logger.getLogger("AuthEasrHelper");
    private final static String SDK_USE_LICENSE_NAME = "bds-easr-license.lic";
    private final static EasrNativeJniInterface easrNativeJni = EasrFactory.makeJni();
    private static final String TAG = "AuthEasrHelper";
    /**
     * Absolute path of SDK_USE_LICENSE_NAME in the app's private files dir; set on each auth call
     * before it is read.
     */
    static String DEFAULT_LICENCE_FILE_PATH;
    /**
     * Set only by the background download started for a -6 verify result, and stops further
     * background downloads once one has succeeded.
     */
    static boolean mIsLicenseDownloaded = false;

    private static final EasrJniInterface easrJni = EasrFactory.makeEasrJni();

    private static boolean mIsTrialLicense = true; //默认试用版授权文件
    /**
     * Status prefix: empty for a full license, TRIAL_PREFIX formatted with the remaining days, or
     * EXPIRED_PREFIX after a failed renewal.
     */
    private static String mTrialPrefix = "";
    private static final String TRIAL_PREFIX = "[百度语音试用服务%d天后到期]";
    private static final String EXPIRED_PREFIX = "[百度语音试用服务已经到期，请及时更新授权]";

    /**
     * Skips all work once the native layer reports a license is held; an app id that is not a
     * number fails in Integer.parseInt before the try block, so it is not wrapped.
     */
    synchronized public static void smartAuth(EventContext asr, JSONObject params) throws Exception {

        if(easrNativeJni.GetLicenseFlag()) {
            return;
        }

        // The "license" key wins, with "license-file-path" as the fallback; both missing gives an
        // empty string, which auth treats as no license file.
        String license = params.optString("license", params.optString("license-file-path"));
        String appid = params.optString("appid");
        if(TextUtils.isEmpty(appid)) {
            ApplicationInfo appInfo = asr.getPackageManager().getApplicationInfo(asr.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null) {
                Object val = appInfo.metaData.get("com.baidu.speech.APP_ID");
                if(val != null) appid = ("" + val);
            }
        }

        Integer appId = null;
        if(!TextUtils.isEmpty(appid))appId = Integer.parseInt(appid);
        try {
            smartAuth(asr, license, appId);
        } catch (Exception e) {
            throw new Exception("bad license! license=" + license + ", appid=" + appId, e);
        }
    }


    /**
     * The appid parameter carries the license location, and appId carries the numeric app id.
     */
    synchronized private static void smartAuth(EventContext myActivity, String appid, Integer appId) throws IOException {
        logger.info("easr auth: licenseUri=" + appid + ", appid=" + appId);

        // 非远程地址（或 file://）直接使用
        if(TextUtils.isEmpty(appid) || !appid.matches("^\\w+?://.*") || appid.startsWith("file://")) {
            auth(myActivity, appId, appid);
            return;
        }

        logger.info("easr auth: copy to writable path if not exist!, licenseUri=" + appid);
        byte[] data = myActivity.loadBytesFromUri(appid);
        // The name comes from the hash of the byte content, so the same license bytes map to the
        // same file and are written only once.
        File writeFile = myActivity.getFileStreamPath("easr-" + Integer.toHexString(Arrays.toString(data).hashCode()) + ".lic");
        if(!writeFile.exists()) {
            logger.info("easr auth: copy license " + appid + "->" + writeFile);
            FileOutputStream fout = new FileOutputStream(writeFile);
            fout.write(data);
            fout.close();
        }
        String licenseFile = writeFile.getAbsolutePath();
        auth(myActivity, appId, licenseFile);
    }

    /**
     * Returns the first native result if it is non-negative or if the retry with an empty app id
     * also fails; for example, -3 then 5 returns 5, and -3 then -4 returns -3.
     */
    static int GetLicense2Way(Context context, Integer appId, String cuid, String stat, String licensePath) {
        int getLicenseRet = 0;
        String string = (appId == null ? "" : appId.toString());
        getLicenseRet = easrNativeJni.GetLicense(context, string, cuid, stat, licensePath);
        logger.info("GetLicense getLicenseRet " + getLicenseRet + ", licensePath: " + licensePath + ", appid: " + appId);
        logger.info("cuid: " + cuid + ", stat: " + stat);
        if (getLicenseRet < 0) {
            // 不带 appid 再试一次
            int retryRet = easrNativeJni.GetLicense(context, "", cuid, stat, licensePath);
            logger.info("GetLicense getLicenseRet " + retryRet + ", licensePath: " + licensePath + ", appid: " + "");
            logger.info("cuid: " + cuid + ", stat: " + stat);
            if (retryRet >= 0) {
                return retryRet;
            }
        }
        return getLicenseRet;
    }

    /**
     * The licensePath parameter holds the license bytes read into the buffer, not a path, and
     * authMsg receives up to 32 bytes of output from the native call.
     */
    private static int VerifyLicense2Way(Context context, Integer appId, String cuid, byte[] licensePath, int licenseLength, byte[] authMsg, String path) {
        int ret = 0;
        String string = (appId == null ? "" : appId.toString());

        String pkg = context.getPackageName();
        // For the demo package, a license whose text contains both fixed markers is verified with
        // app id "1111" instead of the caller's.
        if (pkg.equals("com.baidu.speech.recognizerdemo")) {
            byte[] bb = licensePath;
            String s = new String(bb);
            if (s.contains("acfcb9c8b0260") && s.contains("24a04d595472216df3905965643a36bdaffeedcfc0b35")) {
                string = "1111";
            }
        }

        ret = easrNativeJni.VerifyLicense(context, string, cuid, licensePath, licenseLength, authMsg, path);
        if (ret < 0) {
            ret = easrNativeJni.VerifyLicense(context, "", cuid, licensePath, licenseLength, authMsg, path);
        }
        return ret;
    }

    /**
     * Returns AUTH_PASSED, a raw negative verify code, or AUTH_SERVER_ERR_CODE_BASE plus the
     * absolute download code; for example, a download result of -3 gives 9003.
     */
    private synchronized static int auth(Context myActivity, Integer appId, String licenseFile) {
        DEFAULT_LICENCE_FILE_PATH = myActivity.getFileStreamPath(SDK_USE_LICENSE_NAME).getAbsolutePath();
        // An existing default license file takes priority over the caller's file, and a null
        // caller file also falls back to the default.
        String licensePath = licenseFile == null || new File(DEFAULT_LICENCE_FILE_PATH).exists() ? DEFAULT_LICENCE_FILE_PATH : licenseFile;
        logger.info("licensePath: " + licensePath);
        String cuid = Utility.getCUID(myActivity);

        int ret;
        String stat;

        //第一步，判断是否存在授权文件，若不存在则去获取
        if(!new File(licensePath).exists()) {

            // File.canWrite is false for a file that does not exist, so inside this branch the
            // download always targets the default path.
            licensePath = !new File(licensePath).canWrite() ? DEFAULT_LICENCE_FILE_PATH: licensePath;

            stat = StatHelper.getStatHeader(myActivity, null);
            int getLicenseRet = GetLicense2Way(myActivity, appId, cuid, stat, licensePath);
            logger.info("GetLicense getLicenseRet " + getLicenseRet + ", licensePath: " + licensePath);
            logger.info("cuid: " + cuid + ", stat: " + stat);
            if (getLicenseRet < 0) {
                mTrialPrefix = "";
                return AUTH_SERVER_ERR_CODE_BASE + Math.abs(getLicenseRet);
            }
        }

        // 第二步，如果存在授权文件，或者步骤1请求授权成功，调用授权接口进行二次授权。
        byte[] licenseAuth = new byte[32];

        byte[] licenseBuffer = new byte[1024];

        // The native verify gets the buffer and the length read from the file, so license data is
        // limited to this 1024-byte buffer.
        int licenseLength = Utility.getLicenseDataFromFile(licensePath, licenseBuffer);

        String logDir = myActivity.getFilesDir().getAbsolutePath();
        logger.info("logDir: " + logDir);
        ret = VerifyLicense2Way(myActivity, appId, cuid, licenseBuffer, licenseLength, licenseAuth, logDir);
        String appidinfo = new String(licenseAuth);

        // Text before "end" in the verify output is passed to a stat thread; output without "end"
        // starts no thread.
        int pos = appidinfo.indexOf("end");
        if(pos != -1) {
            StatThread pingThread = new StatThread(myActivity, appidinfo.substring(0, pos));
            pingThread.start();
        }

        logger.info("VerifyLicense authRet " + ret);
        logger.info("appIdStr: " + appidinfo);
        if (ret >= 0) {
            // Results of 1000 and above mean a trial license with (ret - 1000) days left, so 1030
            // gives a 30-day prefix, while 0 to 999 mean a full license.
            if (ret < 1000) {
                mIsTrialLicense = false;
                mTrialPrefix = "";
            } else {
                mIsTrialLicense = true;
                int trialDays = ret - 1000;
                mTrialPrefix = String.format(Locale.US, TRIAL_PREFIX, trialDays);
            }
            return AUTH_PASSED;
        } else if (ret == -6) {
            if (mIsLicenseDownloaded == false) {
                final String downloadPath = licensePath;
                final Context downloadContext = myActivity;
                final Integer appIdInteger = appId;
                final String cuidStr = cuid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int getLicenseRet;
                        String stat;
                        String licensePath = downloadPath;
                        licensePath = !new File(licensePath).canWrite() ? DEFAULT_LICENCE_FILE_PATH: licensePath;
                        logger.info("licensePath: " + licensePath);
                        stat = StatHelper.getStatHeader(downloadContext, null);
                        getLicenseRet = GetLicense2Way(downloadContext, appIdInteger, cuidStr, stat, licensePath);
                        logger.info("GetLicense getLicenseRet " + getLicenseRet);
                        logger.info("cuid: " + cuidStr + ", stat: " + stat);
                        // Only a strictly positive result counts as downloaded, so a zero result
                        // allows a later -6 verify to start another download.
                        if (getLicenseRet > 0) {
                            // 如果获得授权文件
                            mIsLicenseDownloaded = true;
                        }
                    }
                }).start();
            }
            return AUTH_PASSED;
        } else {
            stat = StatHelper.getStatHeader(myActivity, null);

            // Any other negative verify result triggers a synchronous download into a writable
            // path, then the file is read and verified again.
            licensePath = !new File(licensePath).canWrite() ? DEFAULT_LICENCE_FILE_PATH : licensePath;
            int getLicenseRet = GetLicense2Way(myActivity, appId, cuid, stat, licensePath);
            logger.info("GetLicense getLicenseRet " + getLicenseRet + ", licensePath: " + licensePath);
            logger.info("cuid: " + cuid + ", stat: " + stat);

            if (getLicenseRet > 0) {
                licenseLength = Utility.getLicenseDataFromFile(licensePath, licenseBuffer);
                ret = VerifyLicense2Way(myActivity, appId, cuid, licenseBuffer, licenseLength, licenseAuth, logDir);
                logger.info("VerifyLicense authRet " + ret);
                // A second -6 does not return here; it falls through to the branch for results
                // below 1000 and is reported as a full license.
                if (ret < 0 && ret != -6) {
                    mTrialPrefix = EXPIRED_PREFIX;
                    return ret;
                }

                if (ret < 1000) {
                    mIsTrialLicense = false;
                    mTrialPrefix = "";
                } else {
                    mIsTrialLicense = true;
                    int trialDays = ret - 1000;
                    mTrialPrefix = String.format(Locale.US, TRIAL_PREFIX, trialDays);
                }
                return AUTH_PASSED;
            } else {
                // A download result of zero or below marks the license as expired; a result of 0
                // gives 9000.
                mTrialPrefix = EXPIRED_PREFIX;
                return AUTH_SERVER_ERR_CODE_BASE + Math.abs(getLicenseRet);
            }
        }

    }
}
