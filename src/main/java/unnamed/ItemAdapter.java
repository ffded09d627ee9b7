/*
 * Binds the rows of the extract screen's list from ExportItem values according to their view type,
 * using the activity for its resources and to fill ad rows.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.garrolix.videokit.activity.VKVideoExtractActivity;

/**
 * List of the extract screen. View type 0 is an entry: its URL, its state with the bytes
 * downloaded (or seconds recorded for a live stream) and a mark when selected; type 1 is an ad
 * row; type 2 a section header, which has nothing to bind.
 */
public class ItemAdapter extends BaseListAdapter2<ExportItem> {
    /**
     * Used for string resources and to place ads into ad rows.
     */
    public VKVideoExtractActivity activity;

    public ItemAdapter(VKVideoExtractActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void bindView(ViewHolder holder, ExportItem item, int position, int viewType) {
        switch (viewType) {
            case 0: {
                holder.setText4(ViewIds.tv_name, item.getUrl());
                // getStatus indexes the extract_states array, so each status must lie within that
                // array's bounds.
                String state = activity.getResources().getStringArray(ArrayResIds.extract_states)[item.getStatus()];
                // A live entry with progress above zero gets a duration appended; any other entry
                // with bytes downloaded gets a size; with neither, the state stands alone.
                if (item.isLive() && item.getProgress() > 0) {
                    state += " " + DurationFormatter.format(item.getProgress());
                } else if (item.getDownloadedBytes() > 0) {
                    state += " " + FileUtils.formatSize(item.getDownloadedBytes());
                }
                holder.setText4(ViewIds.tv_state, state);
                // GONE, not INVISIBLE, so an unselected row takes up no room for the mark.
                holder.findView(ViewIds.iv_selected).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }
            break;
            case 1: {
                // The root is cleared before the activity fills it, so a recycled row never shows
                // two ads.
                ViewGroup container = (ViewGroup) holder.getRootView();
                container.removeAllViews();
                activity.showFlowAd(container);
            }
            break;
        }
    }
}
