/*
 * Extends the library's Format with list-row state. It copies all the fields of an existing
 * Format, adds a row type, a selection flag and a default flag, and reports the row type to
 * BaseListAdapter2.
 */
package unnamed;

import com.garrolix.videokit.entity.Format;

/**
 * A row of the transcode format list: a format (item type 0) or a separator (type 2), with its
 * selection state.
 */
public class FormatInfo extends Format implements BaseListAdapter2.ListItem {
    /**
     * New rows start as format rows; a separator must be set to 2 through setItemType.
     */
    public int itemType = 0;
    public boolean selected = false;
    public boolean isDefault = false;

    public FormatInfo() {
    }

    /**
     * The copy starts as an unselected, non-default format row, because the row fields keep their
     * initial values.
     */
    public FormatInfo(Format f) {
        setId(f.getId());
        setName(f.getName());
        setExtension(f.getExtension());
        setResolutionName1(f.getResolutionName1());
        setResolutionName2(f.getResolutionName2());
        setVideoCodec(f.getVideoCodec());
        setAudioCodec(f.getAudioCodec());
        setWidth(f.getWidth());
        setHeight(f.getHeight());
        setVideoFramerate(f.getVideoFramerate());
        setVideoBitrate(f.getVideoBitrate());
        setAudioChannels(f.getAudioChannels());
        setAudioBitrate(f.getAudioBitrate());
        setAudioSamplerate(f.getAudioSamplerate());
        setFixed(f.isFixed());
        setPreset(f.isPreset());
        setUpdated(f.getUpdated());
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * No format row carries a warning: the config holds no warning for a format.
     */
    public boolean hasWarning() {
        // Always false, so a caller never shows a warning for a format row.
        return false;
    }
}
