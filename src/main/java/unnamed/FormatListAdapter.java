/*
 * Binds format entries into list rows and tracks which entry is selected. bindItem casts each list
 * item to FormatInfo and hands it to bindInfo, which picks the row by view type. Type 0 fills a
 * detailed row with video and audio details, type 1 shows only a name, and type 2 clears the row
 * and lets the activity place an ad in it. getSelected and setSelected both walk the inherited
 * items list, so every item in it must be a FormatInfo.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.videokit.activity.BaseAppCompatActivity;
import com.garrolix.videokit.entity.Format;

public class FormatListAdapter extends BaseListAdapter2 {

    /**
     * Kept for string, color and resource lookups and for showing ads in type 2 rows; the same
     * activity is also given to the superclass.
     */
    public BaseAppCompatActivity activity = null;

    public FormatListAdapter(BaseAppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void bindItem(ViewHolder vh, ListItem item, int position, int itemViewType) {
        // An item of any other type in the list makes this cast throw ClassCastException.
        FormatInfo info = (FormatInfo) item;

        bindInfo(vh, info, position, itemViewType);
    }


    public void bindInfo(ViewHolder vh, FormatInfo info, int position, int itemViewType) {

        switch (itemViewType) {
            case 0: {
                TextView formatTV = (TextView) vh.findView(ViewIds.tv_format);
                TextView codecTV = (TextView) vh.findView(ViewIds.tv_codec);
                TextView audioTV = (TextView) vh.findView(ViewIds.tv_audio);
                TextView extTV = (TextView) vh.findView(ViewIds.tv_ext);
                ImageView startIconIV = (ImageView) vh.findView(ViewIds.iv_start_icon);
                TextView warningTV = (TextView) vh.findView(ViewIds.tv_warning);

                View itemLin = vh.findView(ViewIds.ll_item);
                View cursor = vh.findView(ViewIds.v_cursor);
                // All five placeholders have the same text, "<" plus the not-available string plus
                // ">", so which one a field reuses does not change the output.
                String noText1 = "<" + activity.getString(StringRes.not_available) + ">";
                String noText2 = "<" + activity.getString(StringRes.not_available) + ">";
                String noText3 = "<" + activity.getString(StringRes.not_available) + ">";
                String noText4 = "<" + activity.getString(StringRes.not_available) + ">";
                String noText5 = "<" + activity.getString(StringRes.not_available) + ">";

                // An empty codec or any non-positive number falls back to the placeholder; for
                // example width 1920 and height 0 render as "1920x<…>" in the codec line.
                String videoCodec = StringUtils.isNotEmpty(info.getVideoCodec()) ? info.getVideoCodec() : noText1;
                String videoWidth = info.getWidth() > 0 ? info.getWidth() + "" : noText2;
                String videoHeight = info.getHeight() > 0 ? info.getHeight() + "" : noText3;
                // The frame rate is shown with two decimals, so 29.97 stays 29.97 and 30 becomes
                // 30.00.
                String videoFps = info.getVideoFramerate() > 0 ? StringUtils.format("%.2f", info.getVideoFramerate()) : noText4;
                String videoBitrate = info.getVideoBitrate() > 0 ? info.getVideoBitrate() + "" : noText5;

                String audioCodec = StringUtils.isNotEmpty(info.getAudioCodec()) ? info.getAudioCodec() : noText1;
                String audioSampleRate = info.getAudioSamplerate() > 0 ? info.getAudioSamplerate() + "" : noText2;
                String audioBitrate = info.getAudioBitrate() > 0 ? info.getAudioBitrate() + "" : noText4;
                String channels = Format.getChannelLayoutString(activity, info.getAudioChannels());


                // The extension is upper-cased and trimmed before the lookup, so "mp4 " and "MP4"
                // find the same colour; an extension with no entry gets a transparent badge.
                Integer formatC = (Integer) StorageHelper.mediaFormats.get(info.getExtension().toUpperCase().trim());
                if (formatC == null) {
                    formatC = Color.TRANSPARENT;
                }

                formatTV.setText(info.formatInfo(activity));
                codecTV.setText(videoCodec + ", " + videoWidth + "x" + videoHeight + ", " + videoFps + "fps, " + videoBitrate + " kbps");
                audioTV.setText(audioCodec + ", " + audioSampleRate + " HZ, " + audioBitrate + "kbps, " + channels);
                extTV.setText(info.getExtension());
                extTV.setBackgroundColor(formatC);

                // A selected row gets the highlight colour and shows the start icon and cursor;
                // other rows use GONE, so those views take no space.
                itemLin.setBackgroundColor(info.isSelected() ? activity.getResources().getColor(ColorIds.item_selected) : Color.TRANSPARENT);
                startIconIV.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
                cursor.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
                warningTV.setVisibility(info.hasWarning() ? View.VISIBLE : View.GONE);
            }
            break;
            case 1: {
                vh.setText4(ViewIds.tv_name, info.getName());
            }
            break;
            case 2: {
                // The row is emptied first so that each bind starts from an empty container before
                // the activity adds the ad.
                ViewGroup layout = (ViewGroup) vh.getRootView();
                layout.removeAllViews();
                activity.showFlowAd(layout);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Scans from index 0 and returns the first selected item, or null when none is selected or the
     * list is empty.
     */
    public FormatInfo getSelected() {
        FormatInfo r = null;
        for (int i = 0; i < items.size(); i++) {
            FormatInfo info = (FormatInfo) items.get(i);
            if (info.isSelected()) {
                r = info;
                break;
            }
        }
        return r;
    }

    /**
     * Selects only the item at pos and clears every other one; a pos outside the list, such as -1,
     * clears all selections.
     */
    public void setSelected(int pos) {

        for (int i = 0; i < items.size(); i++) {
            FormatInfo info = (FormatInfo) items.get(i);
            info.setSelected(pos == i);
        }
    }
}
