package com.baidu.news.multidownload;

import android.content.Context;

import com.baidu.news.multidownload.logic.DownloadTask;
import com.baidu.news.multidownload.storage.DownloadPrefs;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.MessageDigest;

/**
 * Quick init individual record
 */
public class DownloadUtils {

    /**
     * Get a builder to build download record
     *
     * @param url download url
     * @return DownloadTask.Builder
     */
    public static DownloadTask.Builder buildRecord(String url) {
        return new DownloadTask.Builder().setUrl(url);
    }

    /**
     * Remove existing download record by url
     *
     * @param url download url
     */
    public static void removeRecord(Context context, String url) {
        DownloadPrefs.getInstance(context).removeRecord(sha1Hex(url));
    }

    /**
     * Get unique sha1 hex-chars by url
     *
     * @param url download url
     * @return sha1 hex result
     */
    public static String sha1Hex(String url) {
        // Each digest byte becomes two lowercase hex chars, so SHA-1's 20 bytes give 40 chars. If
        // hashing throws, whatever was appended so far is returned, usually nothing.
        StringBuffer result = new StringBuffer();
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(url.getBytes());
            byte[] res = mDigest.digest();
            for (int i = 0; i < res.length; i++) {
                // Masking with 0xFF keeps negative bytes positive: byte -1 gives "ff", not
                // "ffffffff". A one-digit value such as 0x0a gives "a" and is padded to "0a"
                // below.
                String temp = Integer.toHexString(res[i] & 0xFF);
                if (temp.length() == 1) {
                    result.append("0");
                }
                result.append(temp);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result.toString();
    }
}
