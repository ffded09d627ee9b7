/*
 * Plain mutable holder grouping a title, a CropHandleView, a TextView label and two ratio values.
 * Every field is public and starts null or 0, and each has a matching getter and setter.
 */
package unnamed;

import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.crop.CropHandleView;

/**
 *
 * 剪切参数
 *
 */
public class CropInfo {

    public String title = null;
    public CropHandleView cropper = null;
    public TextView label = null;
    /**
     * ratioX and ratioY stay 0 until set, so readers get 0 rather than a missing value.
     */
    public double ratioX = 0;
    public double ratioY = 0;

    public CropHandleView getCropper() {
        return cropper;
    }

    public double getRatioY() {
        return ratioY;
    }

    public TextView getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public double getRatioX() {
        return ratioX;
    }

    public void setCropper(CropHandleView cropper) {
        this.cropper = cropper;
    }

    public void setRatioY(double ratioY) {
        this.ratioY = ratioY;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRatioX(double ratioX) {
        this.ratioX = ratioX;
    }
}
