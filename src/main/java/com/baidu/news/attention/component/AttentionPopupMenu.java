/*
 * Builds a three-row popup menu in code on each show, colored for the theme given at construction.
 * The special and pushOpened flags fixed at construction pick each row's label and the state it
 * asks for, so every row offers the opposite of the item's current state. Rows act only once
 * setPushParams has supplied the item; each choice closes the popup first, then records a
 * statistics event tagged with the from value, then sends the request.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.model.AttentionBean;

/**
 * The menu under a follow button of a followed item: special follow on or off, push on or off,
 * unfollow. Follow changes go through AttentionApi.changeAttention to the AttentionCallback given
 * at construction, push changes through changePush to the PushCallback of setPushParams.
 */
public class AttentionPopupMenu {
    private final Context context;
    private final AttentionApi.AttentionCallback followCallback;
    private final ThemeMode mode;
    /**
     * These flags are the item's state when the menu was made; being final, they do not change
     * after a request succeeds, so the labels of this menu stay as they were.
     */
    private final boolean special;
    private final boolean pushOpened;
    private final AttentionApi api = new AttentionApi();
    /**
     * Null until setPushParams; while it or bean is null the push row only closes the menu.
     */
    private AttentionApi.PushCallback pushCallback;
    private AttentionBean bean;
    private int position;
    /**
     * 0 when setFrom is never called.
     */
    private int from;
    private PopupWindow popup;

    public AttentionPopupMenu(Context context, AttentionApi.AttentionCallback followCallback,
                              ThemeMode mode, boolean special, boolean pushOpened) {
        this.context = context;
        this.followCallback = followCallback;
        this.mode = mode;
        this.special = special;
        this.pushOpened = pushOpened;
    }

    /** The item the menu acts on and its list row (-1 when not in a list). */
    public void setPushParams(AttentionApi.PushCallback callback, AttentionBean bean, int position) {
        this.pushCallback = callback;
        this.bean = bean;
        this.position = position;
    }

    /** The page the menu is opened from, counted with each choice. */
    public void setFrom(int from) {
        this.from = from;
    }

    public void show(View anchor) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Any mode other than LIGHT gets the dark background.
        root.setBackgroundColor(mode == ThemeMode.LIGHT ? Color.WHITE : Color.rgb(0x22, 0x22, 0x22));
        addItem(root, special ? R.string.attention_menu_unspecial : R.string.attention_menu_special,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A special item is asked to become common and a common one special; the
                        // status goes to the server as the follow value.
                        follow(special ? AttentionBean.IS_COMMON : AttentionBean.IS_SPECIAL);
                    }
                });
        addItem(root, pushOpened ? R.string.attention_menu_push_off : R.string.attention_menu_push_on,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (bean != null && pushCallback != null) {
                            StatHelper2.onEvent(context, "attention_menu_push", String.valueOf(from));
                            // Asks for the inverse of pushOpened; position comes back unchanged in
                            // onPushChanged so the caller can update that row.
                            api.changePush(bean, !pushOpened, position, pushCallback);
                        }
                    }
                });
        addItem(root, R.string.attention_menu_unfollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IS_UN_FOLLOW is sent as the follow value, taking the item out of the followed
                // ones.
                follow(AttentionBean.IS_UN_FOLLOW);
            }
        });
        // A focusable popup takes key and touch input, so the back key and outside taps close it;
        // the transparent background drawable is what lets outside touches dismiss it on older
        // Android releases.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Does nothing when the menu was never shown or is already closed.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void follow(int status) {
        dismiss();
        // Without an item no event is recorded and no request is sent, though the popup has
        // already closed.
        if (bean != null) {
            StatHelper2.onEvent(context, "attention_menu_follow", String.valueOf(from));
            api.changeAttention(bean, status, position, followCallback);
        }
    }

    private void addItem(LinearLayout root, int textRes, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, e.g. density 3.0 gives 36 px of padding on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setTextColor(mode == ThemeMode.LIGHT ? Color.rgb(0x33, 0x33, 0x33)
                : Color.rgb(0x99, 0x99, 0x99));
        item.setOnClickListener(listener);
        root.addView(item);
    }
}
