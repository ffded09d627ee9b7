/*
 * Draws a white outline square inside a 24dp box. The constructor converts the box size and a 1dp
 * stroke to whole pixels once, and onDraw strokes a rectangle inset by that stroke width.
 */
package com.garrolix.libs.android.common.dialog.color.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ColorPrefWidgetView extends View
{
	public float size;

	public float strokeWidth;

	public Paint paint;

	public ColorPrefWidgetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		DisplayMetrics mDisplayMetrics;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		// The dp value is rounded to the nearest pixel. For example, a density of 2.0 gives
		// floor(48 + 0.5) = 48 px.
		size = (float) Math.floor(24 * mDisplayMetrics.density + 0.5f);
		strokeWidth = (float) Math.floor(1 * mDisplayMetrics.density + 0.5f);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each edge is inset by one stroke width so the whole stroke stays inside the view. At a
		// density of 2.0 the rectangle runs from 2 to 46 px.
		canvas.drawRect(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth, paint);
	}

}
