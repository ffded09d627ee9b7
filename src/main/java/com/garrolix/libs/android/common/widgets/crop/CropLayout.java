/*
 * Hosts crop frames over its content, draws a translucent shade everywhere outside them, and
 * passes each frame's changes on together with its child index. addCropView builds a
 * CropHandleView with this layout's styling and a size taken from the aspect ratio, adds it, and
 * centers it again once layout has given this layout its size. onDraw cuts one hole per child out
 * of a full-size rectangle with even-odd fill. The accessors by index cast the child they read to
 * CropHandleView.
 */
package com.garrolix.libs.android.common.widgets.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.CropStyleable;

public class CropLayout extends FrameLayout
{
    /**
     * Fill paint for the shade, given layerColor in initAttributes.
     */
    public Paint paint = new Paint();

    /**
     * Black at alpha 0x66, about 40 percent opacity.
     */
    public int layerColor = 0x66000000;

    /**
     * Alpha is 0, so the corner marks of the crop views are invisible unless the cornerColor
     * attribute supplies another color.
     */
    public int cornerColor = 0x00FFFFFF;

    public boolean showShade = true;

    /**
     * Pixel defaults, replaced by dimension attributes and copied into each new crop view.
     */
    public int gridLineSize = 1;
    public int borderLineSize = 3;
    public int cornerLineSize = 9;
    public int cornerLineWidth = 48;

    /**
     * Reused on every draw; its even-odd fill type is set once in initAttributes.
     */
    public Path cropPath = new Path();

    public CropLayoutChangeListener changeListener;

    public interface CropLayoutChangeListener
    {
        /**
         * index is the child position of cropView; oldRect and newRect receive the crop view's
         * pixel rect and percent rect, in that order.
         */
        void onCropLayoutChanged(int index, CropHandleView cropView, RectF oldRect, RectF newRect);
    }

    public interface OnCropLayoutChangeListener extends CropLayoutChangeListener {}

    public CropLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, -1, -1);
    }

    public CropHandleView createCropView()
    {
        return addCropView(-1);
    }

    /**
     * The shorter side is 400 px and the other follows the ratio: 2 gives 800 by 400, 0.5 gives
     * 400 by 800, and zero or below gives a 400 square. The ratio is stored before addView, when
     * setCropRect has no parent and returns early, so it first shapes the frame in the posted
     * call.
     */
    public CropHandleView addCropView(float aspectRatio)
    {
        final int INIT_WIDTH = 400;
        int width = INIT_WIDTH;
        int height = INIT_WIDTH;

        if (aspectRatio > 0)
        {
            if (aspectRatio > 1)
            {
                width = (int) (INIT_WIDTH * aspectRatio);
                height = INIT_WIDTH;
            }
            else
            {
                width = INIT_WIDTH;
                height = (int) (INIT_WIDTH / aspectRatio);
            }
        }

        CropHandleView cropView = new CropHandleView(getContext());
        cropView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        cropView.setShowGrid(1);
        cropView.setGridLineSize(gridLineSize);
        cropView.setBorderLineSize(borderLineSize);
        cropView.setCornerLineSize(cornerLineSize);
        cropView.setCornerLineWidth(cornerLineWidth);
        cropView.setCornerColor(cornerColor);

        // Before layout getWidth and getHeight are 0, so this start position is negative until the
        // posted call places the view again.
        cropView.setX((getWidth() - width) / 2f);
        cropView.setY((getHeight() - height) / 2f);

        cropView.setOnCropViewChangeListenr((cropView1, oldRect, newRect) -> CropLayout.this.onCropViewChanged(cropView1, oldRect, newRect));
        cropView.setAspectRatio(aspectRatio);
        addView(cropView);

        float fw = width;
        float fh = height;
        // the parent has its final size only after layout, so center again then
        cropView.post(() -> cropView.setCropRect((getWidth() - fw) / 2f, (getHeight() - fh) / 2f, fw, fh));
        postInvalidate();
        return cropView;
    }

    /**
     * number is a child index; a child that is not a CropHandleView makes the cast throw.
     */
    public RectF getCropRectAt(int number)
    {
        CropHandleView cropView = (CropHandleView) getChildAt(number);
        return cropView.getCropRect();
    }

    public RectF getCropRectPercentAt(int number)
    {
        CropHandleView cropView = (CropHandleView) getChildAt(number);
        return cropView.getCropRectPercent();
    }

    /**
     * setWillNotDraw(false) lets this FrameLayout run onDraw and paint the shade. Attributes are
     * read only when attrs is given; otherwise the field defaults stay. The paint and fill type
     * are set up in both cases.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        setWillNotDraw(false);
        TypedArray array = null;
        if (attrs != null)
        {
            array = context.obtainStyledAttributes(attrs, CropStyleable.CropLayout, defStyleAttr, defStyleRes);
            layerColor = array.getColor(CropStyleable.CropLayout_layerColor, layerColor);
            cornerColor = array.getColor(CropStyleable.CropLayout_cornerColor, cornerColor);
            showShade = array.getBoolean(CropStyleable.CropLayout_showShade, showShade);
            gridLineSize = array.getDimensionPixelSize(CropStyleable.CropLayout_gridLineSize, gridLineSize);
            borderLineSize = array.getDimensionPixelSize(CropStyleable.CropLayout_borderLineSize, borderLineSize);
            cornerLineSize = array.getDimensionPixelSize(CropStyleable.CropLayout_cornerLineSize, cornerLineSize);
            cornerLineWidth = array.getDimensionPixelSize(CropStyleable.CropLayout_cornerLineWidth, cornerLineWidth);
            array.recycle();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(layerColor);
        paint.setAntiAlias(true);
        cropPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Reads the first child, index 0.
     */
    public RectF getCropRect()
    {
        return getCropRectAt(0);
    }

    public RectF getCropRectPercent()
    {
        return getCropRectPercentAt(0);
    }

    /**
     * Finds the child index by identity with a linear scan; a view that is not a child is ignored.
     */
    public final void onCropViewChanged(CropHandleView cropView, RectF oldRect, RectF newRect)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i) == cropView)
            {
                if (changeListener != null)
                {
                    changeListener.onCropLayoutChanged(i, cropView, oldRect, newRect);
                }
                break;
            }
        }
    }

    /**
     * Returns early when there are no children. The children are drawn after onDraw, so the frames
     * paint over the shade.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (getChildCount() <= 0)
        {
            return;
        }
        cropPath.reset();
        cropPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);

        // with even-odd filling every crop view leaves a hole in the layer
        for (int i = 0; i < getChildCount(); i++)
        {
            View subView = getChildAt(i);

            Path subPath = new Path();
            subPath.addRect(subView.getX(), subView.getY(), subView.getX() + subView.getWidth(), subView.getY() + subView.getHeight(), Path.Direction.CW);
            cropPath.addPath(subPath);
        }
        cropPath.close();
        canvas.drawPath(cropPath, paint);
    }

    /**
     * Updates both the field and the paint; no redraw is requested here.
     */
    public void setColorLayer(int colorLayer)
    {
        this.layerColor = colorLayer;
        paint.setColor(colorLayer);
    }

    public void setOnCropLayoutChangeListenr(CropLayoutChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }
}
