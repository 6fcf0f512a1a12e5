/*
 * A tip bubble that inflates its own layout and offers setters for theme, text, a one-line or
 * two-line icon, and a pointer triangle above or below the bubble. The triangle is chosen by
 * showing one of two RelativeLayout bars, and its icon can be positioned with RelativeLayout rules
 * and margins. showTips makes the view visible and schedules a runnable 3 seconds later that
 * receives the dismiss listener.
 */
package com.baidu.common.ui.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.util.DimenUtil;
import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;

public class TTSTipsView extends LinearLayout {
    private ImageView triangleTopIcon;
    private ImageView singleLineIcon;
    private ImageView twoLinesIcon;
    private TextView tipsText;
    private ImageView triangleBottomIcon;
    private RelativeLayout triangleTopLayout;
    private RelativeLayout triangleBottomLayout;
    private LinearLayout tipsLayout;

    /**
     * TOP shows the upper triangle bar and BOTTOM the lower one.
     */
    public enum TipsDirection {TOP, BOTTOM}

    /**
     * LEFT and RIGHT use the x offset as a margin; CENTER ignores it.
     */
    public enum TipsAlignment {LEFT, RIGHT, CENTER}

    /**
     * Passed to showTips and handed on to the delayed HideTipsRunnable.
     */
    public interface TipsDismissListener {
        void onDismiss();
    }

    public TTSTipsView(Context context) {
        this(context, null);
    }

    public TTSTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TTSTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout itself, so every findViewById below must find its id in
        // tts_tips_view, and the lookups must come after the inflate.
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.tts_tips_view, this);
        triangleTopLayout = findViewById(ResourceIds.IdRes.rl_tts_tips_view_triangle_top);
        triangleTopIcon = findViewById(ResourceIds.IdRes.iv_tts_tips_view_triangle_top);
        singleLineIcon = findViewById(ResourceIds.IdRes.iv_micro_single_line);
        twoLinesIcon = findViewById(ResourceIds.IdRes.iv_micro_two_lines);
        tipsText = findViewById(ResourceIds.IdRes.tv_tts_tips_text);
        triangleBottomLayout = findViewById(ResourceIds.IdRes.rl_tts_tips_view_triangle_bottom);
        triangleBottomIcon = findViewById(ResourceIds.IdRes.iv_tts_tips_view_triangle_bottom);
        tipsLayout = findViewById(ResourceIds.IdRes.ll_tips_view);
    }

    /**
     * A null mode leaves everything as it is; LIGHT picks the day resources and any other mode
     * picks the night ones.
     */
    public void setupViewMode(ThemeMode style) {
        if (style == null)
            return;

        if (style == ThemeMode.LIGHT) {
            singleLineIcon.setImageResource(ResourceIds.DrawableRes.day_icon_micro_single_line);
            twoLinesIcon.setImageResource(ResourceIds.DrawableRes.day_icon_micro_two_lines);
            tipsText.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_white));
            triangleTopIcon.setImageResource(ResourceIds.DrawableRes.day_tts_tips_triangle_top);
            triangleBottomIcon.setImageResource(ResourceIds.DrawableRes.day_tts_tips_triangle_bottom);
            tipsLayout.setBackground(getResources().getDrawable(ResourceIds.DrawableRes.tts_tips_view_bg));
        } else {
            singleLineIcon.setImageResource(ResourceIds.DrawableRes.night_icon_micro_single_line);
            twoLinesIcon.setImageResource(ResourceIds.DrawableRes.night_icon_micro_two_lines);
            tipsText.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_727272));
            triangleTopIcon.setImageResource(ResourceIds.DrawableRes.night_tts_tips_triangle_top);
            triangleBottomIcon.setImageResource(ResourceIds.DrawableRes.night_tts_tips_triangle_bottom);
            tipsLayout.setBackground(getResources().getDrawable(ResourceIds.DrawableRes.tts_tips_view_bg_night));
        }
    }

    public void setTtsTipsDirection(TipsDirection direction) {
        // Any other value, null included, leaves both bars as they are.
        if (direction == TipsDirection.TOP) {
            triangleTopLayout.setVisibility(VISIBLE);
            triangleBottomLayout.setVisibility(GONE);
        } else if (direction == TipsDirection.BOTTOM) {
            triangleTopLayout.setVisibility(GONE);
            triangleBottomLayout.setVisibility(VISIBLE);
        }
    }

    public void setDirectionAndAlignment(TipsDirection direction, TipsAlignment tipsAlignment, int x) {
        if (direction == TipsDirection.TOP) {
            triangleTopLayout.setVisibility(VISIBLE);
            triangleBottomLayout.setVisibility(GONE);
            // The icon's current params object is edited and reapplied, so rules added by earlier
            // calls stay on it.
            RelativeLayout.LayoutParams paramsTop = (RelativeLayout.LayoutParams) triangleTopIcon.getLayoutParams();
            if (tipsAlignment != null) {
                if (tipsAlignment == TipsAlignment.CENTER) {
                    paramsTop.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (tipsAlignment == TipsAlignment.LEFT) {
                    paramsTop.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // x goes through DimenUtil.dpToPx to become the left margin from the bar's
                    // edge; RIGHT below uses it as the right margin.
                    paramsTop.setMargins(DimenUtil.dpToPx(getContext(), x), 0, 0, 0);
                } else if (tipsAlignment == TipsAlignment.RIGHT) {
                    paramsTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    paramsTop.setMargins(0, 0, DimenUtil.dpToPx(getContext(), x), 0);
                }
            }
            // Reapplying the params makes the layout pick up the changed rules and margins; with a
            // null alignment only the visibility changes.
            triangleTopIcon.setLayoutParams(paramsTop);
        } else if (direction == TipsDirection.BOTTOM) {
            triangleTopLayout.setVisibility(GONE);
            triangleBottomLayout.setVisibility(VISIBLE);
            // The same steps as the TOP branch, applied to the lower triangle icon.
            RelativeLayout.LayoutParams paramsBottom = (RelativeLayout.LayoutParams) triangleBottomIcon.getLayoutParams();
            if (tipsAlignment != null) {
                if (tipsAlignment == TipsAlignment.CENTER) {
                    paramsBottom.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (tipsAlignment == TipsAlignment.LEFT) {
                    paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    paramsBottom.setMargins(DimenUtil.dpToPx(getContext(), x), 0, 0, 0);
                } else if (tipsAlignment == TipsAlignment.RIGHT) {
                    paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    paramsBottom.setMargins(0, 0, DimenUtil.dpToPx(getContext(), x), 0);
                }
            }
            triangleBottomIcon.setLayoutParams(paramsBottom);
        }
    }

    public void setIsTipsTriangle(boolean isTipsTriangle) {
        // true does nothing, so it cannot re-show a bar hidden here; the direction setters bring
        // one back.
        if (!isTipsTriangle) {
            triangleTopLayout.setVisibility(GONE);
            triangleBottomLayout.setVisibility(GONE);
        }
    }

    public void setTipsText(String text) {
        // Null or empty text keeps whatever text was shown before.
        if (!TextUtils.isEmpty(text)) {
            tipsText.setText(text);
        }
    }

    public void setIsSingleLine(boolean isSingleLine) {
        // Exactly one of the two icons is visible after each call.
        if (isSingleLine) {
            singleLineIcon.setVisibility(VISIBLE);
            twoLinesIcon.setVisibility(GONE);
        } else {
            singleLineIcon.setVisibility(GONE);
            twoLinesIcon.setVisibility(VISIBLE);
        }
    }

    public void showTips(TipsDismissListener dismissListener) {
        setVisibility(VISIBLE);
        // The runnable gets this view and the listener and runs on the UI thread after 3000 ms;
        // each call posts a separate runnable.
        postDelayed(new HideTipsRunnable(this, dismissListener), 3000L);
    }

}
