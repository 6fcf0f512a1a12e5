// Stand-in for the user feedback SDK: its art, here plain placeholders of one solid colour each
// (the title bar in the title bar colour the app sets).
package com.baidu.ufosdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.baidu.ufosdk.UfoStyle;

public class UfoDrawables {

    public static Bitmap getBitmap(Context context, String name) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(name.startsWith("ufo_nav") ? UfoStyle.titleBarColor : 0xffcccccc);
        return bitmap;
    }

    public static Bitmap getInputIcon(Context context) {
        return getBitmap(context, "ufo_input_icon.png");
    }

    /** Normal art (none: transparent) with a pressed state. */
    public static Drawable getStateDrawable(Context context, String normal, String pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0x33000000));
        drawable.addState(new int[0], new ColorDrawable(normal == null ? 0 : 0xfff5f5f5));
        return drawable;
    }
}
