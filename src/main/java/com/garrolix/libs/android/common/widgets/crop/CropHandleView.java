/*
 * Lets the user drag and resize one rectangular crop frame over its parent view, and draws the
 * frame's border, an optional thirds grid and corner marks. A touch-down in one of four corner
 * squares pins the opposite corner as an anchor and picks a resize mode; a touch anywhere else
 * starts a move. Each move turns the finger's raw screen delta into a new size or position.
 * resizeCrop and setCropRect then keep that result above the minimum size, inside the parent and
 * at the aspect ratio, by writing X, Y and layout params. After every move the listener gets the
 * rect in pixels and in percent of the parent.
 */
package com.garrolix.libs.android.common.widgets.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CropHandleView extends View
{
    /**
     * Shared by onDraw for the grid lines and the corner marks; its color and stroke width are set
     * again before each use.
     */
    public Paint gridPaint = new Paint();

    /**
     * Stroke widths in pixels: gridLineSize for the two inner lines each way, borderLineSize for
     * the outer edges, cornerLineSize for the L-shaped corner marks, whose arms are
     * cornerLineWidth long.
     */
    public int gridLineSize = 1;
    public int borderLineSize = 3;
    public float cornerLineSize = 9;
    /**
     * Also the side of the four corner touch squares built in onSizeChanged; initView makes twice
     * this value the minimum size.
     */
    public float cornerLineWidth = 48;
    public int cornerColor = 0xFFFF0000;
    /**
     * Size and position at touch-down; every move event is computed from these, so the result
     * depends only on the total delta since the gesture began.
     */
    public int viewStartWidth;
    public int viewStartHeight;
    public float viewStartX;
    public float viewStartY;
    /**
     * Raw screen coordinates, so the delta is not shifted by the view itself moving during the
     * drag.
     */
    public float touchStartX;
    public float touchStartY;
    // 0 idle, 1 moving the whole view, 2 to 5 resizing by a corner
    public int dragMode = 0;
    /**
     * The corner held fixed during a resize, in parent coordinates (getX or getY, plus the width
     * or height where needed).
     */
    public float anchorX = 0;
    public float anchorY = 0;
    /**
     * Width divided by height; zero or below means free resizing, and 1.5 keeps a 3:2 frame.
     */
    public float aspectRatio = -1;

    /**
     * Touch squares in view coordinates, null until the first onSizeChanged; onTouchDown reads
     * them. bottomRightRect covers the top-left square, bottomLeftRect the top-right, topRightRect
     * the bottom-left and topLeftRect the bottom-right.
     */
    public RectF bottomRightRect = null;
    public RectF bottomLeftRect = null;
    public RectF topRightRect = null;
    public RectF topLeftRect = null;

    public CropViewChangeListener viewChangeListener = null;

    /**
     * 0 draws only the border, 1 adds the inner grid lines while a drag is active, and 2 always
     * shows them.
     */
    public int showGrid = 1;

    public interface CropViewChangeListener
    {
        /**
         * Called after each move with getCropRect in parent pixels and getCropRectPercent on a 0
         * to 100 scale; the second is null when there is no parent.
         */
        void onChanged(CropHandleView cropView, RectF rect, RectF rectPercent);
    }

    public CropHandleView(Context context)
    {
        super(context);
        initView();
    }

    /**
     * With the default cornerLineWidth of 48 the minimum is 96 by 96, so two corner squares fit
     * side by side without overlapping; the value used is the one cornerLineWidth holds when this
     * runs.
     */
    public final void initView()
    {
        gridPaint.setAntiAlias(true);
        setMinimumWidth((int) (cornerLineWidth * 2));
        setMinimumHeight((int) (cornerLineWidth * 2));
    }

    /**
     * The squares are tested in branch order. Touching the top-left square gives mode 2 and pins
     * the bottom-right corner; top-right gives 4 and pins bottom-left; bottom-left gives 3 and
     * pins top-right; bottom-right gives 5 and pins top-left.
     */
    public final void onTouchDown(MotionEvent event)
    {
        float curX = event.getRawX();
        float curY = event.getRawY();

        viewStartWidth = getWidth();
        viewStartHeight = getHeight();

        // getX and getY are view-local, matching the coordinates of the squares.
        if (bottomRightRect.contains(event.getX(), event.getY()))
        {
            dragMode = 2;
            anchorX = getX() + viewStartWidth;
            anchorY = getY() + viewStartHeight;
        }
        else if (bottomLeftRect.contains(event.getX(), event.getY()))
        {
            dragMode = 4;
            anchorX = getX();
            anchorY = getY() + viewStartHeight;
        }
        else if (topRightRect.contains(event.getX(), event.getY()))
        {
            dragMode = 3;
            anchorX = getX() + viewStartWidth;
            anchorY = getY();
        }
        else if (topLeftRect.contains(event.getX(), event.getY()))
        {
            dragMode = 5;
            anchorX = getX();
            anchorY = getY();
        }
        else
        {
            dragMode = 1;
        }

        touchStartX = curX;
        touchStartY = curY;
        viewStartX = getX();
        viewStartY = getY();
    }

    /**
     * Subtracts the delta on whichever edge moves left or up, because dragging that edge outward
     * grows the frame: in mode 2, a frame 300 wide dragged 50 px left has delta -50 and asks for
     * width 350. The listener is called on every move event, whatever the mode.
     */
    public final void onTouchMove(MotionEvent event)
    {
        float curX = event.getRawX();
        float curY = event.getRawY();
        float newLeft = curX - touchStartX;
        float newTop = curY - touchStartY;
        if (dragMode == 2)
        {
            resizeCrop((float) viewStartWidth - newLeft, (float) viewStartHeight - newTop, dragMode);
        }
        else if (dragMode == 4)
        {
            resizeCrop((float) viewStartWidth + newLeft, (float) viewStartHeight - newTop, dragMode);
        }
        else if (dragMode == 3)
        {
            resizeCrop((float) viewStartWidth - newLeft, (float) viewStartHeight + newTop, dragMode);
        }
        else if (dragMode == 5)
        {
            resizeCrop((float) viewStartWidth + newLeft, (float) viewStartHeight + newTop, dragMode);
        }
        else if (dragMode == 1)
        {
            // A move keeps the current size; setCropRect clamps the position so the frame stays
            // inside the parent.
            setCropRect((float) viewStartX + newLeft, (float) viewStartY + newTop, getWidth(), getHeight());
        }
        if (viewChangeListener != null)
        {
            viewChangeListener.onChanged(this, getCropRect(), getCropRectPercent());
        }
    }

    /**
     * Going idle also hides the inner grid when showGrid is 1.
     */
    public final void onTouchUp(MotionEvent event)
    {
        dragMode = 0;
    }

    /**
     * Caps the requested size by the room between the anchor and the parent edges, fits it to
     * aspectRatio by shrinking one side, then places it so the anchor corner stays put. Modes
     * outside 2 to 5 leave the position at 0, 0.
     */
    public final void resizeCrop(float w, float h, int dragMode)
    {
        View parent = (View) getParent();
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0 && dragMode >= 2 && dragMode <= 5)
        {
            // Caps the size at the room between the pinned corner and the parent edges.
            w = Math.min(w, (dragMode == 2 || dragMode == 3) ? anchorX : parent.getWidth() - anchorX);
            h = Math.min(h, (dragMode == 2 || dragMode == 4) ? anchorY : parent.getHeight() - anchorY);
        }
        float tw;
        float th;
        // With aspectRatio 1.5, a request of 300 by 100 has ratio 3, so the width becomes 150 and
        // the height stays 100; 100 by 300 keeps width 100 and truncates the height to 66.
        if (aspectRatio > 0)
        {
            float currentRatio = (1f * w) / h;
            if (currentRatio > aspectRatio)
            {
                tw = (int) (h * aspectRatio);
                th = h;
            }
            else if (currentRatio < aspectRatio)
            {
                tw = w;
                th = (int) (w / aspectRatio);
            }
            else
            {
                tw = w;
                th = h;
            }
        }
        else
        {
            tw = w;
            th = h;
        }

        float tx = 0;
        float ty = 0;
        // Modes 2 and 3 pin the right edge, so x is anchorX minus the width; modes 2 and 4 pin the
        // bottom edge, so y is anchorY minus the height.
        if (dragMode == 2)
        {
            tx = anchorX - tw;
            ty = anchorY - th;
        }
        else if (dragMode == 3)
        {
            tx = anchorX - tw;
            ty = anchorY;
        }
        else if (dragMode == 4)
        {
            tx = anchorX;
            ty = anchorY - th;
        }
        else if (dragMode == 5)
        {
            tx = anchorX;
            ty = anchorY;
        }

        setCropRect(tx, ty, tw, th);
        // The minimum size may have grown the rect, so it is placed again from the size applied,
        // still inside the parent.
        if (parent != null && dragMode >= 2 && dragMode <= 5)
        {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            setCropRect((dragMode == 2 || dragMode == 3) ? anchorX - layoutParams.width : anchorX,
                    (dragMode == 2 || dragMode == 4) ? anchorY - layoutParams.height : anchorY,
                    layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Takes fractions of the parent size, not percent: percentX 0.25 with a 1000 px wide parent
     * gives x 250. Every value is truncated to whole pixels, and nothing happens without a parent.
     */
    public void setCropRectPercent(float percentX, float percentY, float percentWidth, float percentHeight)
    {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup == null)
        {
            return;
        }
        int parentWidth = viewGroup.getWidth();
        int parentHeight = viewGroup.getHeight();

        setCropRect((int) (percentX * parentWidth), (int) (percentY * parentHeight), (int) (percentWidth * parentWidth), (int) (percentHeight * parentHeight));
    }

    /**
     * Every placement path ends here. It raises the size to the minimum, caps it at the parent
     * size, fits the aspect ratio, then clamps the position into the parent. Without a parent it
     * returns before changing anything. Width and height go into the layout params and take effect
     * at the next layout.
     */
    public void setCropRect(float x, float y, float width, float height)
    {
        float nx = x;
        float ny = y;
        float nw = width;
        float nh = height;

        if (nw < getMinimumWidth())
        {
            nw = getMinimumWidth();
        }

        if (nh < getMinimumHeight())
        {
            nh = getMinimumHeight();
        }

        // No wider or taller than the parent (the video area), else the edges below go outside it.
        View parent = (View) getParent();
        if (parent != null && parent.getWidth() > 0 && nw > parent.getWidth()) nw = parent.getWidth();
        if (parent != null && parent.getHeight() > 0 && nh > parent.getHeight()) nh = parent.getHeight();

        if (aspectRatio > 0)
        {
            float currentRatio = (1f * nw) / nh;
            if (currentRatio > aspectRatio)
            {
                nw = (int) (nh * aspectRatio);
            }
            else if (currentRatio < aspectRatio)
            {
                nh = (int) (nw / aspectRatio);
            }
        }

        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup == null)
        {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int parentWidth = viewGroup.getWidth();
        int parentHeight = viewGroup.getHeight();

        // The lower bound runs first, so when the rect is larger than the parent space, as with a
        // parent that is 0 wide before layout, the upper bound wins and x or y ends negative.
        if (nx < 0)
        {
            nx = 0;
        }
        if (ny < 0)
        {
            ny = 0;
        }

        if (nx > parentWidth - nw)
        {
            nx = parentWidth - nw;
        }
        if (ny > parentHeight - nh)
        {
            ny = parentHeight - nh;
        }

        // The object from getLayoutParams is changed in place, and setLayoutParams is called so
        // that the view requests a new layout.
        layoutParams.width = (int) nw;
        layoutParams.height = (int) nh;
        setX(nx);
        setY(ny);
        setLayoutParams(layoutParams);
    }

    /**
     * getWidth and getHeight change only at the next layout, so right after setCropRect this
     * reports the new position with the previous size.
     */
    public RectF getCropRect()
    {
        return new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
    }

    /**
     * Scales each edge to 0 to 100 of the parent: with a 1000 by 500 parent, a rect from (250,
     * 100) to (750, 400) becomes (25, 20) to (75, 80).
     */
    public RectF getCropRectPercent()
    {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup == null)
        {
            return null;
        }
        int parentWidth = viewGroup.getWidth();
        int parentHeight = viewGroup.getHeight();

        RectF rect = getCropRect();
        rect.left = 100 * rect.left / (float) parentWidth;
        rect.top = 100 * rect.top / (float) parentHeight;

        rect.right = 100 * rect.right / (float) parentWidth;
        rect.bottom = 100 * rect.bottom / (float) parentHeight;

        return rect;
    }

    /**
     * Loop steps 0 and 3 are the outer edges, drawn with borderLineSize; steps 1 and 2 are the
     * inner thirds, drawn with gridLineSize only when bd holds. The corner marks are drawn last,
     * in cornerColor, each an L with arms cornerLineWidth long.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float drawX = width / 3f;
        float drawY = height / 3f;

        gridPaint.setColor(0xFFFFFFFF);
        for (int i = 0; i < 4; i++)
        {
            float x = drawX * i;
            float y = drawY * i;
            if (i == 0 || i == 3)
            {
                gridPaint.setStrokeWidth(borderLineSize);
            }
            else
            {
                gridPaint.setStrokeWidth(gridLineSize);
            }

            boolean bd = (showGrid == 1 && dragMode != 0) || showGrid == 2;

            if (i == 0 || i == 3 || bd)
            {
                canvas.drawLine(0, y, width, y, gridPaint);
                canvas.drawLine(x, 0, x, height, gridPaint);
            }
        }

        gridPaint.setStrokeWidth(cornerLineSize);
        gridPaint.setColor(cornerColor);
        canvas.drawLine(0, 0, cornerLineWidth, 0, gridPaint);
        canvas.drawLine(0, 0, 0, cornerLineWidth, gridPaint);

        canvas.drawLine(width - cornerLineWidth, 0, width, 0, gridPaint);
        canvas.drawLine(width, 0, width, cornerLineWidth, gridPaint);

        canvas.drawLine(0, height, cornerLineWidth, height, gridPaint);
        canvas.drawLine(0, height - cornerLineWidth, 0, height, gridPaint);

        canvas.drawLine(width - cornerLineWidth, height, width, height, gridPaint);
        canvas.drawLine(width, height - cornerLineWidth, width, height, gridPaint);
    }

    /**
     * Rebuilds the touch squares for the new size, each cornerLineWidth on a side.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        bottomRightRect = new RectF(0, 0, cornerLineWidth, cornerLineWidth);
        bottomLeftRect = new RectF(w - cornerLineWidth, 0, w, cornerLineWidth);
        topRightRect = new RectF(0, h - cornerLineWidth, cornerLineWidth, h);
        topLeftRect = new RectF(w - cornerLineWidth, h - cornerLineWidth, w, h);
    }

    /**
     * Returns true for every event, so the gesture's move and up events keep arriving. The parent
     * is redrawn as well so its shade follows the frame. Actions other than down, move and up only
     * cause the redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                onTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                onTouchMove(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                onTouchUp(event);
                break;
            }
        }
        postInvalidate();

        ((ViewGroup) getParent()).postInvalidate();
        return true;
    }

    /**
     * Reapplies the current bounds so the new ratio takes effect at once when a parent exists.
     */
    public void setAspectRatio(float aspectRatio)
    {
        this.aspectRatio = aspectRatio;
        setCropRect(getX(), getY(), getWidth(), getHeight());
    }

    public void setBorderLineSize(int borderLineSize)
    {
        this.borderLineSize = borderLineSize;
    }

    public void setCornerColor(int cornerColor)
    {
        this.cornerColor = cornerColor;
    }

    public void setCornerLineSize(int cornerLineSize)
    {
        this.cornerLineSize = cornerLineSize;
    }

    public void setCornerLineWidth(int cornerLineWidth)
    {
        this.cornerLineWidth = cornerLineWidth;
    }

    public void setGridLineSize(int gridLineSize)
    {
        this.gridLineSize = gridLineSize;
    }

    public void setOnCropViewChangeListenr(CropViewChangeListener changeListener)
    {
        this.viewChangeListener = changeListener;
    }

    public void setShowGrid(int showGrid)
    {
        this.showGrid = showGrid;
        postInvalidate();
    }
}
