/*
 * Adds the on-screen view to an OverlayItem and exposes the inherited fields under the names the
 * watermark screen uses: x and y read positionX and positionY, the two alignments read alignX and
 * alignY, and transparency returns opacity unchanged.
 */
package unnamed;

import android.view.View;

/**
 * A watermark placed on the video in the add watermark screen, with its row in the item list.
 */
public class WatermarkItem extends OverlayItem {
    /**
     * Null until the screen attaches a view with setView.
     */
    public View view = null;

    public WatermarkItem(OverlayItem item) {
        super(item);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getX() {
        return positionX;
    }

    public int getY() {
        return positionY;
    }

    public int getHorizontalAlign() {
        return alignX;
    }

    public int getVerticalAlign() {
        return alignY;
    }

    public double getTransparency() {
        return opacity;
    }
}
