/*
 * Draws a sliding page turn for the text reader. The top page bitmap is clipped to the part that
 * the horizontal move distance leaves uncovered, the bottom page bitmap is shifted by that
 * distance, and a 20-pixel gradient strip marks the moving edge. startSnapBack, startSnapForward
 * and startAutoScroll start the shared Scroller. computeScroll then copies its X into the view's
 * current point each frame, and checkAnimationEnd stops it at zero distance or at an edge.
 * Selection highlights and slider handles are drawn according to the view's mode.
 */
package com.garrolix.libs.android.txtreader.main;

import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import unnamed.BaseReaderViewDrawer;
import unnamed.ReaderViewDrawer;
import unnamed.TextCollector;

public class NormalReaderViewDrawer extends BaseReaderViewDrawer implements ReaderViewDrawer {

    public GradientDrawable leftShadowDrawable;
    public GradientDrawable rightShadowDrawable;

    public String tag = "NormalReaderViewDrawer";

    /**
     * Set by startSnapBack so that checkAnimationEnd waits for the move distance to settle near
     * zero instead of waiting for an edge.
     */
    public Boolean isSnapBack = false;


    public NormalReaderViewDrawer(TxtReaderView readerView, TextCollector textCollector, Scroller scroller) {
        super(readerView, textCollector, scroller);
    }

    /**
     * Drag events and foreground drawing do nothing in this drawer.
     */
    @Override
    public void onDragStart(MotionEvent e) {

    }

    @Override
    public void onDragMove(MotionEvent e) {

    }

    @Override
    public void drawForeground(Canvas canvas) {

    }

    @Override
    public void drawCurrentPage(Canvas canvas) {
            // The clip spans x from 0 to the move distance; with a 1080-wide view and a distance
            // of 400, only the left 400 pixels of the top page show.
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(getMoveDistance(), 0);
            path.lineTo(getMoveDistance(), getViewHeight());
            path.lineTo(0, getViewHeight());
            path.lineTo(0, 0);
            canvas.clipPath(path, Region.Op.INTERSECT);
            canvas.drawBitmap(getTopPageBitmap(), 0, 0, null);
    }

    @Override
    public void drawCurrentPageRight(Canvas canvas) {
        path.reset();
        // The clip spans from the width plus the move distance to the right edge, so a distance of
        // -300 on a 1080-wide view shows the top page from x 780 to 1080.
        path.moveTo(getMoveDistance() + getViewWidth(), 0);
        path.lineTo(getViewWidth(), 0);
        path.lineTo(getViewWidth(), getViewHeight());
        path.lineTo(getMoveDistance() + getViewWidth(), getViewHeight());
        path.lineTo(getMoveDistance() + getViewWidth(), 0);
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.drawBitmap(getTopPageBitmap(), 0, 0, null);
    }

    @Override
    public void drawNextPage(Canvas canvas) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(getViewWidth(), 0);
            path.lineTo(getViewWidth(), getViewHeight());
            path.lineTo(0, getViewHeight());
            path.lineTo(0, 0);
            canvas.clipPath(path, Region.Op.INTERSECT);
            canvas.drawBitmap(getBottomPageBitmap(), getMoveDistance() + 1, 0, null);
    }

    @Override
    public void drawPrevPage(Canvas canvas) {
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(getViewWidth(), 0);
            path.lineTo(getViewWidth(), getViewHeight());
            path.lineTo(0, getViewHeight());
            path.lineTo(0, 0);
            canvas.clipPath(path, Region.Op.INTERSECT);
            canvas.drawBitmap(getBottomPageBitmap(), getMoveDistance(), 0, null);
    }

    @Override
    public void drawRightShadow(Canvas canvas) {
            path.reset();
            int width = 20;
            // The strip is 20 pixels wide and ends at the move distance, e.g. 480 to 500 for a
            // distance of 500; it is skipped once it comes within 20 pixels of the right side.
            int left = (int) getMoveDistance() - width;
            int right = (int) getMoveDistance();
            int bottom = getViewHeight();
            if (right < getViewWidth() - width) {
                getRightShadowDrawable().setBounds(left, 0, right, bottom);
                getRightShadowDrawable().draw(canvas);
            }
    }

    @Override
    public void drawLeftShadow(Canvas canvas) {
        path.reset();
        int width = 20;
        // The strip starts where the top page's visible part begins, e.g. 780 to 800 for a
        // distance of -300 on a 1080-wide view, and is skipped when that point is 20 pixels or
        // less from the left.
        int left = (int) getMoveDistance() + getViewWidth();
        int right = left + width;
        int bottom = getViewHeight();
        if (left > width) {
            getLeftShadowDrawable().setBounds(left, 0, right, bottom);
            getLeftShadowDrawable().draw(canvas);
        }
    }

    @Override
    public void drawSelection(Canvas canvas) {
        // Modes other than these three draw no selection.
        if (readerView.mode == BaseTxtReaderView.Mode.PressSelectText) {
            drawPressSelection(canvas);
        } else if (readerView.mode == BaseTxtReaderView.Mode.SelectMoveBack) {
            drawSelectMove(canvas);
        } else if (readerView.mode == BaseTxtReaderView.Mode.SelectMoveForward) {
            drawSelectMove(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            readerView.currentPoint.x = scroller.getCurrX();
            readerView.invalidate();
            checkAnimationEnd();
        }
    }

    @Override
    public void startSnapBack() {
        if (readerView.isTurningBack() || readerView.isTurningForward()) {
            isSnapBack = true;
            // The delta is minus the move distance, so the animation aims to bring that distance
            // back to zero.
            scroller.startScroll((int) readerView.currentPoint.x, 0, -(int) getMoveDistance(), 0, duration);
            invalidateView();
        }
    }

    @Override
    public void startSnapForward() {
        int startX = (int) getMoveDistance();
        // Scroller takes a delta, not an end point, so X runs from the move distance to the full
        // width: a distance of 300 on a 1080-wide view scrolls 780 pixels to 1080, where
        // checkAnimationEnd reports the end.
        int endX = getViewWidth() - (int) getMoveDistance();
        scroller.startScroll(startX, 0, endX, 0, duration);
        readerView.downPoint.x = 0;
        invalidateView();
    }

    @Override
    public void startAutoScroll() {
        int startX = getViewWidth() + (int) getMoveDistance();
        // The delta is minus the start, so X ends at 0, where checkAnimationEnd reports the start;
        // with width 1080 and distance -200 it runs from 880 to 0.
        int endX = -(getViewWidth() + (int) getMoveDistance());
        scroller.startScroll(startX, 0, endX, 0, duration);
        readerView.downPoint.x = getViewWidth();
        invalidateView();
    }

    // Stops the scroller once a snap-back has settled or the page reached either edge
    public final synchronized void checkAnimationEnd() {
        if (isSnapBack) {
            // Snap-back ends once the move distance is within 3 pixels of zero on either side, and
            // the touch state is then reset.
            if ((getMoveDistance() > 0 && getMoveDistance() <= 3) || (getMoveDistance() < 0 && getMoveDistance() >= -3)) {
                scroller.abortAnimation();
                readerView.resetTouch();
                readerView.invalidate();
                isSnapBack = false;
            }
        } else {
            // Exact comparisons work because the scroller's final X equals the start plus the
            // delta.
            if (readerView.currentPoint.x == 0) {
                readerView.onScrolledToStart();
                scroller.abortAnimation();
            } else if (readerView.currentPoint.x == getViewWidth()) {
                readerView.onScrolledToEnd();
                scroller.abortAnimation();
            }
        }
    }

    public final void drawPressSelection(Canvas canvas) {
        getSelectionDrawer().drawSelectedChar(readerView.pressSelectedChar, canvas, readerContext.getPaints().selectedTextPaint);
        drawSliderPaths(canvas);
    }

    public final void drawSelectMove(Canvas canvas) {
        getSelectionDrawer().drawSelectedLines(readerView.getCurrentSelectTextLine(), canvas, readerContext.getPaints().selectedTextPaint);
        drawSliderPaths(canvas);
    }

    public final void drawSliderPaths(Canvas canvas) {
        if (readerView.getLeftSliderPath() != null && readerView.getRightSliderPath() != null) {
            canvas.drawPath(readerView.getLeftSliderPath(), readerContext.getPaints().sliderPaint);
            canvas.drawPath(readerView.getRightSliderPath(), readerContext.getPaints().sliderPaint);
        }
    }


    /**
     * Created on first use and reused; the gradient goes from a translucent color to the same
     * color with zero alpha.
     */
    public final GradientDrawable getLeftShadowDrawable() {
        if (leftShadowDrawable == null) {
            int[] colors = new int[]{0xaa666666, 0x666666};
            leftShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }
        return leftShadowDrawable;
    }

    public final GradientDrawable getRightShadowDrawable() {
        if (rightShadowDrawable == null) {
            int[] colors = new int[]{0xaa666666, 0x666666};
            rightShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        }
        return rightShadowDrawable;
    }

    /**
     * postInvalidate lets this be called from outside the UI thread.
     */
    public final void invalidateView() {
        readerView.postInvalidate();
    }

}
