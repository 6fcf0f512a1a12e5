// Stand-in for Tinker's ShareTinkerInternals (the hot-fix library's helpers): only isNullOrNil.
package com.tencent.tinker.loader.shareutil;

public class ShareTinkerInternals {

    public static boolean isNullOrNil(String object) {
        return object == null || object.length() <= 0;
    }
}
