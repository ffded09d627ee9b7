/*
 * Declares the page-turn renderer's operations: drag events come in through onDragStart and
 * onDragMove, each draw method paints one layer onto a given Canvas, and the start methods and
 * computeScroll drive the scroller. The interface fixes no call order; callers and implementations
 * decide it.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Draws a text reader's page turn: the two pages, the shadow at the moving edge, the selection,
 * and runs the scroller that finishes or cancels a turn.
 */
public interface ReaderViewDrawer {
    void onDragStart(MotionEvent e);

    void onDragMove(MotionEvent e);

    void drawForeground(Canvas canvas);

    void drawCurrentPage(Canvas canvas);

    void drawCurrentPageRight(Canvas canvas);

    void drawNextPage(Canvas canvas);

    void drawPrevPage(Canvas canvas);

    void drawRightShadow(Canvas canvas);

    void drawLeftShadow(Canvas canvas);

    void drawSelection(Canvas canvas);

    void computeScroll();

    void startSnapBack();

    void startSnapForward();

    void startAutoScroll();
}
