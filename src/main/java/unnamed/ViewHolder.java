/*
 * Inflates an item layout once, tags the root with its holder and caches child views by id. obtain
 * builds a new holder or reads one back from convertView's tag. The setters look up a view, cast
 * it, set its content and return this for chaining.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    public View rootView = null;
    public SparseArray views = new SparseArray();

    public ViewHolder(Context context, ViewGroup container, int layoutId) {
        rootView = LayoutInflater.from(context).inflate(layoutId, container, false);
        // This tag is what lets obtain recover the holder when the row comes back as convertView.
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int viewId) {
        // The first lookup of an id searches the tree and caches the view; an id with no view
        // caches null and is searched again each time.
        View v = (View) this.views.get(viewId);
        if (v == null) {
            v = this.rootView.findViewById(viewId);
            this.views.put(viewId, v);
        }
        return v;
    }

    public ViewHolder setImageBitmap2(int viewId, Bitmap bm) {
        // The view for viewId must be an ImageView, or this cast throws ClassCastException.
        ImageView v = (ImageView) findView(viewId);
        v.setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageResource2(int viewId, int r) {
        ImageView v = (ImageView) findView(viewId);
        v.setImageResource(r);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String imageUrl) {
        ImageView v = (ImageView) findView(viewId);
        ImageLoader.loadImage(imageUrl, v);
        return this;
    }

    public ViewHolder setTextRes(int viewId, int strId) {
        TextView v = (TextView) findView(viewId);
        v.setText(strId);
        return this;
    }

    public ViewHolder setText4(int viewId, String str) {
        TextView v = (TextView) findView(viewId);
        v.setText(str);
        return this;
    }
}
