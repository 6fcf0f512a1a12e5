/*
 * Shows an empty-state message: a text with an icon above it, chosen by a numeric type and drawn
 * in day or night colours. The type comes from the layout XML when the view is built, or later
 * from setType. It is kept in emptyType so setupViewMode can redraw the same content when the
 * theme changes. A tap on the text is passed to the registered EmptyClickListener, if there is
 * one.
 */
package com.baidu.news.general;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;

public class EmptyLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Callback for taps on the empty-state text; only one listener is held, and a later set
     * replaces it.
     */
    public static interface EmptyClickListener {
        public void onEmptyClick();
    }

    private TextView textView;

    /**
     * Current type code: 1 to 6 select specific content, and 0 or any other value selects the
     * default.
     */
    private int emptyType = 0;

    private Context context;

    private EmptyClickListener emptyClickListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflation must come first because the text view is looked up inside the inflated layout, and
     * applyEmptyType writes to it.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        inflate(context, R.layout.general_empty, this);
        textView = (TextView) findViewById(R.id.empty_text);
        emptyType = readTypeAttribute(context, attrs);

        applyEmptyType(emptyType, ReaderSettingsProvider.getInstance().getViewMode());
        textView.setOnClickListener(this);
    }

    /**
     * Reads the first attribute of the EmptyLayout styleable, defaulting to 0, and also stores it
     * in the field before returning it. With no attributes, as when the view is created in code,
     * the type is 0.
     */
    private int readTypeAttribute(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return 0;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
        emptyType = a.getInt(0, 0);
        // The TypedArray is recycled right after reading, as the framework requires.
        a.recycle();
        return emptyType;
    }

    /**
     * Sets the icon, text, text colour and background for the type. Only LIGHT picks day
     * resources; any other theme picks night ones. For example, type 4 under a non-light theme
     * shows the night collection icon with the collection text.
     */
    private void applyEmptyType(int type, ThemeMode theme) {
        Drawable drawable;
        switch (type) {
            case 2:
                drawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(
                        R.drawable.ic_empty_comment) : getResources().getDrawable(
                        R.drawable.ic_empty_comment_night);
                textView.setText(getResources().getText(R.string.empty_type_recent));
                break;
            // Type 1 shares type 2's icon but shows a different text.
            case 1:

                drawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(
                        R.drawable.ic_empty_comment) : getResources().getDrawable(
                        R.drawable.ic_empty_comment_night);

                textView.setText(getResources().getText(R.string.empty_type_comment));
                break;
            case 3:
                drawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(
                        R.drawable.ic_empty_push) : getResources().getDrawable(
                        R.drawable.ic_empty_push_night);
                textView.setText(getResources().getText(R.string.empty_type_push));
                break;

            case 4:
                drawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(
                        R.drawable.ic_empty_collection) : getResources().getDrawable(
                        R.drawable.ic_empty_collection_night);
                textView.setText(getResources().getText(R.string.empty_type_collection));
                break;

            case 5:
                drawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(
                        R.drawable.ic_empty_read_history) : getResources().getDrawable(
                        R.drawable.ic_empty_read_history_night);
                textView.setText(getResources().getText(R.string.empty_type_readinghistory));
                break;
            case 6:
                drawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(
                        R.drawable.day_my_buy_no_data) : getResources().getDrawable(
                        R.drawable.night_my_buy_no_data);
                textView.setText(getResources().getText(R.string.no_buy));
                break;
            default:
                drawable = theme == ThemeMode.LIGHT ? getResources().getDrawable(
                        R.drawable.ic_empty_normal) : getResources().getDrawable(
                        R.drawable.ic_empty_normal_night);
                textView.setText(getResources().getText(R.string.empty_type_normal));
                break;
        }
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds;
        // without them the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setTextColor(theme == ThemeMode.LIGHT ? getResources().getColor(
                R.color.common_empty_txt_color) : getResources().getColor(
                R.color.common_empty_txt_color_night));
        this.setBackgroundResource(theme == ThemeMode.LIGHT ? R.color.color_f8f9fb
                : R.color.common_bg_night);
    }

    /**
     * A null mode is ignored and leaves the current look in place.
     */
    public void setupViewMode(ThemeMode mode) {
        if (mode == null) {
            return;
        }
        applyEmptyType(emptyType, mode);
    }

    /**
     * Replaces the type and redraws at once using the reader's current view mode.
     */
    public void setType(int emptyType) {

        this.emptyType = emptyType;
        applyEmptyType(emptyType, ReaderSettingsProvider.getInstance().getViewMode());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_text) {
            if (emptyClickListener != null) {
                emptyClickListener.onEmptyClick();
            }
        }
    }

    public void setOnEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }
}
