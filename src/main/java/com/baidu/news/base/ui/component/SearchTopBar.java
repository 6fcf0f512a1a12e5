/*
 * Builds a search header from an inflated layout: an edit box with a leading icon, a clear button
 * and a cancel button, with a height taken from a styleable attribute. Clicks on the three
 * controls become calls on one SearchTopBarListener. Focus changes go to a
 * SearchTopBarFocusListener built around this bar, and text changes and editor actions go to
 * watchers and listeners supplied from outside. setActive, showCancelButton and
 * setSearchTopBarType change which buttons show. setupViewMode recolours every part for the light
 * theme or, for any other mode, the night theme. All views are bound in the constructor, so the
 * public methods dereference them directly.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;

/**
 * Search Top Bar
 */
public class SearchTopBar extends RelativeLayout implements View.OnClickListener {

    EditText editText;

    ImageView clearView;

    TextView cancelView;

    private View rootView;

    private View boxView;

    private ImageView iconView;

    /**
     * Height in pixels for the root view, read in initView and applied in bindViews.
     */
    private int barHeight;

    // 搜索类型，1为新闻 2为自媒体, 默认为新闻
    int searchType = 1;

    private SearchTopBarListener clickListener;

    /**
     * SearchTopBar click event listener.
     */
    public interface SearchTopBarListener {
        void onEditClick();

        void onClearClick();

        void onCancelClick(boolean isCancel);
    }

    public SearchTopBar(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public SearchTopBar(final Context context) {
        this(context, null);
    }

    public SearchTopBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Init view.
     */
    private void initView(final Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_search_top_bar, this);
        // Index 0 is the first entry of the SearchTopBar styleable; getDimension returns pixels
        // and the cast truncates them to an int.
        final TypedArray t = getContext().obtainStyledAttributes(attrs,
                R.styleable.SearchTopBar);
        // 默认为76dp
        barHeight = (int) t.getDimension(0,
                getResources().getDimension(R.dimen.dimens_76dp));
        // Must follow the height read, because bindViews sizes the root view with barHeight.
        bindViews();
    }

    private void bindViews() {
        rootView = findViewById(R.id.search_top_bar_root);
        // Replaces the root view's layout params, so its height is barHeight whatever the layout
        // XML declares; width fills the parent.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                barHeight);
        rootView.setLayoutParams(lp);
        boxView = findViewById(R.id.search_top_bar_box);
        iconView = (ImageView) findViewById(R.id.search_top_bar_icon);
        editText = (EditText) findViewById(R.id.search_top_bar_edittext);
        clearView = (ImageView) findViewById(R.id.search_top_bar_clear);
        cancelView = (TextView) findViewById(R.id.search_top_bar_cancel);
        editText.setOnClickListener(this);
        clearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        editText.setOnFocusChangeListener(new SearchTopBarFocusListener(this));
    }

    /**
     * 让SearchTopBar中的EditText获取输入焦点
     */
    public void focusInput() {
        // requestFocus has no effect on a view that is not focusable, so both focus flags are set
        // first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * 设置SearchTopBar类型
     * 
     * @param type
     *            类型为2时隐藏取消按钮
     */
    public void setSearchTopBarType(int type) {
        this.searchType = type;
        // Any type other than 2 makes the cancel button visible again, so this can undo a hide
        // done earlier by setActive(false).
        if (type == 2) {
            this.cancelView.setVisibility(View.GONE);
        } else {
            this.cancelView.setVisibility(View.VISIBLE);
        }
    }

    public void setupViewMode(ThemeMode mode) {
        // With no explicit mode, the mode stored in ReaderSettingsProvider is used; any value
        // other than LIGHT takes the night branch.
        if (mode == null) {
            mode = ReaderSettingsProvider.getInstance().getViewMode();
        }

        if (mode == ThemeMode.LIGHT) {
            setBackgroundResource(R.color.color_ffffffff);
            boxView.setBackgroundResource(R.drawable.day_search_top_bar_box_bg);
            iconView.setImageResource(R.drawable.day_search_top_bar_icon);
            editText.setTextColor(getResources().getColor(
                    R.color.color_ff313138));
            editText.setHintTextColor(getResources().getColor(
                    R.color.color_ff999999));
            clearView
                    .setImageResource(R.drawable.day_search_top_bar_clear_icon);
            cancelView.setTextColor(getResources().getColor(
                    R.color.color_ff4d5158));
        } else {

            setBackgroundResource(R.color.night_color_bg);
            boxView.setBackgroundResource(R.drawable.night_search_top_bar_box_bg);
            iconView.setImageResource(R.drawable.night_search_top_bar_icon);
            editText.setTextColor(getResources().getColor(
                    R.color.color_ff727272));
            editText.setHintTextColor(getResources().getColor(
                    R.color.color_ff444444));
            clearView
                    .setImageResource(R.drawable.night_search_top_bar_clear_icon);
            cancelView.setTextColor(getResources().getColor(
                    R.color.color_ff727272));
        }
    }

    /**
     * Set the search bar active or not. When inactive, the clear and cancel
     * buttons are hidden.
     * 
     * @param active
     *            true is active
     */
    public void setActive(final boolean active) {
        if (active) {
            // Re-setting the current non-empty text moves the cursor to its end and fires any
            // TextWatcher added through addTextWatcher; this branch does not itself show the clear
            // or cancel buttons.
            if (!TextUtils.isEmpty(getText())) {
                setSearchText(getText());
            }
        } else {
            editText.clearFocus();
            clearView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
    }

    /**
     * Show Cancel button instead.
     */
    public void showCancelButton() {
        // setActive(false) hides the cancel button, so it must run before the button is relabelled
        // and shown again; the result is an unfocused box whose only visible button is cancel.
        setActive(false);
        cancelView.setText(R.string.cancel);
        cancelView.setVisibility(View.VISIBLE);
    }

    /**
     * Set search string which would be used while start a search.
     * 
     * @param text
     *            search text
     */
    public void setSearchText(final String text) {
        // Null or empty text is ignored and the current contents stay; otherwise the cursor goes
        // after the last character, e.g. "news" puts it at position 4.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    /**
     * Set the default search hint.
     * 
     * @param searchHint
     *            String
     */
    public void setHint(final String searchHint) {
        editText.setHint(searchHint);
    }

    /**
     * Return the text in the edit box
     */
    public String getText() {
        final String result;
        if (editText == null || editText.getText() == null) {
            result = null;
        } else {
            result = editText.getText().toString();
        }
        return result;
    }

    public void setOnEditorActionListener(
            final TextView.OnEditorActionListener onEditListener) {
        editText.setOnEditorActionListener(onEditListener);
    }

    public void addTextWatcher(final TextWatcher watcher) {
        // Each call wraps the given watcher in a new SearchTopBarTextWatcher, so calling twice
        // with the same watcher registers two wrappers.
        SearchTopBarTextWatcher textWatcher = new SearchTopBarTextWatcher(this,
                watcher);
        editText.addTextChangedListener(textWatcher);
    }

    public void setOnSearchTopBarClickListener(SearchTopBarListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.search_top_bar_edittext:
            if (clickListener != null) {
                clickListener.onEditClick();
            }
            break;
        case R.id.search_top_bar_clear:
            // The box is emptied before the listener runs, so the listener sees empty text; the
            // change also reaches any added text watchers.
            editText.setText("");
            if (clickListener != null) {
                clickListener.onClearClick();
            }
            break;
        case R.id.search_top_bar_cancel:
            if (clickListener != null) {
                // isCancel is false only when the box holds text and the button label differs from
                // the cancel string. For example, text "abc" with the label set by
                // showCancelButton gives true. A null getText counts as empty.
                boolean isCancel = TextUtils.isEmpty(getText())
                        || cancelView.getText().equals(
                                ResourceUtil.getString(R.string.cancel));
                clickListener.onCancelClick(isCancel);
            }
            break;
        default:
            break;
        }
    }
}
