/*
 * getView looks up the layout registered for the row's type, gets a ViewHolder built on
 * convertView, and starts the hook chain at bindView. The chain ends in bindData, which passes
 * Item rows to bindItem(ViewHolder, Item, ...), empty by default.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrolix.libs.android.common.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with several row types. Each item reports its view type; every type used is
 * registered with its layout (and whether its rows are pinned section headers) before the adapter
 * is attached. The list is held by reference and changes need notifyDataSetChanged.
 * <p>
 * Subclasses bind rows by overriding one of the hooks bindView, bindItem, onBind, bindItemView,
 * onBindItem or bindData; each hook by default passes the row on to the next one.
 */
public abstract class BaseListAdapter2<T extends BaseListAdapter2.ListItem> extends BaseAdapter
        implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * A row; its view type is read under two names and an item overrides one of them.
     */
    public interface ListItem {
        /**
         * An item must override one of these two: each default calls the other, so with neither
         * overridden the call recurses without end.
         */
        default int getItemType() {
            return getState();
        }

        default int getState() {
            return getItemType();
        }
    }

    /**
     * Item of adapters that bind through bindItem(ViewHolder, Item, int, int).
     */
    public interface Item extends ListItem {
    }

    public List<T> items = new ArrayList<>();
    public Context context;
    /**
     * Maps each view type to its layout id; a type never registered reads as 0.
     */
    private final SparseIntArray layouts = new SparseIntArray();
    /**
     * Unregistered types read as false, so their rows are not pinned.
     */
    private final SparseBooleanArray pinnedTypes = new SparseBooleanArray();

    public BaseListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Every add and register variant lands here; registering a type again replaces its layout and
     * pinned flag.
     */
    public void registerLayout(int viewType, int layoutId, boolean pinned) {
        layouts.put(viewType, layoutId);
        pinnedTypes.put(viewType, pinned);
    }

    public void addItemType(int viewType, int layoutId, boolean pinned) {
        registerLayout(viewType, layoutId, pinned);
    }

    public void registerViewType(int viewType, int layoutId, boolean pinned) {
        registerLayout(viewType, layoutId, pinned);
    }

    public void addItemLayout(int viewType, int layoutId, boolean pinned) {
        registerLayout(viewType, layoutId, pinned);
    }

    public void addViewType(int viewType, int layoutId, boolean pinned) {
        registerLayout(viewType, layoutId, pinned);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Stored by reference, not copied, so later changes to the caller's list show after
        // notifyDataSetChanged.
        this.items = items;
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids do not stay the same when rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires each type to lie between 0 and getViewTypeCount() - 1.
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // The count is the largest registered type plus one, not the number of types: registering
        // types 0 and 3 gives 4. Starting from 1 keeps the count valid when nothing is registered.
        int count = 1;
        for (int i = 0; i < layouts.size(); i++) {
            count = Math.max(count, layouts.keyAt(i) + 1);
        }
        return count;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return pinnedTypes.get(viewType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // convertView is passed on for reuse; ListView hands back only views of the same type.
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layouts.get(viewType));
        bindView(holder, getItem(position), position, viewType);
        return holder.getRootView();
    }

    public void bindView(ViewHolder holder, T item, int position, int viewType) {
        bindItem(holder, item, position, viewType);
    }

    public void bindItem(ViewHolder holder, T item, int position, int viewType) {
        onBind(holder, item, position, viewType);
    }

    public void onBind(ViewHolder holder, T item, int position, int viewType) {
        bindItemView(holder, item, position, viewType);
    }

    public void bindItemView(ViewHolder holder, T item, int position, int viewType) {
        onBindItem(holder, item, position, viewType);
    }

    public void onBindItem(ViewHolder holder, T item, int position, int viewType) {
        bindData(holder, item, position, viewType);
    }

    public void bindData(ViewHolder holder, T item, int position, int viewType) {
        // Only Item rows reach the Item overload; other rows stay unbound unless an earlier hook
        // is overridden.
        if (item instanceof Item) {
            bindItem(holder, (Item) item, position, viewType);
        }
    }

    /**
     * Picked by the static Item type, so it is a different method from the generic bindItem in the
     * chain.
     */
    public void bindItem(ViewHolder holder, Item item, int position, int viewType) {
    }
}
