/*
 * Base adapter for list views that keeps rows in a List. getView asks ViewHolder.obtain for a
 * holder built from the context, the recycled view, the parent and layoutResId. It then lets the
 * subclass fill that holder in bindView and returns the holder's root view. getCount and getItem
 * read items directly, so items must hold a list before the view asks for rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T>  extends BaseAdapter {

    public List<T> items = new ArrayList();
    public Context context = null;
    public LayoutInflater inflater = null;
    public int layoutResId = -1;


    public BaseListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.items = new ArrayList();
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up on the next
     * getCount or getView.
     */
    public BaseListAdapter(Context context, int layoutResId, List items) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List items) {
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.obtain(context, convertView, parent, layoutResId);
        T item = getItem(position);
        this.bindView(vh, item, position);
        return vh.getRootView();

    }

    public abstract void bindView(ViewHolder vh, T item, int position);
}
