/*
 * Draws a tab icon that animates between one unselected bitmap and a selected look made of two
 * bitmaps plus a stroked path supplied by the subclass. setSelectState and setUnSelectState move
 * mState into a transitional state and start an AnimatorSet. The set's phases write
 * mFirstAnimValue, mSecondAnimValue and mThirdAnimValue and invalidate after each update. onDraw
 * reads those fields, moves the transitional state to its resting state once the needed fields
 * reach 1, and hands off to a draw method for that state. setDayMode and setNightMode reload all
 * three bitmaps from the subclass's resource ids and recolor the stroke.
 */
package com.baidu.news.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class TabBaseView extends View {
    /**
     * Public tab position constants; with positions 0 and 1, TAB_COUNT is 2.
     */
    public static final int INDEX_NEWS = 0;
    public static final int INDEX_MINE = 1;
    public static final int TAB_COUNT = 2;

    /**
     * The two protected values below are the transitional states, set by setSelectState and
     * setUnSelectState and cleared in onDraw once progress reaches 1.
     */
    public static final int STATE_UNSELECT = 0;
    public static final int STATE_SELECT = 1;
    protected static final int STATE_SELECTING = 2;
    protected static final int STATE_UNSELECTING = 3;

    /**
     * Phase-one progress, 0 to 1. When selecting, it cross-fades the unselected bitmap into the
     * selected layers. When unselecting, it collapses the layer offset and decides whether the
     * path is drawn.
     */
    protected float mFirstAnimValue;

    /**
     * Phase-two progress. When selecting, it spreads the start and end bitmaps apart. When
     * unselecting, it fades the selected layers out and the unselected bitmap back in.
     */
    protected float mSecondAnimValue;

    /**
     * Phase-three progress: the fraction of the path length drawn while selecting.
     */
    protected float mThirdAnimValue;

    /**
     * Set to 1 with the others in onDraw's STATE_SELECT case; startFirstAnim does not reset it.
     */
    protected float mFourAnimValue;

    /**
     * Public, and also written by onDraw, so a draw pass can change the state.
     */
    public int mState = STATE_UNSELECT;

    protected RectF mPicRect = new RectF();

    /**
     * Start and end layers of the selected look; phase two shifts start down-right and end
     * up-left.
     */
    protected Bitmap mBitmapStart;

    protected Bitmap mBitmapEnd;

    /**
     * Drawn alone while unselected, and faded against the selected layers during transitions.
     */
    protected Bitmap mBitmapUnSelected;

    protected Paint mPathPaint;

    protected Paint mPicPaint;

    /**
     * Kept so that a reverse transition can cancel the running set; startFirstAnim replaces it on
     * each call.
     */
    protected AnimatorSet mAnimSet;
    protected int mDayColor;
    protected int mBlackColor;
    /**
     * Margin in dp around the bitmap. For example, at density 2, dp2px(4) is 8 px: the view is 8
     * px larger, draws start 4 px in, and each layer may shift by up to 4 px.
     */
    protected static final int VALUE_MOVE = 4;

    public TabBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The abstract resource getters are called from this constructor, before any subclass
        // field initializers run, so their results must not depend on subclass instance fields.
        mBitmapStart = loadStartRes(getStartRes());
        mBitmapEnd = loadEndRes(getEndRes());
        mBitmapUnSelected = loadUnSelectedRes(getUnSelectedPicRes());
        // decodeResource returns null for an id it cannot decode, which would throw here.
        mPicRect.set(0, 0, mBitmapEnd.getWidth(), mBitmapEnd.getHeight());
        mDayColor = 0xffffffff;
        mBlackColor = Color.parseColor("#666666");
        // Runs after mDayColor is assigned because getBrushcolor supplies the initial stroke
        // color.
        initPaint();
    }

    protected int getBrushcolor() {
        return mDayColor;
    }

    protected int getBrushcolorNight() {
        return mBlackColor;
    }

    /**
     * Swaps in the night bitmaps and stroke color; invalidate repaints whichever state is current.
     */
    public void setNightMode() {
        mBitmapStart = loadNightStartRes(getNightStartRes());
        mBitmapEnd = loadNightEndRes(getNightEndRes());
        mBitmapUnSelected = loadNightUnSelectedRes(getNightUnSelectedPicRes());
        mPathPaint.setColor(getBrushcolorNight());
        invalidate();

    }

    public void setDayMode() {
        mBitmapStart = loadStartRes(getStartRes());
        mBitmapEnd = loadEndRes(getEndRes());
        mBitmapUnSelected = loadUnSelectedRes(getUnSelectedPicRes());
        mPathPaint.setColor(getBrushcolor());
        invalidate();
    }

    protected abstract int getTabIndex();

    protected abstract int getStartRes();

    protected abstract int getNightStartRes();

    protected abstract int getEndRes();

    protected abstract int getNightEndRes();

    protected abstract int getUnSelectedPicRes();

    protected abstract int getNightUnSelectedPicRes();

    /**
     * Returns the full outline; drawPath then trims it to value times its measured length.
     */
    protected abstract Path buildPath(final float value);

    /**
     * Each loader hook defaults to a plain resource decode, so a subclass can override just one of
     * them.
     */
    protected Bitmap loadStartRes(int id) {
        return loadResFromId(id);
    }

    protected Bitmap loadUnSelectedRes(int id) {
        return loadResFromId(id);
    }

    protected Bitmap loadEndRes(int id) {
        return loadResFromId(id);
    }

    protected Bitmap loadNightStartRes(int id) {
        return loadResFromId(id);
    }

    protected Bitmap loadNightUnSelectedRes(int id) {
        return loadResFromId(id);
    }

    protected Bitmap loadNightEndRes(int id) {
        return loadResFromId(id);
    }

    protected Bitmap loadResFromId(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    protected void initPaint() {
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);
        mPathPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, for example 4 px at density 2.
        mPathPaint.setStrokeWidth(dp2px(2));
        mPathPaint.setColor(getBrushcolor());
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);

        mPicPaint = new Paint();
        mPicPaint.setAntiAlias(true);
        mPicPaint.setDither(true);
        // Filtering smooths the bitmaps when they are drawn at fractional translations during the
        // spread.
        mPicPaint.setFilterBitmap(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs: the size is always the end bitmap plus VALUE_MOVE dp in each
        // dimension.
        setMeasuredDimension(mBitmapEnd.getWidth() + dp2px(VALUE_MOVE), mBitmapEnd.getHeight() + dp2px(VALUE_MOVE));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Selecting finishes only when all three phases read exactly 1, which the set's end listener
     * also writes.
     */
    protected void checkStateSelectInDraw() {
        if (mState == STATE_SELECTING) {
            if (mSecondAnimValue == 1 && mFirstAnimValue == 1 && mThirdAnimValue == 1) {
                mState = STATE_SELECT;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offsets by half the margin so that both shifted layers stay inside the view.
        int move = dp2px(VALUE_MOVE) / 2;
        canvas.save();
        canvas.translate(move, move);

        checkStateSelectInDraw();
        // Unselecting waits only for phases one and two, matching the two-phase set that
        // setUnSelectState starts.
        if (mState == STATE_UNSELECTING) {
            if (mFirstAnimValue == 1 && mSecondAnimValue == 1) {
                mState = STATE_UNSELECT;
            }
        }
        switch (mState) {
            case STATE_SELECT:
                // Pins progress to 1 so that drawSelecting renders the fully selected frame even
                // after a cut-short animation.
                mSecondAnimValue = mFirstAnimValue = mThirdAnimValue = 1;
                mFourAnimValue = 1;
                drawSelecting(canvas);
                return;
            case STATE_SELECTING:
                drawSelecting(canvas);
                break;
            case STATE_UNSELECTING:
                drawUnSelecting(canvas);
                break;
            case STATE_UNSELECT:
            default:
                drawUnSelect(canvas);
                return;
        }
        canvas.restore();
    }

    protected void drawSelecting(Canvas canvas) {
        // The selected layers fade in by as much as the unselected bitmap fades out. For example,
        // a first value of 0.4 gives alpha 102 for the selected layers and 153 for the unselected
        // one.
        int pathAlpha = (int) (mFirstAnimValue * 255);
        // dp2px(VALUE_MOVE) / 2 is integer division done before the float multiply. For example, 9
        // / 2 gives 4, and times 0.5 gives 2.0.
        float move = dp2px(VALUE_MOVE) / 2 * mSecondAnimValue;
        mPicPaint.setAlpha(255 - pathAlpha);
        canvas.drawBitmap(mBitmapUnSelected, 0, 0, mPicPaint);
        mPicPaint.setAlpha(pathAlpha);
        canvas.save();
        canvas.translate(move, move);
        canvas.drawBitmap(mBitmapStart, 0, 0, mPicPaint);
        canvas.restore();
        canvas.save();
        canvas.translate(-move, -move);
        canvas.drawBitmap(mBitmapEnd, 0, 0, mPicPaint);
        // Drawn inside the end bitmap's translated frame, so the path moves with that layer.
        drawPath(canvas, mThirdAnimValue);
        canvas.restore();
    }

    protected void drawUnSelecting(Canvas canvas) {
        // The offset shrinks from full spread back to 0 over phase one.
        float move = dp2px(VALUE_MOVE) / 2 * (1 - mFirstAnimValue);
        int pathAlpha = (int) (255 * mSecondAnimValue);
        // The unselected bitmap returns only after phase one completes, then fades in over phase
        // two.
        if (mFirstAnimValue >= 1) {
            mPicPaint.setAlpha(pathAlpha);
            canvas.drawBitmap(mBitmapUnSelected, 0, 0, mPicPaint);
        }

        canvas.save();
        canvas.translate(move, move);
        mPicPaint.setAlpha(255 - pathAlpha);
        canvas.drawBitmap(mBitmapStart, 0, 0, mPicPaint);
        canvas.restore();
        canvas.save();
        canvas.translate(-move, -move);
        mPicPaint.setAlpha(255 - pathAlpha);
        canvas.drawBitmap(mBitmapEnd, 0, 0, mPicPaint);

        // The full path stays visible while the layers collapse and disappears once phase one
        // ends.
        if (mFirstAnimValue < 1) {
            drawPath(canvas, 1.0f);
        }
        canvas.restore();
    }

    protected void drawPath(Canvas canvas, final float value) {
        // startFirstAnim zeroes mThirdAnimValue, so a new selection begins with no stroke and no
        // path is built.
        if (value == 0) {
            return;
        }
        mPathPaint.setAlpha(255);
        Path path = buildPath(value);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // The percentage round trip gives stop = length × value. For example, length 60 and value
        // 0.25 give 15.
        float percentage = value * 100.0f;
        float stop = length * percentage / 100.0f;

        Path dst = new Path();
        // Passing true makes dst begin with a moveTo to the segment's start point.
        pathMeasure.getSegment(0, stop, dst, true);
        dst.rLineTo(0, 0);
        canvas.drawPath(dst, mPathPaint);
    }

    protected void drawUnSelect(Canvas canvas) {
        // A null paint draws at full opacity, whatever alpha mPicPaint was left with.
        canvas.drawBitmap(mBitmapUnSelected, 0, 0, null);
    }

    /**
     * Cancelling the set runs its end listener, which sets all values to 1, so startFirstAnim must
     * come after it to reset them to 0.
     */
    public void setSelectState() {
        if (mState == STATE_SELECT || mState == STATE_SELECTING) {
            return;
        }
        if (mState == STATE_UNSELECTING) {
            if (mAnimSet != null) {
                mAnimSet.cancel();
            }
        }
        // The state is set before startFirstAnim so that its invalidate draws a selecting frame.
        mState = STATE_SELECTING;
        startFirstAnim(true);
    }

    /**
     * Mirrors setSelectState: ignored when already unselected or unselecting, and cancels a
     * running select first.
     */
    public void setUnSelectState() {
        if (mState == STATE_UNSELECT || mState == STATE_UNSELECTING) {
            return;
        }
        if (mState == STATE_SELECTING) {
            if (mAnimSet != null) {
                mAnimSet.cancel();
            }
        }
        mState = STATE_UNSELECTING;
        startFirstAnim(false);
    }

    /**
     * select true plays the select sequence: 150 + 150 + 200 ms = 500 ms. false plays only the
     * first two phases (300 ms) and leaves mThirdAnimValue at 0 until the end listener.
     */
    public void startFirstAnim(boolean select) {
        // Zeroed before the set is built; invalidate draws the starting frame at once.
        mFirstAnimValue = 0;
        mSecondAnimValue = 0;
        mThirdAnimValue = 0;
        invalidate();
        ValueAnimator firstAnimator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        ValueAnimator secondAnimator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        ValueAnimator thirdAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        thirdAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFirstAnimValue = (float) animation.getAnimatedValue();
                TabBaseView.this.invalidate();
            }
        });
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSecondAnimValue = (float) animation.getAnimatedValue();
                TabBaseView.this.invalidate();
            }
        });
        thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mThirdAnimValue = (float) animation.getAnimatedValue();
                TabBaseView.this.invalidate();
            }
        });

        // A new set on each call; only setSelectState and setUnSelectState cancel the previous
        // one.
        mAnimSet = new AnimatorSet();
        mAnimSet.setInterpolator(new LinearInterpolator());
        // Selecting chains the first, second and third phases one after another; unselecting
        // chains only the first two.
        if (select) {
            mAnimSet.play(firstAnimator);
            mAnimSet.play(secondAnimator).after(firstAnimator);
            mAnimSet.play(thirdAnimator).after(secondAnimator);
        } else {
            mAnimSet.play(firstAnimator);
            mAnimSet.play(secondAnimator).after(firstAnimator);
        }
        // AnimatorSet also reports its end after a cancel, so a cancelled set leaves all three
        // values at 1.
        mAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFirstAnimValue = 1;
                mSecondAnimValue = 1;
                mThirdAnimValue = 1;
            }
        });
        mAnimSet.start();
    }

    /**
     * Truncates toward zero. For example, 4 dp at density 2.625 is 10.5 and becomes 10.
     */
    protected int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
