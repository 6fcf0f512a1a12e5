/*
 * Modal coupon popup in two variants, picked by the type passed to the constructor: a new-user
 * coupon and a coupon gained by commenting. The constructor sets the content, makes the dialog
 * ignore back presses and outside touches, stores the type, and then finds the views, themes them
 * and sizes the content for that type. The close icon's click is what dismisses it here. The theme
 * is applied again on every show so it follows the current day or night setting, and callers set
 * the amount shown with setCouponValue.
 */
package com.baidu.news.deep.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;

public class FloatDialog extends Dialog implements View.OnClickListener {

    private ImageView closeIcon;

    private RelativeLayout contentLayout;

    private TextView titleTv;

    private ImageView valueIcon;

    private LinearLayout couponLayout;

    private TextView valueUnitTv;

    private TextView valueTv;

    private TextView vTv;

    private TextView descTv;

    private TextView saveTv;

    private TextView personTv;

    private TextView vTv2;

    /**
     * Read by setupViewMode as well as setupByType, so it must hold its final value before
     * setupByType runs.
     */
    private int type;

    /**
     * 新人类型
     */
    public static final int TYPE_NEW_USER = 1;

    /**
     * Comment coupon: a shorter content height, a larger gap above the person text, the
     * description and save texts hidden, and a blue coupon background.
     */
    public static final int TYPE_COMMENT = 2;

    public FloatDialog(Context context, int type) {
        super(context, R.style.DialogFloat);

        setContentView(R.layout.dialog_float);
        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // dialog, leaving the close icon as the user's way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Assigned before setupByType because the setupViewMode call inside it reads this field to
        // decide the variant.
        this.type = type;

        setupByType(type);
    }

    @Override
    public void show() {
        setupViewMode();
        super.show();
    }

    /**
     * Views are looked up here, so every other method needs this to have run first; it runs once,
     * from the constructor. Heights and margins come from dimension resources and are written into
     * the existing layout params. Any type other than the two constants keeps the inflated sizes
     * and title and is themed like a new-user coupon.
     */
    private void setupByType(int type) {
        contentLayout = (RelativeLayout)findViewById(R.id.content_ll);
        titleTv = (TextView)findViewById(R.id.title_tv);
        valueIcon = (ImageView)findViewById(R.id.value_iv);
        couponLayout = (LinearLayout)findViewById(R.id.coupon_ll);
        valueUnitTv = (TextView)findViewById(R.id.value_unit_tv);
        valueTv = (TextView)findViewById(R.id.value_tv);
        vTv = (TextView)findViewById(R.id.v_tv);
        vTv2 = (TextView)findViewById(R.id.v_tv2);
        descTv = (TextView)findViewById(R.id.desc_tv);
        saveTv = (TextView)findViewById(R.id.save_tv);
        personTv = (TextView)findViewById(R.id.person_tv);
        closeIcon = (ImageView)findViewById(R.id.close_iv);
        closeIcon.setOnClickListener(this);
        setupViewMode();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
        RelativeLayout.LayoutParams personLayoutParams = (RelativeLayout.LayoutParams)personTv.getLayoutParams();
        switch (type) {
            case TYPE_NEW_USER:
                layoutParams.height = ResourceUtil.getDimenOffset(R.dimen.coupon_new_user_height);
                personLayoutParams.topMargin = ResourceUtil.getDimenOffset(R.dimen.dimens_8dp);
                titleTv.setText(R.string.coupon_title);
                break;

            case TYPE_COMMENT:
                layoutParams.height = ResourceUtil.getDimenOffset(R.dimen.coupon_comment_height);
                personLayoutParams.topMargin = ResourceUtil.getDimenOffset(R.dimen.dimens_12dp);
                descTv.setVisibility(View.GONE);
                saveTv.setVisibility(View.GONE);
                titleTv.setText(R.string.coupon_obtain);
                break;

            default:
                break;
        }
    }

    /**
     * The string is shown exactly as given; no formatting happens here.
     */
    public void setCouponValue(String value) {
        valueTv.setText(value);
    }

    /**
     * Visibility of the description and save texts is also set here, so the comment variant keeps
     * them hidden after any later show. The blue coupon background is used only for the comment
     * type, in both themes; every other view differs only by its day or night resource.
     */
    public void setupViewMode() {
        boolean isComment = (type == TYPE_COMMENT);
        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        descTv.setVisibility(isComment ? View.GONE : View.VISIBLE);
        saveTv.setVisibility(isComment ? View.GONE : View.VISIBLE);
        if (viewMode == ThemeMode.LIGHT) {
            contentLayout.setBackgroundResource(R.drawable.day_coupon_float_bg);
            titleTv.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c1));
            valueIcon.setImageResource(R.drawable.day_coupon_status);
            couponLayout.setBackgroundResource(isComment ? R.drawable.day_blue_coupon
                    : R.drawable.day_coupon_bg);
            valueUnitTv.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c6));
            valueTv.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c6));
            vTv.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c6));
            vTv2.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c6));
            descTv.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c3));
            saveTv.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c2));
            personTv.setTextColor(ResourceUtil.getColor(R.color.day_coupon_c2));
            closeIcon.setImageResource(R.drawable.day_coupon_close);
        } else {
            contentLayout.setBackgroundResource(R.drawable.night_coupon_float_bg);
            titleTv.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c1));
            valueIcon.setImageResource(R.drawable.night_coupon_status);
            couponLayout.setBackgroundResource(isComment ? R.drawable.night_blue_coupon
                    : R.drawable.night_coupon_bg);
            valueUnitTv.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c6));
            valueTv.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c6));
            vTv.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c6));
            vTv2.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c6));
            descTv.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c3));
            saveTv.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c2));
            personTv.setTextColor(ResourceUtil.getColor(R.color.night_coupon_c2));
            closeIcon.setImageResource(R.drawable.night_coupon_close);
        }
    }

    /**
     * Only the close icon registers this listener, so the default branch does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;

            default:

                break;
        }
    }
}
