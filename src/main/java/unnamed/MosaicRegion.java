/*
 * State holder for one mosaic region that links its on-screen crop handle and name label to its
 * effect settings. The two predicates sort a region into the area or the time kind when filters
 * are built. MosaicRegionDialog edits the type, the times and the enabled flag through the
 * setters.
 */
package unnamed;

import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.crop.CropHandleView;

/**
 * One region of the mosaic screen: its crop rectangle on the preview, its row in the region list,
 * the time span it applies to and its effect type. Type 0 blurs the region; types 1 and 2 are
 * effects applied over the time span. A disabled region is left out of the filters.
 */
public class MosaicRegion {
    public CropHandleView cropView = null;
    public TextView nameView = null;
    public String name = null;
    /**
     * Seconds; MosaicRegionDialog only accepts a start of 0 or more that lies before endTime, with
     * endTime no later than the video's duration.
     */
    public double startTime = 0;
    public double endTime = 0;
    public int type = 0;
    public boolean enabled = true;

    /**
     * False for a disabled region whatever its type; a type outside 0 to 2 makes both this and
     * isTimeEffect false.
     */
    public boolean isRegionEffect() {
        return enabled && type == 0;
    }

    public boolean isTimeEffect() {
        return enabled && (type == 1 || type == 2);
    }

    public CropHandleView getCropView() {
        return cropView;
    }

    public void setCropView(CropHandleView cropView) {
        this.cropView = cropView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
