/*
 * Abstract tab icon view that animates between an unselected bitmap and a selected look made of
 * two bitmaps plus a stroked path supplied by subclasses. select() and deselect() move the public
 * state field into a transitional state and call runSelectionAnimation, which chains
 * ValueAnimators. The progress listeners write fadeProgress, moveProgress and pathProgress on this
 * view and invalidate it. onDraw reads those shared fields, promotes a transitional state to its
 * settled one once the relevant progress values reach 1, and dispatches to the matching draw
 * method. Day and night themes swap the bitmaps and brush color.
 */
package com.baidu.news.ui.tab;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Subclasses supply the day and night bitmap resource ids and buildPath, which returns the stroke
 * to reveal for a given progress.
 */
public abstract class AnimatedTabIconView extends View {

	/**
	 * Resting state: only the unselected bitmap is drawn, at full opacity.
	 */
	public static final int STATE_UNSELECTED = 0;

	/**
	 * Resting state after selection, drawn as a finished selection with every progress forced to
	 * 1.
	 */
	public static final int STATE_SELECTED = 1;

	/**
	 * Transitional state; onDraw turns it into STATE_SELECTED once fade, move and path progress
	 * all reach 1.
	 */
	public static final int STATE_SELECTING = 2;

	/**
	 * Transitional state; onDraw turns it into STATE_UNSELECTED once fade and move progress reach
	 * 1.
	 */
	public static final int STATE_DESELECTING = 3;

	/** Current animation state. */
	public int state = STATE_UNSELECTED;

	/** Bounds of the end icon. */
	protected RectF bounds = new RectF();

	/** Paint primitive fot drawing all brush strokes. */
	protected Paint brushPaint;

	/** Default brush color. */
	protected int brushColor;

	protected int nightBrushColor;

	/** Paint primitive for drawing bitmap. */
	protected Paint bitmapPaint;

	/** Icon bitmaps. */
	protected Bitmap startBitmap = loadStartBitmap(getStartRes());

	/**
	 * Field initializers run before the constructor body, so this bitmap is already loaded when
	 * the constructor reads its size.
	 */
	protected Bitmap endBitmap = loadEndBitmap(getEndRes());

	protected Bitmap unselectedBitmap = loadUnselectedBitmap(getUnSelectedPicRes());

	/** Bitmap shifting progress variable. */
	protected float moveProgress;

	/** Start/End bitmap opacity (fade progress). */
	protected float fadeProgress;

	/** Animation path progress (from 0 to 1). */
	protected float pathProgress;

	/** Progress of an extra animation step used by some subclasses. */
	protected float finalProgress;

	/** Animator set containing all animators. */
	protected AnimatorSet animatorSet;

	/**
	 * Length in ms of each of the fade and move steps. The path step uses END_DURATION, so a
	 * selection lasts 150+150+200 = 500 ms and a deselection 300 ms.
	 */
	private static final int START_DURATION = 150;

	private static final int END_DURATION = 200;

	public AnimatedTabIconView(Context ctx, AttributeSet attrs) {

		super(ctx, attrs);
		// Bounds take the size of the end icon.
		bounds.set(0, 0, endBitmap.getWidth(), endBitmap.getHeight());
		// Opaque white by day and opaque grey at night, read back through the overridable
		// getBrushcolor and getBrushcolorNight.
		brushColor = 0xFFFFFFFF;
		nightBrushColor = 0xFF666666;
		// initPaints reads getBrushcolor, so the colors must be assigned before this call.
		initPaints();
	}

	/**
	 * Reloads all three bitmaps from the night resources and recolors the brush; invalidate
	 * redraws without waiting for an animation frame.
	 */
	public void applyNightTheme() {

		startBitmap = loadNightStartBitmap(getNightStartRes());
		endBitmap = loadNightEndBitmap(getNightEndRes());
		unselectedBitmap = loadNightUnselectedBitmap(getNightUnSelectedPicRes());
		brushPaint.setColor(getBrushcolorNight());
		invalidate();
	}

	public void applyDayTheme() {

		startBitmap = loadStartBitmap(getStartRes());
		endBitmap = loadEndBitmap(getEndRes());
		unselectedBitmap = loadUnselectedBitmap(getUnSelectedPicRes());
		brushPaint.setColor(getBrushcolor());
		invalidate();
	}

	protected int getBrushcolor() {

		return brushColor;
	}

	protected int getBrushcolorNight() {

		return nightBrushColor;
	}

	protected abstract int getTabIndex();

	protected abstract int getStartRes();

	protected abstract int getEndRes();

	protected abstract int getUnSelectedPicRes();

	protected abstract int getNightStartRes();

	protected abstract int getNightEndRes();

	protected abstract int getNightUnSelectedPicRes();

	protected abstract Path buildPath(float progress);

	protected Bitmap loadStartBitmap(int res) {

		return decodeBitmap(res);
	}

	protected Bitmap loadUnselectedBitmap(int res) {

		return decodeBitmap(res);
	}

	protected Bitmap loadEndBitmap(int res) {

		return decodeBitmap(res);
	}

	protected Bitmap loadNightStartBitmap(int res) {

		return decodeBitmap(res);
	}

	protected Bitmap loadNightUnselectedBitmap(int res) {

		return decodeBitmap(res);
	}

	protected Bitmap loadNightEndBitmap(int res) {

		return decodeBitmap(res);
	}

	protected Bitmap decodeBitmap(int res) {

		return BitmapFactory.decodeResource(getResources(), res);
	}

	protected void initPaints() {

		brushPaint = new Paint();
		brushPaint.setAntiAlias(true);
		brushPaint.setDither(true);
		brushPaint.setStyle(Paint.Style.STROKE);
		// 2 dp stroke, for example 4 px at density 2; round joins and caps shape the open end of a
		// partly revealed path.
		brushPaint.setStrokeWidth(dpToPx(2));
		brushPaint.setColor(getBrushcolor());
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		// Bitmap paint
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measure the size required to draw item in selected state
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the parent's result with the end bitmap size plus 4 dp, leaving 2 dp per side
		// for the bitmap shifts. At density 2 a 48 px bitmap gives 56 px.
		setMeasuredDimension(endBitmap.getWidth() + dpToPx(4), endBitmap.getHeight() + dpToPx(4));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/** If selection animation is done set appropriate state. */
	protected void settleSelectedState() {

		// All three must be exactly 1. The end listener assigns exactly 1, so the test passes once
		// the set finishes.
		if (state == STATE_SELECTING && moveProgress == 1 && fadeProgress == 1 && pathProgress == 1) {
			state = STATE_SELECTED;
		}
	}

	/** Main draw method. */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Half of the 4 dp margin; translating by it centres the unshifted bitmaps in the measured
		// area.
		int diff = dpToPx(4) / 2;
		// Move the coordinate system
		canvas.save();
		canvas.translate(diff, diff);
		settleSelectedState();
		// Deselection animation is done
		if (state == STATE_DESELECTING && fadeProgress == 1 && moveProgress == 1) {
			// Deselection only needs fade and move, since it runs no path step.
			state = STATE_UNSELECTED;
		}
		switch (state) {
			case STATE_UNSELECTED:
			default:
				drawUnselected(canvas);
				return;
			case STATE_SELECTING:
				drawSelecting(canvas);
				break;
			case STATE_DESELECTING:
				drawDeselecting(canvas);
				break;
			case STATE_SELECTED:
				// Forces every progress to 1, including finalProgress, so the settled icon is
				// drawn as the last frame of the selection.
				moveProgress = 1;
				fadeProgress = 1;
				pathProgress = 1;
				finalProgress = 1;
				drawSelecting(canvas);
				return;
		}
		canvas.restore();
	}

	/** Draw item in "selecting" state. */
	protected void drawSelecting(Canvas canvas) {

		// fadeProgress 0.5 gives fade 127: the unselected bitmap is drawn at alpha 128 and the
		// start and end bitmaps at 127, so the two looks cross-fade.
		int fade = (int) (255 * fadeProgress);
		int diff = dpToPx(4) / 2;
		// The start bitmap moves down-right and the end bitmap up-left by up to diff, so they
		// split apart as moveProgress goes from 0 to 1.
		float shift = diff * moveProgress;
		bitmapPaint.setAlpha(255 - fade);
		canvas.drawBitmap(unselectedBitmap, 0, 0, bitmapPaint);
		bitmapPaint.setAlpha(fade);
		canvas.save();
		canvas.translate(shift, shift);
		canvas.drawBitmap(startBitmap, 0, 0, bitmapPaint);
		canvas.restore();
		canvas.save();
		canvas.translate(-shift, -shift);
		canvas.drawBitmap(endBitmap, 0, 0, bitmapPaint);
		// Drawn while the end bitmap's translation is still applied, so the path moves with that
		// bitmap.
		drawPartialPath(canvas, pathProgress);
		canvas.restore();
	}

	/** Draw item in "deselecting" state. */
	protected void drawDeselecting(Canvas canvas) {

		int diff = dpToPx(4) / 2;
		// Reverses the selection: during the first step the shift shrinks from diff to 0 as
		// fadeProgress rises. The bitmaps merge while moveProgress is still 0, so they stay
		// opaque.
		float shift = diff * (1 - fadeProgress);
		int fade = (int) (255 * moveProgress);
		// The unselected bitmap appears only in the second step, fading in as moveProgress rises
		// while the start and end bitmaps fade out by the same amount.
		if (fadeProgress >= 1) {
			bitmapPaint.setAlpha(fade);
			canvas.drawBitmap(unselectedBitmap, 0, 0, bitmapPaint);
		}
		canvas.save();
		canvas.translate(shift, shift);
		bitmapPaint.setAlpha(255 - fade);
		canvas.drawBitmap(startBitmap, 0, 0, bitmapPaint);
		canvas.restore();
		canvas.save();
		canvas.translate(-shift, -shift);
		bitmapPaint.setAlpha(255 - fade);
		canvas.drawBitmap(endBitmap, 0, 0, bitmapPaint);
		// The full path stays visible during the first step and is dropped once the bitmaps have
		// merged.
		if (fadeProgress < 1) {
			drawPartialPath(canvas, 1);
		}
		canvas.restore();
	}

	/** Draw part of the animation path. */
	protected void drawPartialPath(Canvas canvas, float progress) {

		// Zero progress leaves nothing to reveal, which also skips building a path on the first
		// frames of a selection.
		if (progress == 0) {
			return;
		}
		brushPaint.setAlpha(255);
		Path toPath = this.buildPath(progress);
		// forceClosed false keeps open strokes open; PathMeasure measures only the first contour
		// of the built path.
		PathMeasure pm = new PathMeasure(toPath, false);
		float lengthNew = pm.getLength();
		Path dst = new Path();
		// Extracts the first progress fraction of the length; a length of 40 px with progress 0.25
		// gives the segment from 0 to 10 px, starting with a moveTo.
		pm.getSegment(0, lengthNew * (progress * 100) / 100, dst, true);
		// A zero-length extra operation keeps the extracted segment visible on
		// hardware-accelerated canvases of older platform releases.
		dst.rLineTo(0, 0);
		canvas.drawPath(dst, brushPaint);
	}

	/** Draw unselected item (without animation). */
	protected void drawUnselected(Canvas canvas) {

		// A null paint draws at full opacity, ignoring any alpha left in bitmapPaint by the
		// animated states.
		canvas.drawBitmap(unselectedBitmap, 0, 0, null);
	}

	/** Set item state to "selected". */
	public void select() {

		// Already selected or selecting: nothing to do, so repeated taps do not restart the
		// animation.
		if (state != STATE_SELECTED && state != STATE_SELECTING) {
			if (state == STATE_DESELECTING && animatorSet != null) {
				// Cancelling ends the set, which runs its end listener and sets the progress
				// values to 1; runSelectionAnimation then resets them to 0.
				animatorSet.cancel();
			}
			state = STATE_SELECTING;
			runSelectionAnimation(true);
		}
	}

	/** Set item state to "unselected". */
	public void deselect() {

		if (state != STATE_UNSELECTED && state != STATE_DESELECTING) {
			if (state == STATE_SELECTING && animatorSet != null) {
				// Same order as in select: the cancelled set's end listener runs before the reset
				// to 0.
				animatorSet.cancel();
			}
			state = STATE_DESELECTING;
			runSelectionAnimation(false);
		}
	}

	/**
	 * Run animation. If select is true then run "selecting"
	 * animation. Otherwise run "deselection" one.
	 */
	public void runSelectionAnimation(boolean select) {

		// Reset before starting so the first frame shows the start of the new transition, also
		// after a cancelled one.
		fadeProgress = 0;
		moveProgress = 0;
		pathProgress = 0;
		invalidate();
		// Animators
		ValueAnimator prog1 = ValueAnimator.ofFloat(0, 1).setDuration(START_DURATION);
		ValueAnimator prog2 = ValueAnimator.ofFloat(0, 1).setDuration(START_DURATION);
		ValueAnimator prog3 = ValueAnimator.ofFloat(0, 1).setDuration(END_DURATION);
		prog3.setInterpolator(new AccelerateDecelerateInterpolator());
		prog1.addUpdateListener(new FirstProgressListener(this));
		prog2.addUpdateListener(new SecondProgressListener(this));
		prog3.addUpdateListener(new ThirdProgressListener(this));
		animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		if (select) { // Selection
			animatorSet.play(prog1);
			animatorSet.play(prog2).after(prog1);
			animatorSet.play(prog3).after(prog2);
		} else { // Deselection
			// Deselection plays only fade and move; pathProgress stays 0 and drawDeselecting draws
			// the full path itself.
			animatorSet.play(prog1);
			animatorSet.play(prog2).after(prog1);
		}
		// Runs on both end and cancel, pinning the progress values at 1.
		animatorSet.addListener(new TabIconEndListener(this));
		animatorSet.start();
	}

	/** Converting dp units to pixels. */
	protected int dpToPx(float value) {

		// For example, 4 dp at density 2 gives 8 px; the cast truncates, so 2 dp at density 1.33
		// gives 2.66, which becomes 2 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
