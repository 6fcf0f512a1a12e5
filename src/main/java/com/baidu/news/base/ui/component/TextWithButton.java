/*
 * Shows text that, when it runs past the TextView's max lines, is cut on the last allowed line and
 * ends with "..." plus room for a show-more button. setText stores the text, and updateText
 * measures it at the view's current width; if the view has not been laid out yet, it waits with
 * post. setEllipsizedText lays the text out with StaticLayout to count lines, then decides between
 * the full text and a shortened one. truncateText removes characters from the end of the last
 * visible line until enough width is free.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.util.DimenUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.videoplayer.R;

public class TextWithButton extends RelativeLayout {

    private View btnShowMore;
    private TextView textView;

    private String text = "";
    /**
     * A fixed 16dp size is used only to size the button, whatever size is later set on the
     * TextView.
     */
    private int textSize = getResources().getDimensionPixelSize(
            R.Dimens.dimens_16dp);
    private int availableWidth;
    private int buttonHeight = getResources().getDimensionPixelSize(
            R.Dimens.dimens_33dp);

    private int buttonMargin = getResources().getDimensionPixelSize(
            R.Dimens.dimens_4dp);

    /**
     * Pixels kept free at the end of the last line for the button: its 33dp height plus the 4dp
     * margin.
     */
    private int ellipsisReserve = buttonHeight + buttonMargin;
    private OnClickListener btnClickListener;

    public TextWithButton(final Context context) {
        super(context, null, 0);
        initView(context);
    }

    public TextWithButton(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public TextWithButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.Layouts.text_with_btn, this);
        btnShowMore = findViewById(R.Ids.btnShowMore);
        textView = (TextView) findViewById(R.Ids.textView);

        adjustButtonHeight();
        setOnClickListener(btnClickListener);
    }

    /**
     * The button height becomes the ascent-to-descent height of 16dp text; the existing layout
     * params object is changed in place during construction.
     */
    private void adjustButtonHeight() {
        // match the button height to one line of text
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        ViewGroup.LayoutParams params = btnShowMore.getLayoutParams();
        params.height = (int) height;
    }

    private void updateText() {
        int left = getLeft();
        int right = getRight();
        // A left or right edge of zero, even for a view placed at x=0, counts as not laid out, and
        // the measurement is deferred.
        if (left != 0 && right != 0 && right > left) {
            setEllipsizedText(textView, right - left, text);
        } else {
            // The deferred run does not check again, so a width of zero can still arrive;
            // setEllipsizedText then shows the full text.
            post(new Runnable() {
                @Override
                public void run() {
                    int left = getLeft();
                    int right = getRight();
                    setEllipsizedText(textView, right - left, text);
                }
            });
        }
    }

    private void setEllipsizedText(TextView textView, int width, String text) {
        int maxLines = textView.getMaxLines();
        // Without a positive line limit or a width, the full text is shown and no button.
        if (maxLines < 1 || width == 0) {
            textView.setText(text);
            btnShowMore.setVisibility(View.GONE);
            return;
        }
        // The text is wrapped at the given width with no extra spacing or padding, only to count
        // lines and find where lines break.
        StaticLayout layout = new StaticLayout(text, textView.getPaint(),
                width, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        int lineCount = layout.getLineCount();
        // If the text uses fewer lines than the limit, it fits as it is.
        if (lineCount < maxLines) {
            textView.setText(text);
            btnShowMore.setVisibility(View.GONE);
            return;
        } else {
            btnShowMore.setVisibility(View.VISIBLE);
            int start = layout.getLineStart(maxLines - 1);
            int end = layout.getLineEnd(maxLines - 1);
            String lastLine = text.substring(start, end);
            // Width of each character on the last allowed line, used to work out how many
            // characters must be removed.
            float lastLineLength[] = new float[lastLine.length()];
            textView.getPaint().getTextWidths(lastLine, lastLineLength);
            float[] threeDotArray = new float[1];
            textView.getPaint().getTextWidths(".", threeDotArray);
            // The ellipsis width is three times the width of one "." in the TextView's paint.
            float threeDotLength = threeDotArray[0] * 3;
            // When the text overflows, enough is removed to fit the dots and the button; for
            // example, dots of 12 px plus a 74 px reserve means dropping at least 86 px of
            // characters.
            if (lineCount > maxLines) {
                truncateText(textView, lastLineLength, threeDotLength + ellipsisReserve,
                        end, text);
            } else if (lineCount == maxLines) {
                float lastLineAcutalWidth = 0;
                for (int index = 0; index < lastLineLength.length; index++) {
                    lastLineAcutalWidth += lastLineLength[index];
                }
                // When the text uses exactly the limit, it is cut only if the last line reaches
                // into the button's strip; for example, width 300, reserve 74 and a 260 px line
                // give 34 px of overlap, plus 12 px of dots, so 46 px are removed.
                if (width > ellipsisReserve
                        && lastLineAcutalWidth >= width - ellipsisReserve) {
                    truncateText(textView, lastLineLength, lastLineAcutalWidth
                                    - (width - ellipsisReserve) + threeDotLength,
                            end, text);
                } else {
                    // The button was set visible above; it is hidden again here because the full
                    // text fits.
                    textView.setText(text);
                    btnShowMore.setVisibility(View.GONE);
                }
            }
        }
    }

    private void truncateText(TextView textView, float[] lastLineLength,
                              float dropWidth, int end, String text) {
        // Walks backward from the line's last character and stops at the line start even if the
        // whole line was not wide enough.
        int i = lastLineLength.length - 1;
        float currentDropWidth = 0;
        int deleteNums = 0;
        while (currentDropWidth < dropWidth && i >= 0) {
            currentDropWidth += lastLineLength[i];
            deleteNums++;
            i--;
        }
        // The count of removed characters is taken from the line's end offset, which is an index
        // into the whole text.
        String ret = text.substring(0, end - deleteNums) + "...";
        textView.setText(ret);
    }

    /**
     * Measuring happens only here, so changing max lines or text size later takes effect only on
     * the next setText.
     */
    public void setText(String text) {
        this.text = text;
        updateText();
    }

    public void setWidthParms(int leftMargin, int rightMargin) {
        availableWidth = DimenUtil.getScreenWidth(getContext()) - leftMargin
                - rightMargin;
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setMaxLines(int maxLines) {
        textView.setMaxLines(maxLines);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setViewMode(ThemeMode viewMode) {
    }

    /**
     * The listener is set on the whole view, so a tap anywhere on it, not just on the button,
     * fires it.
     */
    public void setBtnOnClickListener(OnClickListener onClickListener) {
        btnClickListener = onClickListener;
        setOnClickListener(btnClickListener);
    }
}
