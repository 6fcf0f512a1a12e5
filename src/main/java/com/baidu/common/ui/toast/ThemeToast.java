package com.baidu.common.ui.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.ui.ThemeMode;

/**
 * A short toast drawn in the colours of the day or night theme. The content is a string
 * resource id (an Integer) or any text.
 */
public class ThemeToast {
    private static final int DAY_BACKGROUND = 0xE6333333;
    private static final int DAY_TEXT = 0xFFFFFFFF;
    private static final int NIGHT_BACKGROUND = 0xE6222222;
    private static final int NIGHT_TEXT = 0xFF999999;

    public static Toast show(Context context, ThemeMode mode, Object content) {
        if (context == null || content == null) {
            return null;
        }
        String text = content instanceof Integer
                ? context.getString((Integer) content) : String.valueOf(content);
        boolean night = mode == ThemeMode.NIGHT;
        float density = context.getResources().getDisplayMetrics().density;

        TextView view = new TextView(context.getApplicationContext());
        view.setText(text);
        view.setTextColor(night ? NIGHT_TEXT : DAY_TEXT);
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        view.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(night ? NIGHT_BACKGROUND : DAY_BACKGROUND);
        background.setCornerRadius(4 * density);
        view.setBackground(background);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
}
