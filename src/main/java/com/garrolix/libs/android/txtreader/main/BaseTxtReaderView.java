/*
 * Holds the drag state that TxtReaderView reads to choose between drawing a turn back, a turn
 * forward, or the still page. The direction comes only from the horizontal distance between
 * downPoint and currentPoint. resetTouch puts both points back to the origin, which the reader
 * also treats as its idle state.
 */
package com.garrolix.libs.android.txtreader.main;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch state of the text reader: where the drag started, where it is now, and the reading mode.
 * A move distance above 0 turns back, below 0 turns forward.
 */
public abstract class BaseTxtReaderView extends View {

    public enum Mode {
        Normal,
        PressSelectText,
        SelectMoveBack,
        SelectMoveForward
    }

    public Mode mode = Mode.Normal;
    public PointF downPoint = new PointF();
    public PointF currentPoint = new PointF();
    /**
     * Bounds of the character picked in PressSelectText mode.
     */
    public RectF pressSelectedChar = null;
    public List<RectF> selectedLines = new ArrayList<>();
    public Path leftSliderPath = null;
    public Path rightSliderPath = null;

    public BaseTxtReaderView(Context context) {
        super(context);
    }

    public boolean isTurningBack() {
        // For example, down at x 300 and now at 450 gives +150, a turn back. Equal x values are
        // neither back nor forward.
        return currentPoint.x - downPoint.x > 0;
    }

    public boolean isTurningForward() {
        return currentPoint.x - downPoint.x < 0;
    }

    public List<RectF> getCurrentSelectTextLine() {
        // Returns the live list, not a copy.
        return selectedLines;
    }

    public Path getLeftSliderPath() {
        return leftSliderPath;
    }

    public Path getRightSliderPath() {
        return rightSliderPath;
    }

    /**
     * Ends a turn or a cancelled turn: no drag distance is left and the view shows the current page.
     */
    public void resetTouch() {
        // Zeroing both points makes the view draw the still page and marks the idle state that
        // TxtReaderView.computeScroll tests.
        downPoint.set(0, 0);
        currentPoint.set(0, 0);
        mode = Mode.Normal;
    }

    /**
     * A forward turn reached the left edge: the next page is now the current one.
     */
    public abstract void onScrolledToStart();

    /**
     * A backward turn reached the right edge: the previous page is now the current one.
     */
    public abstract void onScrolledToEnd();
}
