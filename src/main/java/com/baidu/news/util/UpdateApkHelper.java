/*
 * Supports downloading and verifying an app update. The APK's directory is external storage when
 * it is mounted, otherwise the app's internal files directory, and the file name comes from a
 * string resource. Before install, a file passes only if its MD5 equals the expected value and
 * also equals the signature after RSA decryption with a bundled public key. A "has new version"
 * flag is kept in default SharedPreferences under one key, which the set, clear and get methods
 * share.
 */
package com.baidu.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.common.LogUtil;
import com.baidu.common.StorageDetector;
import com.baidu.common.Md5Util;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class UpdateApkHelper {

    /**
     * Used for both KeyFactory and Cipher, so the parsed key and the decrypting cipher always use
     * the same algorithm.
     */
    private static String algorithm = "RSA";
    private static String logTag = "an";

    /**
     * Decodes the Base64 text into X.509-encoded key bytes and builds an RSA public key from them.
     * Empty input is rejected before decoding, and the listed checked failures are rethrown as a
     * plain Exception with a message.
     */
    public static PublicKey parsePublicKey(String pubKey) throws Exception {
        if (TextUtils.isEmpty(pubKey)) {
            throw new Exception("公钥为空, 请设置");
        }
        try {
            byte[] buffer = Base64.decode(pubKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }
    
    /**
     * Parses the key, decrypts the Base64-decoded ciphertext and returns it as a String in the
     * platform default charset. Exceptions thrown by parsePublicKey are not in these catch
     * clauses, so they reach the caller unchanged.
     */
    public static String decryptByPublicKey(String pubKey, String encrypted) throws Exception {
        if (TextUtils.isEmpty(pubKey)) {
            throw new Exception("解密公钥为空, 请设置");
        }
        if (TextUtils.isEmpty(encrypted)) {
            throw new Exception("私钥加密的数据为空");
        }
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            PublicKey publicKey = parsePublicKey(pubKey);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] output = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(output);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此解密算法");
        } catch (InvalidKeyException e) {
            throw new Exception("解密公钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("密文长度非法");
        } catch (BadPaddingException e) {
            throw new Exception("密文数据已损坏");
        } 
    }

    public static String getSaveApkFilePath() {
        LogUtil.logLong(logTag, "getSaveApkFilePath...");
        String saveApkFileDir = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            LogUtil.logLong(logTag, "sdcard");
            // With storage mounted the result is the storage path plus "/news/download/". Both
            // branches end in "/", so callers can append a file name directly.
            saveApkFileDir = StorageDetector.getInstance().getStoragePath(false)
                    + "/news/download/";
        } else {
            LogUtil.logLong(logTag, "inner disk");
            Context context = NewsApplication.getContext();
            saveApkFileDir = context.getFilesDir().getAbsolutePath() + "/";
        }
        File file = new File(saveApkFileDir);
        if (file.exists()) {
            // A regular file sitting at the directory path is deleted, and a directory is created
            // in its place.
            if (file.isFile()) {
                file.delete();
                file.mkdirs();
            }
        } else {
            file.mkdirs();
        }

        return saveApkFileDir;
    }

    /**
     * 根据版本信息获得应该存放的APK文件
     */
    public static File getUpdateApkFile(ClientUpdateInfo clientUpdateInfo) {
        // Returns null when there is no update info, so callers must check for null.
        File apkFile = null;
        if (clientUpdateInfo == null) {
            return apkFile;
        }
        String apkPath = getSaveApkFilePath();
        Resources re = NewsApplication.getContext().getResources();
        String baidunews = re.getString(R.string.baidu_news);
        
        if (!TextUtils.isEmpty(apkPath)) {
            // The name depends only on the resource string, not the version, so each download
            // reuses the same file path.
            apkFile = new File(apkPath + baidunews + ".apk");
        }
        return apkFile;
    }

    /**
     * 安装前检查 1、文件md5验证 2、公钥加密验证
     * 
     * @return true-成功，false-失败
     */
    public static boolean checkUpdateApk2(ClientUpdateInfo clientupdateinfo, File apkFile) {
        // Fails early, returning false, when the file is missing or the expected MD5 or signature
        // is empty.
        boolean checkResult = false;
        if (apkFile == null || !apkFile.exists() || clientupdateinfo == null
                || TextUtils.isEmpty(clientupdateinfo.mApkMd5)
                || TextUtils.isEmpty(clientupdateinfo.mSign)) {
            return checkResult;
        }
        // MD5校验
        String md5;
        try {
            md5 = Md5Util.md5File(apkFile);
        } catch (IOException e) {
            // A read failure leaves md5 null, which never equals the non-empty expected MD5, so
            // the check returns false.
            md5 = null;
        }
        checkResult = TextUtils.equals(md5, clientupdateinfo.mApkMd5);
        if (checkResult) {
            // 公钥校验后的md5
            String decryptpkmd5 = "";
            try {
            	// Reached only after the MD5 matched. The signature must decrypt to exactly the
            	// computed MD5 string.
            	String pgpKey = com.baidu.clientupdata.key.PublicKey.get();
                decryptpkmd5 = decryptByPublicKey(pgpKey, clientupdateinfo.mSign);
                checkResult = TextUtils.equals(md5, decryptpkmd5);
            } catch (Exception e) {
                LogUtil.logLong(logTag, "=checkUpdateApk()=e=" + e);
                // Any failure here, such as an empty key or a corrupt signature, is logged and
                // turned into a false result rather than thrown.
                checkResult = false;
            }
        }
        LogUtil.logLong(logTag, "=checkUpdateApk()=checkResult=" + checkResult);
        return checkResult;
    }

    public static void deleteFile(File apkFile) {
        if (apkFile == null) {
            return;
        }
        // Does nothing for null or missing files. The result of delete is not checked.
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * 当网络连接的情况下
     */
    public static boolean isUpdateAvailable() {
        // Both conditions must hold: a Wi-Fi connection and the auto-update setting. A mobile data
        // connection alone gives false.
        return AppUtils.isWifiConnected(NewsApplication.getContext())
                && ReaderSettingsProvider.getInstance().isAutoUpdateEnabled();
    }

    // preference
    
    /**
     * 设置SharedPrerence
     */
    public static void setHasNewVersion() {
        Context context = NewsApplication.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_key_has_new_version", true);
        // commit writes synchronously, so a getHasNewVersion call that follows sees true.
        editor.commit();
    }

    /**
     * 清除SharedPrerence
     */
    public static void clearHasNewVersion() {
        Context context = NewsApplication.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes the key rather than writing false. Because getHasNewVersion defaults to false,
        // readers see the same result either way.
        editor.remove("pref_key_has_new_version");
        editor.commit();
    }
    
    /**
     * 获取版本更新信息
     * @return Boolean
     */
    public static boolean getHasNewVersion() {
        Context context = NewsApplication.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the flag was never set or has been cleared.
        return preferences.getBoolean("pref_key_has_new_version", false);
    }
}
