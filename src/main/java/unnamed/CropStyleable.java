/*
 * Mirrors the R.styleable arrays and index constants of four custom views: CropLayout,
 * DividerStyle, RoundImageView and WheelView.
 */
package unnamed;

import com.garrolix.videokit.android.R;

/** Resource ids of the app, read from the generated R class. */
public final class CropStyleable {
    /**
     * Each int[] holds the attribute ids passed to obtainStyledAttributes, and each Name_attr int
     * is a position in that array for reading the TypedArray. An index is meaningful only with the
     * array of its own prefix, e.g. CropLayout_cornerColor with CropLayout. The arrays are the
     * same objects as in R, not copies, so writing into an element here changes it for R too.
     */
    public static final int[] CropLayout = R.styleable.CropLayout;
    public static final int CropLayout_borderLineSize = R.styleable.CropLayout_borderLineSize;
    public static final int CropLayout_cornerColor = R.styleable.CropLayout_cornerColor;
    public static final int CropLayout_cornerLineSize = R.styleable.CropLayout_cornerLineSize;
    public static final int CropLayout_cornerLineWidth = R.styleable.CropLayout_cornerLineWidth;
    public static final int CropLayout_gridLineSize = R.styleable.CropLayout_gridLineSize;
    public static final int CropLayout_layerColor = R.styleable.CropLayout_layerColor;
    public static final int CropLayout_showShade = R.styleable.CropLayout_showShade;
    /**
     * DividerStyle has a single attribute, so DividerStyle_width indexes a one-attribute array.
     */
    public static final int[] DividerStyle = R.styleable.DividerStyle;
    public static final int DividerStyle_width = R.styleable.DividerStyle_width;
    /**
     * The RoundImageView indexes all belong to this array; mixing them with WheelView's would read
     * the wrong attribute.
     */
    public static final int[] RoundImageView = R.styleable.RoundImageView;
    public static final int RoundImageView_roundBorderBorderColor = R.styleable.RoundImageView_roundBorderBorderColor;
    public static final int RoundImageView_roundBorderBorderSize = R.styleable.RoundImageView_roundBorderBorderSize;
    public static final int RoundImageView_roundBorderColor = R.styleable.RoundImageView_roundBorderColor;
    public static final int RoundImageView_roundBorderSize = R.styleable.RoundImageView_roundBorderSize;
    public static final int RoundImageView_roundRadius = R.styleable.RoundImageView_roundRadius;
    public static final int RoundImageView_roundType = R.styleable.RoundImageView_roundType;
    public static final int[] WheelView = R.styleable.WheelView;
    public static final int WheelView_color = R.styleable.WheelView_color;
    public static final int WheelView_itemPaddingBottom = R.styleable.WheelView_itemPaddingBottom;
    public static final int WheelView_itemPaddingTop = R.styleable.WheelView_itemPaddingTop;
    public static final int WheelView_itemSpacing = R.styleable.WheelView_itemSpacing;
    public static final int WheelView_textPaddingLeft = R.styleable.WheelView_textPaddingLeft;
    public static final int WheelView_textPaddingRight = R.styleable.WheelView_textPaddingRight;
    public static final int WheelView_velocityScale = R.styleable.WheelView_velocityScale;

    /**
     * The private constructor keeps other classes from creating instances of this constants-only
     * class.
     */
    private CropStyleable() {
    }
}
