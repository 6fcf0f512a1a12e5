package com.baidu.clientupdata.key;

/**
 * Stand-in for the public key that the client update SDK ships to check the signature of a
 * downloaded update. The real key can't be had, so there is none: get() returns "", decrypting the
 * signature then fails and no downloaded package passes UpdateApkHelper's check.
 */
public class PublicKey {

    public static String get() {
        return "";
    }
}
