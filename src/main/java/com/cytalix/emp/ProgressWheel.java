/*
 * A custom view that draws a gray full ring with a blue arc on top of it. Before spin() is called,
 * the arc's sweep is the current progress in degrees. After spin() is called, every draw shows a
 * fixed 90-degree arc, turns it forward and schedules the next frame.
 */
package com.cytalix.emp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转进度条：灰色圆环上画一段进度弧，spin() 后这段弧不停转动
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress = 0;
	/**
	 * Added to the arc's start, which is already shifted by -90 degrees, so 0 starts the arc at
	 * the top of the ring.
	 */
	private int startAngle = 0;
	private boolean spinning = false;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(0xFFDDDDDD);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(0xFF1E6FD9);
	}

	/** 进度，0-360 度 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side. For example, a 64x64 view gets a stroke of
		// 6.4, and the oval is inset by that much on each side.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// 转动时画一段90度的弧，否则画出当前进度
		canvas.drawArc(bounds, startAngle - 90, spinning ? 90 : progress, false, barPaint);
		if (spinning) {
			// Each frame advances 10 degrees and wraps at 360, so one full turn takes 36 frames.
			startAngle = (startAngle + 10) % 360;
			// The next frame is scheduled about 16 ms later, which keeps the loop running while
			// the flag is set.
			postInvalidateDelayed(16);
		}
	}
}
