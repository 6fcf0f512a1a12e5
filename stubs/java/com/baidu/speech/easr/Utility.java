package com.baidu.speech.easr;

import android.content.Context;

import com.baidu.android.common.util.DeviceId;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the speech SDK's licence-file helpers.
 */
public class Utility {
    public static String getCUID(Context context) {
        return DeviceId.get(context);
    }

    /** Reads at most buffer.length bytes of the file; -1 when it can't be read. */
    public static int getLicenseDataFromFile(String path, byte[] buffer) {
        try (FileInputStream in = new FileInputStream(path)) {
            int total = 0;
            int n;
            while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
                total += n;
            }
            return total;
        } catch (IOException e) {
            return -1;
        }
    }
}
