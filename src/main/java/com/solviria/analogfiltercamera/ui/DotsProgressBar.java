/*
 * Draws a horizontal row of dots centered in the view and moves one dark active dot back and forth
 * along it every 300 ms. A Runnable re-posts itself on a Handler to advance currentDot and
 * invalidate the view, and onDraw paints the active index dark and the rest white. The loop starts
 * from the constructors, starts again on attach and stops on detach.
 */
package com.solviria.analogfiltercamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {
	private int viewWidth;
	private int viewHeight;
	private float dotRadius;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler handler = new Handler();
	private int currentDot = 0;
	private int dotSpacing = 7;
	private int dotCount = 6;
	private int direction = 1;
	/**
	 * Bounces the active index between the two ends. With six dots it runs 0 to 5, then 4 down to
	 * 0, then 1 upward again.
	 */
	private Runnable animationTask = new Runnable() {
		@Override
		public void run() {
			currentDot += direction;
			if (currentDot < 0) {
				currentDot = 1;
				direction = 1;
			} else if (currentDot > dotCount - 1) {
				// With fewer than two dots there is no second dot to turn back to, so the index
				// resets to 0 and keeps moving forward; a single dot therefore stays at 0.
				direction = dotCount - 2 >= 0 ? -1 : 1;
				currentDot = dotCount - 2 >= 0 ? dotCount - 2 : 0;
			}
			invalidate();
			handler.postDelayed(this, 300);
		}
	};

	private void init(Context context) {
		dotRadius = 8.0F;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.parseColor("#cc000000"));
		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(Color.parseColor("#ffffff"));
		startAnimation();
	}

	public DotsProgressBar(Context context) {
		super(context);
		init(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void startAnimation() {
		// Adding the first step to -1 lands on dot 0. If the previous run was heading left, -1
		// becomes -2 and the wrap picks dot 1 instead. Removing pending callbacks first keeps a
		// single loop running when this method is called again.
		currentDot = -1;
		handler.removeCallbacks(animationTask);
		handler.post(animationTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop re-posts itself, so it is stopped here and started again on the next attach.
		handler.removeCallbacks(animationTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The total row width is the dot count times the diameter plus the gaps: six dots of
		// radius 8 with spacing 7 give 96 + 35 = 131. startX is the first center, for example (300
		// - 131) / 2 + 8 = 92.5 in a 300-pixel view, and each later center moves 23 pixels to the
		// right.
		float totalW = (float) dotCount * dotRadius * 2.0F
				+ (float) dotSpacing * (float) (dotCount - 1);
		float startX = ((float) viewWidth - totalW) / 2.0F + dotRadius;
		float startY = (float) (viewHeight / 2);

		for (int i = 0; i < dotCount; ++i) {
			Paint paintToUse = i == currentDot ? activePaint : inactivePaint;
			canvas.drawCircle(startX, startY, dotRadius, paintToUse);
			startX += dotRadius * 2.0F + (float) dotSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The height is one dot diameter (16) plus the vertical padding. The width takes the spec
		// size whatever the measure mode is.
		viewHeight = (int) dotRadius * 2 + this.getPaddingBottom()
				+ this.getPaddingTop();
		this.setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Takes effect on the next animation tick, which also redraws the view. No re-measure is
	 * needed because the height does not depend on the count.
	 */
	public void setDotsCount(int count) {
		dotCount = count;
	}
}
