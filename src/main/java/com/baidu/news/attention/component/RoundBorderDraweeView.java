/*
 * Fresco image view that paints one or two circular rings over the image after the normal draw and
 * measures itself square. Sizes and colours start from dimension and colour resources and can be
 * overridden by RingDraweeView attributes. setViewMode can change the ring colours later, and
 * showOuterBorder turns the outer ring on or off.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.baidu.news.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RoundBorderDraweeView extends SimpleDraweeView {

    /**
     * Size used for any dimension whose measure spec is AT_MOST.
     */
    private int defaultSize = getResources().getDimensionPixelOffset(R.dimen.dimens_58dp);
    private int innerBorderWidthPx = getResources().getDimensionPixelSize(R.dimen.dimens_4dp);
    private float borderRadius = getResources().getDimensionPixelSize(R.dimen.dimens_4dp);
    private float outerStrokeWidth = getResources().getDimensionPixelSize(R.dimen.dimens_1px);
    private int innerColor = getResources().getColor(R.color.feed_template_pic_n7);
    private float outerStrokeWidthDp = getResources().getDimensionPixelSize(R.dimen.dimens_video_2dp);
    private int outerColor = getResources().getColor(R.color.color_4C8FFF);
    private boolean showOuterBorder = true;

    /**
     * innerPaint draws the inner ring with outerStrokeWidth and innerColor. outerPaint draws the
     * outer ring with outerStrokeWidthDp and outerColor.
     */
    Paint innerPaint;
    Paint outerPaint;

    public RoundBorderDraweeView(Context context) {
        this(context, null);
    }

    public RoundBorderDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by raw index into the RingDraweeView array. Index 4 sets
        // borderRadius, 1 the inner ring stroke, 0 the inner colour, 3 the outer ring stroke, 2
        // the outer colour and 5 whether the outer ring shows.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RingDraweeView);
        borderRadius = array.getDimension(4, borderRadius);
        innerBorderWidthPx = (int) borderRadius;
        outerStrokeWidth = array.getDimension(1, outerStrokeWidth);
        innerColor = array.getColor(0, innerColor);
        outerStrokeWidthDp = array.getDimension(3, outerStrokeWidthDp);
        outerColor = array.getColor(2, outerColor);
        showOuterBorder = array.getBoolean(5, showOuterBorder);
        array.recycle();
        refreshBorder();

        // The paints are built after the attributes, so they pick up the overridden stroke widths
        // and colours. setViewMode needs them to exist.
        innerPaint = createPaint(outerStrokeWidth, innerColor);
        outerPaint = createPaint(outerStrokeWidthDp, outerColor);
    }

    private Paint createPaint(float strokeWidth, int color) {
        Paint paint = new Paint();
        paint.setDither(true);
        //抗锯齿
        paint.setAntiAlias(true);
        //绘制模式
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // Clears the will-not-draw flag so the view's draw pass runs and the rings are painted.
        setWillNotDraw(false);
        return paint;

    }

    public void showOuterBorder(boolean isDraw) {
        showOuterBorder = isDraw;
        refreshBorder();
        invalidate();
    }

    private void refreshBorder() {
    }

    public void setLightViewMode() {
        setViewMode(R.color.feed_template_pic_n7, R.color.color_4C8FFF);
    }

    public void setNightViewMode() {
        setViewMode(R.color.feed_template_pic_n7, R.color.day_attention_home_c4);
    }

    /**
     * Resolves both colour resources and pushes them into the existing paints, then redraws.
     */
    public void setViewMode(int innerBgColor, int outerBorderColor) {
        Resources resource = getContext().getResources();
        innerColor = resource.getColor(innerBgColor);
        innerPaint.setColor(innerColor);
        outerColor = resource.getColor(outerBorderColor);
        outerPaint.setColor(outerColor);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Both rings are centred at half the width, and that value is used for y too because
        // onMeasure makes the view square. Example: a width of 100 px, a borderRadius of 4 and a
        // stroke of 1 give an inner radius of 50 - 4 - 0.5 = 45.5. An outer stroke of 2 gives an
        // outer radius of 49, since subtracting half the stroke keeps the ring inside the edge.
        float innerRadius = getWidth() / 2.0F - borderRadius - outerStrokeWidth / 2.0F;
        canvas.drawCircle(getWidth() / 2.0F, getWidth() / 2.0F, innerRadius, innerPaint);
        if (showOuterBorder) {
            float outerRadius = getWidth() / 2.0F - outerStrokeWidthDp / 2.0F;
            canvas.drawCircle(getWidth() / 2.0F, getWidth() / 2.0F, outerRadius, outerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // AT_MOST takes defaultSize, any other mode takes the spec size, and then the smaller side
        // sets both. Example: 80 px EXACTLY wide and AT_MOST high, with defaultSize at 116 px,
        // gives 80 x 80.
        int resultWidth = widthMode == MeasureSpec.AT_MOST ? defaultSize : widthSize;

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int resultHeight = heightMode == MeasureSpec.AT_MOST ? defaultSize : heightSize;

        int size = Math.min(resultWidth, resultHeight);
        setMeasuredDimension(size, size);
    }
}
