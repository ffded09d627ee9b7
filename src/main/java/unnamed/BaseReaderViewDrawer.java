/*
 * Subclasses draw the turn from the top and bottom page bitmaps the reader view supplies, and
 * animate it with the shared scroller over duration. Each drawer owns its own SelectionDrawer.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.Scroller;

import com.garrolix.libs.android.txtreader.main.TxtReaderView;

import java.util.List;

/**
 * What every page-turn drawer shares: the reader view, its paints, the scroller, a reusable clip
 * path and the turn's duration. The move distance is how far the finger (or the scroller) is from
 * where the turn started: above 0 turns back, below 0 turns forward.
 */
public abstract class BaseReaderViewDrawer {
    public TxtReaderView readerView;
    public TextCollector readerContext;
    public Scroller scroller;
    public Path path = new Path();
    /**
     * Length of the turn animation in milliseconds, 400 by default.
     */
    public int duration = 400;
    public SelectionDrawer selectionDrawer = new SelectionDrawer();

    public BaseReaderViewDrawer(TxtReaderView readerView, TextCollector textCollector, Scroller scroller) {
        this.readerView = readerView;
        this.readerContext = textCollector;
        this.scroller = scroller;
    }

    public float getMoveDistance() {
        // Only x counts: a finger that went down at x=500 and is now at x=200 gives -300, a
        // forward turn.
        return readerView.currentPoint.x - readerView.downPoint.x;
    }

    public int getViewWidth() {
        return readerView.getWidth();
    }

    public int getViewHeight() {
        return readerView.getHeight();
    }

    public Bitmap getTopPageBitmap() {
        return readerView.getTopPageBitmap();
    }

    public Bitmap getBottomPageBitmap() {
        return readerView.getBottomPageBitmap();
    }

    public SelectionDrawer getSelectionDrawer() {
        return selectionDrawer;
    }

    /**
     * Fills the bounds of selected text.
     */
    public static class SelectionDrawer {

        public void drawSelectedChar(RectF charBounds, Canvas canvas, Paint paint) {
            // A null rectangle draws nothing, so a caller may pass a missing bound straight in.
            if (charBounds != null) {
                canvas.drawRect(charBounds, paint);
            }
        }

        public void drawSelectedLines(List<RectF> lineBounds, Canvas canvas, Paint paint) {
            // A null list draws nothing; each rectangle is filled with the same paint.
            if (lineBounds != null) {
                for (RectF r : lineBounds) {
                    canvas.drawRect(r, paint);
                }
            }
        }
    }
}
