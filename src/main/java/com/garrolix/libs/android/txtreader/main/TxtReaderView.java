/*
 * setText and any size change rebuild the pages: lines are broken with breakText to the padded
 * width and grouped by how many fit the padded height. Each page is rendered to a bitmap on first
 * use and cached by index; a page turn prunes the cache to the current page and its two
 * neighbours. Touches move currentPoint, and on release a tap turns at once, while a long enough
 * drag or a short one is handed to the drawer to finish or snap back. The drawer calls back
 * through onScrolledToStart or onScrolledToEnd when a turn completes. Touches are ignored while
 * the scroller is still animating.
 */
package com.garrolix.libs.android.txtreader.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextCollector;

/**
 * A paged text reader. The text is broken into lines that fit the view's width and into pages that
 * fit its height; each page is drawn once into a bitmap. A horizontal drag turns the page (right
 * half tap: next page, left half tap: previous page), and NormalReaderViewDrawer draws the turn.
 */
public class TxtReaderView extends BaseTxtReaderView {
    /**
     * Paper colour for page bitmaps and for the empty view.
     */
    public static final int BACKGROUND = Color.rgb(0xf5, 0xf1, 0xe6);

    public TextCollector readerContext;
    public Scroller scroller;
    public NormalReaderViewDrawer drawer;
    public boolean dragging = false;
    public String text = null;
    /**
     * Each page is its list of already broken lines.
     */
    public List<List<String>> pages = new ArrayList<>();
    public int currentPage = 0;
    /**
     * Keyed by page index, including out-of-range indices asked for by getTopPageBitmap.
     */
    public SparseArray<Bitmap> pageBitmaps = new SparseArray<>();
    public int padding;
    public int touchSlop;

    public TxtReaderView(Context context) {
        super(context);
        // Text at 18sp and margins of 16dp, converted to pixels for this display.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        readerContext = new TextCollector(textSize);
        scroller = new Scroller(context);
        drawer = new NormalReaderViewDrawer(this, readerContext, scroller);
    }

    public void setText(String text) {
        this.text = text;
        // Reset before paginate, so new text always opens at its first page.
        currentPage = 0;
        paginate();
        invalidate();
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // currentPage is kept across a resize and only clamped if the new page count is smaller.
        paginate();
    }

    /**
     * Breaks the text into pages for the current size. Does nothing before the view is laid out.
     */
    public final void paginate() {
        // Old bitmaps hold the old size and old line breaks, so all of them are dropped.
        clearBitmaps();
        pages.clear();
        if (text == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        TextPaint paint = readerContext.getPaints().textPaint;
        float lineHeight = paint.getFontSpacing();
        int contentWidth = getWidth() - 2 * padding;
        // One line height is kept back at the bottom for the page number. For example, height
        // 1000, padding 40 and lineHeight 50 give 870, which is 17 lines per page.
        int contentHeight = getHeight() - 2 * padding - (int) lineHeight;
        int linesPerPage = Math.max(1, (int) (contentHeight / lineHeight));
        List<String> page = new ArrayList<>();
        // Removing \r lets CRLF and LF text split alike; limit -1 keeps trailing empty strings, so
        // every blank line, even the last, becomes an empty line on the page.
        for (String paragraph : text.replace("\r", "").split("\n", -1)) {
            if (paragraph.length() == 0) {
                page = addLine(page, "", linesPerPage);
                continue;
            }
            int start = 0;
            while (start < paragraph.length()) {
                int count = paint.breakText(paragraph, start, paragraph.length(), true, contentWidth, null);
                // At least one character per line, so a view narrower than one glyph still
                // advances and the loop ends.
                if (count <= 0) count = 1;
                page = addLine(page, paragraph.substring(start, start + count), linesPerPage);
                start += count;
            }
        }
        // Keeps a partly filled last page; when the lines fill the last page exactly, the empty
        // remainder is not added.
        if (!page.isEmpty() || pages.isEmpty()) {
            pages.add(page);
        }
        if (currentPage >= pages.size()) {
            // For example, if page 10 was shown and the text now makes 8 pages, page 7 is shown.
            currentPage = pages.size() - 1;
        }
    }

    /**
     * Once the page is full, it is stored and a fresh list is returned, so callers must carry on
     * with the returned list.
     */
    private List<String> addLine(List<String> page, String line, int linesPerPage) {
        page.add(line);
        if (page.size() >= linesPerPage) {
            pages.add(page);
            return new ArrayList<>();
        }
        return page;
    }

    /**
     * The page drawn into a bitmap the size of the view, with its number at the bottom.
     */
    public Bitmap getPageBitmap(int index) {
        Bitmap bitmap = pageBitmaps.get(index);
        if (bitmap != null) {
            return bitmap;
        }
        // Needs a laid-out view, since createBitmap rejects a zero width or height; onDraw only
        // gets here when pages exist, which requires a size.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        TextPaint paint = readerContext.getPaints().textPaint;
        float lineHeight = paint.getFontSpacing();
        // ascent is negative, so the first baseline sits one ascent below the top margin.
        float y = padding - paint.ascent();
        // An index with no page gives a blank paper bitmap, which is cached as well.
        if (index >= 0 && index < pages.size()) {
            for (String line : pages.get(index)) {
                canvas.drawText(line, padding, y, paint);
                y += lineHeight;
            }
            String number = (index + 1) + "/" + pages.size();
            canvas.drawText(number, getWidth() - padding - paint.measureText(number), getHeight() - padding, paint);
        }
        pageBitmaps.put(index, bitmap);
        return bitmap;
    }

    /**
     * The page being revealed: the previous page when turning back, the next when turning forward.
     */
    public Bitmap getTopPageBitmap() {
        return getPageBitmap(isTurningBack() ? currentPage - 1 : currentPage + 1);
    }

    /**
     * The page that moves away: always the current one.
     */
    public Bitmap getBottomPageBitmap() {
        return getPageBitmap(currentPage);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pages.isEmpty()) {
            canvas.drawColor(BACKGROUND);
            return;
        }
        // A turn is only drawn when a page exists on that side; otherwise the current page is
        // drawn still.
        if (isTurningBack() && currentPage > 0) {
            canvas.save();
            drawer.drawPrevPage(canvas);
            canvas.restore();
            canvas.save();
            drawer.drawCurrentPage(canvas);
            canvas.restore();
            drawer.drawRightShadow(canvas);
        } else if (isTurningForward() && currentPage < pages.size() - 1) {
            canvas.save();
            drawer.drawNextPage(canvas);
            canvas.restore();
            canvas.save();
            drawer.drawCurrentPageRight(canvas);
            canvas.restore();
            drawer.drawLeftShadow(canvas);
        } else {
            canvas.drawBitmap(getPageBitmap(currentPage), 0, 0, null);
        }
        // Selection and foreground are drawn over every non-empty view, whichever branch ran.
        drawer.drawSelection(canvas);
        drawer.drawForeground(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // During an animation every touch is consumed and ignored, so a new drag cannot start over
        // a running turn.
        if (pages.isEmpty() || !scroller.isFinished()) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downPoint.set(e.getX(), e.getY());
                currentPoint.set(e.getX(), e.getY());
                drawer.onDragStart(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                // No turn past the first or the last page.
                if (x > downPoint.x && currentPage <= 0) x = downPoint.x;
                if (x < downPoint.x && currentPage >= pages.size() - 1) x = downPoint.x;
                currentPoint.set(x, e.getY());
                drawer.onDragMove(e);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float distance = currentPoint.x - downPoint.x;
                // A tap needs both the clamped and the raw x to stay within touch slop; the right
                // half goes forward and the left half goes back.
                if (Math.abs(distance) < touchSlop && Math.abs(e.getX() - downPoint.x) < touchSlop) {
                    resetTouch();
                    if (e.getX() > getWidth() / 2f) {
                        turnTo(currentPage + 1);
                    } else {
                        turnTo(currentPage - 1);
                    }
                } else if (Math.abs(distance) > getWidth() / 5f) {
                    if (distance > 0) {
                        drawer.startSnapForward();
                    } else {
                        drawer.startAutoScroll();
                    }
                } else {
                    // A shorter drag is handed back to the drawer to return to the start.
                    drawer.startSnapBack();
                }
                invalidate();
                break;
        }
        return true;
    }

    public void turnTo(int page) {
        if (page >= 0 && page < pages.size()) {
            currentPage = page;
            // Only a valid page changes the page and prunes the cache; the view is redrawn in
            // either case.
            dropFarBitmaps();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        drawer.computeScroll();
        // A cancelled turn may settle exactly at its start, which the drawer leaves to the view.
        if (!dragging && scroller.isFinished() && currentPoint.x == downPoint.x && (currentPoint.x != 0 || downPoint.x != 0)) {
            drawer.isSnapBack = false;
            resetTouch();
            invalidate();
        }
    }

    @Override
    public void onScrolledToStart() {
        // Turning forward, so the current page moves one on.
        resetTouch();
        turnTo(currentPage + 1);
    }

    @Override
    public void onScrolledToEnd() {
        resetTouch();
        turnTo(currentPage - 1);
    }

    private void dropFarBitmaps() {
        // Walks backwards, because removeAt shifts the later indices.
        for (int i = pageBitmaps.size() - 1; i >= 0; i--) {
            if (Math.abs(pageBitmaps.keyAt(i) - currentPage) > 1) {
                // The cache owns these bitmaps; once recycled, they must not be drawn again.
                pageBitmaps.valueAt(i).recycle();
                pageBitmaps.removeAt(i);
            }
        }
    }

    private void clearBitmaps() {
        for (int i = 0; i < pageBitmaps.size(); i++) {
            pageBitmaps.valueAt(i).recycle();
        }
        pageBitmaps.clear();
    }
}
