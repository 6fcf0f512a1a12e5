// Stand-in for the user feedback SDK: its stretchable art, here a plain white placeholder.
package com.baidu.ufosdk.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class UfoNinePatchLoader {
    private UfoNinePatchLoader() {
    }

    public static Drawable getDrawable(Context context, String name) {
        return new ColorDrawable(0xffffffff);
    }
}
