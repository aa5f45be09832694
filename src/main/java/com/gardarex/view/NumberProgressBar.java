/*
 * setProgress stores a clamped value and invalidates. onDraw recomputes every length from the
 * current width and text width on each pass.
 */
package com.gardarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分数的进度条：已完成的一段、数字、未完成的一段。
 */
public class NumberProgressBar extends View {

	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so -5 shows 0% and 130 shows 100%.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = paint.measureText(text);
		float middle = getHeight() / 2f;
		// The line's span leaves out the text and a 4 px gap on each side. For example, width 300,
		// text 40 and progress 50 give (300-40-8)*50/100 = 126.
		float reached = (getWidth() - textWidth - 8) * progress / 100f;
		paint.setColor(Color.rgb(0x45, 0x7C, 0x00));
		canvas.drawRect(0, middle - 2, reached, middle + 2, paint);
		// Subtracting half of descent plus ascent centres the text vertically on the line.
		canvas.drawText(text, reached + 4, middle - (paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		canvas.drawRect(reached + textWidth + 8, middle - 1, getWidth(), middle + 1, paint);
	}
}
