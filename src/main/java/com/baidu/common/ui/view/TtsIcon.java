/*
 * Draws three rounded vertical bars and, while active, animates their tops in a staggered wave.
 * updateAnimation builds three 0-to-1 animators whose listeners write the per-bar progress fields
 * and invalidate, and onDraw maps those fields to bar tops. When a pass ends, IconAnimEndListener
 * toggles reversed and calls updateAnimation again. This repeats until the state becomes idle.
 */
package com.baidu.common.ui.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class TtsIcon extends View {
	private static int primaryColor = Color.parseColor("#1B87FD");
	private static int secondaryColor = Color.parseColor("#21569C");

	public static int STATE_IDLE = 0;

	public static int STATE_ACTIVE = 1;

	/**
	 * Bar thickness and gap are fixed fractions of the view height, so the icon scales with height
	 * alone.
	 */
	private float barWidthRatio = 0.11083334f;

	private float spacingRatio = 0.25f;

	private int currentColor = primaryColor;

	private Paint paint;

	private float barWidth;

	private float barGap;

	int state;

	float leftBarProgress;

	float middleBarProgress;

	float rightBarProgress;

	private AnimatorSet animatorSet;

	boolean reversed;

	public TtsIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(currentColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		// The width fits three bars and two gaps, rounded. For height 60 this is 19.95 + 30 + 0.5
		// = 50.45, so the width is 50.
		int width = (int) (barWidthRatio * height * 3 + spacingRatio * height
				* 2 + 0.5);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		barWidth = barWidthRatio * h;
		barGap = spacingRatio * h;
		paint.setStrokeWidth(barWidth);
	}

	/**
	 * There is no invalidate here, so the new color only appears at the next onDraw.
	 */
	public void setPrimaryColor() {
		currentColor = primaryColor;
	}

	public void setSecondaryColor() {
		currentColor = secondaryColor;
	}

	public void setActive() {
		// Returning early keeps a running wave from restarting on repeated calls.
		if (this.state == STATE_ACTIVE) {
			return;
		}
		state = STATE_ACTIVE;
		updateAnimation();
	}

	public void setIdle() {
		this.state = STATE_IDLE;
		cancelAnimation();
		invalidate();
	}

	private void cancelAnimation() {
		// The state is set to idle before cancel because cancel also fires the end callback. That
		// callback then sees idle and does not start another pass.
		this.state = STATE_IDLE;

		if ((this.animatorSet != null) && (this.animatorSet.isRunning())) {
			this.animatorSet.cancel();
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelAnimation();
	}

	final void updateAnimation() {
		if (this.state == STATE_IDLE) {
			cancelAnimation();
			invalidate();
			return;
		}

		resetProgress();

		final ValueAnimator leftAnim = ValueAnimator.ofFloat(new float[] { 0.0F,
				1.0F }).setDuration(200L);
		final ValueAnimator middleAnim = ValueAnimator.ofFloat(
				new float[] { 0.0F, 1.0F }).setDuration(200L);
		final ValueAnimator rightAnim = ValueAnimator.ofFloat(
				new float[] { 0.0F, 1.0F }).setDuration(200L);

		leftAnim.addUpdateListener(new LeftBarUpdateListener(this));
		middleAnim.addUpdateListener(new MiddleBarUpdateListener(this));
		rightAnim.addUpdateListener(new RightBarUpdateListener(this));

		this.animatorSet = new AnimatorSet();

		final AnimatorSet as = this.animatorSet;
		as.setInterpolator(new LinearInterpolator());
		as.play(leftAnim);
		// Each bar runs for 200 ms. The middle bar starts 50 ms after the set and the right bar
		// 100 ms after, so one pass lasts 300 ms.
		as.play(middleAnim).after(50L);
		as.play(rightAnim).after(100L);

		as.addListener(new IconAnimEndListener(this));

		as.start();
	}

	private void resetProgress() {
		this.rightBarProgress = 0.0F;
		this.middleBarProgress = 0.0F;
		this.leftBarProgress = 0.0F;
	}

	protected void onDraw(Canvas canvas) {
		if (this.state == STATE_IDLE) {
			this.reversed = false;
			resetProgress();
		}

		paint.setColor(currentColor);

		int height = getHeight();
		float startX = barWidth / 2.0F;
		float startY = barWidth / 2.0F;
		float stopY = height;
		// Reversed passes read progress as 1 minus the value, so the bars retrace from the end
		// shape back to the start.
		float leftBarProFix = this.reversed ? 1.0F - this.leftBarProgress
				: this.leftBarProgress;
		float middleBarProFix = this.reversed ? 1.0F - this.middleBarProgress
				: this.middleBarProgress;
		float rightBarProFix = this.reversed ? 1.0F - this.rightBarProgress
				: this.rightBarProgress;

		{
			// The left bar's top moves down from barWidth/2 by up to 40% of the height. With
			// height 60 and bar width 6.65, progress 1 puts it at 27.3.
			float tmpStartY = startY + leftBarProFix * (stopY * 0.4F);
			canvas.drawLine(startX, tmpStartY, startX, stopY, paint);
		}

		{
			startX += barWidth + barGap;
			float tmpStartY = stopY * 0.8F;
			// The middle bar's top rises from 80% of the height to barWidth/2. For height 60 it is
			// at 48 at progress 0 and 3.3 at progress 1.
			canvas.drawLine(startX, tmpStartY - (tmpStartY - barWidth / 2.0F)
					* middleBarProFix, startX, stopY, paint);
		}

		{
			startX += barWidth + barGap;
			// The right bar's top moves from 40% to 80% of the height, so the bar shrinks as
			// progress grows.
			float tmpStartY = 0.4F * stopY + rightBarProFix * (stopY * 0.4F);
			canvas.drawLine(startX, tmpStartY, startX, stopY, paint);
		}
	}
}
