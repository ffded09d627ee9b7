/*
 * Installs an internal scroll listener in ListView's only slot and keeps the caller's listener
 * separately, forwarding to it first. After each scroll it finds the nearest header at or above
 * the first visible row and lays out a copy of it at the view's width. It works out how far the
 * next visible header pushes that copy up, then draws the copy over the children in dispatchDraw.
 * If the adapter is wrapped for list headers, the wrapped adapter is used, and list header views
 * are subtracted from positions.
 */
package com.garrolix.libs.android.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the section being scrolled through pinned at its top. The
 * adapter tells which view types are section headers; the next header pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Holds the caller's listener; ListView's own slot always holds scrollListener.
     */
    private OnScrollListener userScrollListener;
    private View pinnedView;
    /**
     * Type of the cached pinnedView, used to offer that view back to getView for reuse only when
     * the types match; -1 means none yet.
     */
    private int pinnedType = -1;
    /**
     * Zero or negative vertical shift of the pinned copy while the next header pushes it up.
     */
    private int pinnedOffset;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Calls super directly, because the overridden setter would only store the listener as the
        // user's one.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Null when the adapter does not implement the interface, which turns pinning off.
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        // Positions outside the adapter, such as list header or footer rows, are never pinned.
        return position >= 0 && position < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        // Adapter position of the first visible row. With 2 list headers and firstVisibleItem 5,
        // first is 3. While list headers are on screen, first is negative, the search below does
        // not run, and nothing is pinned.
        int first = firstVisibleItem - getHeaderViewsCount();
        int section = -1;
        if (adapter != null && visibleItemCount > 0) {
            // Walks backwards from the first visible row to the nearest section header; starting
            // at count-1 at most keeps footer rows from indexing past the adapter.
            for (int p = Math.min(first, adapter.getCount() - 1); p >= 0; p--) {
                if (isPinned(adapter, p)) {
                    section = p;
                    break;
                }
            }
        }
        View firstChild = getChildAt(0);
        // A header that is itself fully in view needs no pinned copy.
        if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            invalidate();
            return;
        }

        int type = adapter.getItemViewType(section);
        // Reuses the cached view only when the header type matches, so getView never receives a
        // view of another type.
        View view = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact content width and unbounded height, so the copy takes its natural height.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedType = type;

        pinnedOffset = 0;
        // Only the first header below the top row matters. If its top lies within the copy's
        // height, the copy moves up by the overlap. For example, with a copy 60px tall and the
        // next header at 40px, the offset is -20.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(adapter, first + i)) {
                // Child i is position first+i, because child 0 is the first visible row.
                View next = getChildAt(i);
                int top = next.getTop() - getPaddingTop();
                if (top < view.getMeasuredHeight()) {
                    pinnedOffset = top - view.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the copy covers the top rows, clipped to the padded area.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
