package com.baidu.common.ui.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.common.ui.ThemeMode;

/**
 * Short tips over the screen, drawn in the colours of the day or night theme.
 */
public class TipsHelper {

    /**
     * An Integer is a string resource id, anything else is shown as its text; null or empty
     * text shows nothing. Called off the main thread (a request's answer), the tip is posted to
     * the main thread.
     */
    public static void show(final Context context, final ThemeMode mode, final Object content) {
        if (context == null || content == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, mode, content);
                }
            });
            return;
        }
        CharSequence text = content instanceof Integer
                ? context.getText((Integer) content) : String.valueOf(content);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        boolean night = mode == ThemeMode.NIGHT;
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context.getApplicationContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(night ? Color.parseColor("#ff999999") : Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        view.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(night ? Color.parseColor("#e6222222") : Color.parseColor("#e6333333"));
        background.setCornerRadius(4 * density);
        view.setBackground(background);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
