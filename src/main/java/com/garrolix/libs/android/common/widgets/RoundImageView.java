/*
 * Draws the ImageView's content clipped to a rounded rectangle or a circle, then strokes two
 * outlines along the same path over it: a wider border and a narrower ring on top. init fills the
 * public fields with density-scaled defaults and then overrides them from XML attributes. draw
 * reads those fields on every frame, and each setter changes one field and calls postInvalidate so
 * the next frame uses it.
 */
package com.garrolix.libs.android.common.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import unnamed.CropStyleable;

public class RoundImageView extends ImageView
{
    public float roundRadius = 0;// 圆角尺寸
    public float roundBorderSize = 0;// 环的尺寸
    public int roundBorderColor = 0;// 环的颜色
    public float roundBorderBorderSize = 0; // 边框粗细
    public int roundBorderBorderColor = 0;// 边框颜色
    public int roundType = 0;// 图形类型 0:圆角矩形 其他:圆形

    public Paint paint = null;// 画笔

    public RoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Defaults are set before the null check, so a view built without attributes still gets a 10dp
     * radius, a 2dp white ring and a 0.5dp grey border.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr)
    {
        paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔为抗锯齿
        paint.setStyle(Paint.Style.STROKE);// 设置画笔为描边样式

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // applyDimension turns dp into pixels: on a density of 2.0, 10dp becomes 20px.
        roundRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        roundBorderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        roundBorderColor = 0xffffffff;

        roundBorderBorderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, metrics);
        roundBorderBorderColor = 0xff888888;

        if (null == attrs)
        {
            return;
        }

        Resources.Theme currentTheme = context.getTheme();
        TypedArray array = currentTheme.obtainStyledAttributes(attrs, CropStyleable.RoundImageView, defStyleAttr, 0);

        // Each getDimension or getColor falls back to the default set above when the attribute is
        // absent.
        roundRadius = array.getDimension(CropStyleable.RoundImageView_roundRadius, roundRadius);
        roundBorderSize = array.getDimension(CropStyleable.RoundImageView_roundBorderSize, roundBorderSize);
        roundBorderBorderSize = array.getDimension(CropStyleable.RoundImageView_roundBorderBorderSize, roundBorderBorderSize);
        roundBorderColor = array.getColor(CropStyleable.RoundImageView_roundBorderColor, roundBorderColor);
        roundBorderBorderColor = array.getColor(CropStyleable.RoundImageView_roundBorderBorderColor, roundBorderBorderColor);
        roundType = array.getInt(CropStyleable.RoundImageView_roundType, roundType);

        // The TypedArray is recycled only after the last read; reading from it afterwards is not
        // allowed.
        array.recycle();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // 视图尺寸
        int wi = getWidth();
        int hi = getHeight();

        // 填充区域
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        // 裁剪区域路径
        Path clipPath = new Path();

        if (roundType == 0) // 圆角矩形
        {
            float hw = this.roundBorderBorderSize;
            // The path is inset by the border width plus half the ring width, so the wider border
            // stroke, centred on the path, ends exactly at the padding edge. For example, with
            // width 100, no padding, border 1 and ring 4: x = 3, w = 97, the border stroke is 6
            // wide and spans 0 to 100.
            float x = 1.0F * pl + hw + roundBorderSize / 2;
            float y = 1.0F * pt + hw + roundBorderSize / 2;
            float w = 1.0F * (wi - pr) - hw - roundBorderSize / 2;
            float h = 1.0F * (hi - pb) - hw - roundBorderSize / 2;

            RectF rect = new RectF(x, y, w, h);
            clipPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);

            // The save, clip and restore limit the clip to the image alone, so the outlines drawn
            // next are not cut in half by it.
            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);// 绘制图片
            canvas.restore();

            // 绘制边框边框
            paint.setColor(roundBorderBorderColor);
            // The border is stroked first at ring + 2 * border. The ring then covers its middle,
            // so only a band of border width shows on each side of the ring.
            paint.setStrokeWidth(this.roundBorderSize + 2 * this.roundBorderBorderSize);
            rect = new RectF(x, y, w, h);
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);

            // 绘制环。
            paint.setColor(roundBorderColor);
            paint.setStrokeWidth(this.roundBorderSize);
            rect = new RectF(x, y, w, h);
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }
        else // 圆形
        {
            float y = 1.0F * pt + this.roundBorderBorderSize + this.roundBorderSize / 2;
            float x = 1.0F * pl + this.roundBorderBorderSize + this.roundBorderSize / 2;
            float wi_x = 1.0F * (wi - pr - pl);
            float hi_x = 1.0F * (hi - pb - pt);

            // The radius comes from the smaller padded side, minus the full stroke width. The
            // circle is anchored at the top-left, so in a non-square view it is centred only along
            // the shorter axis. For example, content 100x60 with border 1 and ring 4 gives r =
            // min(94, 54) / 2 = 27, centred at pl + 30.
            float r = (Math.min(wi_x - 2*this.roundBorderBorderSize - this.roundBorderSize,
                    hi_x - 2*this.roundBorderBorderSize - this.roundBorderSize) / 2);

            clipPath.addCircle(x + r, y + r, r, Path.Direction.CW);

            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);// 绘制图片
            canvas.restore();

            // 绘制边框边框
            paint.setColor(roundBorderBorderColor);
            paint.setStrokeWidth(this.roundBorderSize + 2 * this.roundBorderBorderSize);

            canvas.drawCircle(x + r, y + r, r, paint);

            // 绘制环。
            paint.setColor(roundBorderColor);
            paint.setStrokeWidth(this.roundBorderSize);

            canvas.drawCircle(x + r, y + r, r, paint);
        }
    }

    /**
     * 修改边框边框的颜色
     * @param color 边框边框的颜色
     */
    public void setRoundBorderBorderColor(int color)
    {
        roundBorderBorderColor = color;
        // postInvalidate only schedules a redraw; it may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    /**
     * 修改边框边框的宽度
     * @param size 边框边框的宽度
     */
    public void setRoundBorderBorderSize(float size)
    {
        roundBorderBorderSize = size;
        postInvalidate();
    }

    /**
     * 修改环的颜色
     * @param color 环的颜色
     */
    public void setRoundBorderColor(int color)
    {
        roundBorderColor = color;
        postInvalidate();
    }

    /**
     * 修改环的宽度
     * @param size 环的宽度
     */
    public void setRoundBorderSize(float size)
    {
        roundBorderSize = size;
        postInvalidate();
    }

    /**
     * 修改圆角的大小
     * @param radius 圆角半径
     */
    public void setRoundRadius(float radius)
    {
        roundRadius = radius;
        postInvalidate();
    }

    /**
     * 修改圆角矩形类型
     * @param type 0:圆角矩形 其他:圆形
     */
    public void setRoundType(int type)
    {
        roundType = type;
        postInvalidate();
    }
}
