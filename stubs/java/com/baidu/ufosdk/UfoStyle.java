// Stand-in for the user feedback SDK: the colours and texts its screens are drawn with.
package com.baidu.ufosdk;

public final class UfoStyle {
    public static int backgroundColor = 0xffededed;
    public static int titleBarColor = 0xff606060;
    public static int titleTextColor = 0xffffffff;
    public static String backText = "返回";

    private UfoStyle() {
    }
}
