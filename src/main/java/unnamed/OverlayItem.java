/*
 * Holds one watermark's settings as public fields with bean accessors. create makes a text
 * watermark, while the copy constructor and copyFrom duplicate an existing one field by field. The
 * defaults describe a centred black-on-grey text mark at size 24 that is fully opaque, unrotated
 * and spans the whole video.
 */
package unnamed;

/**
 * A watermark: text (type 1) drawn with a font, size and colors, or an image (type 2), placed by
 * align codes (x: 0 random, 1 custom positionX, 2 center, 3 left, 4 right; y: 0 random, 1 custom
 * positionY, 2 center, 5 top, 6 bottom), with a transparency (0 opaque, opacity field), a
 * rotation in degrees and a time span in seconds (end 0 = to the end). Saved templates are stored
 * as JSON by TemplatePresenter.
 */
public class OverlayItem {
    /**
     * Identifies a saved template in the template file; 0 until it is saved.
     */
    public long id = 0;
    public String name = null;
    public int type = 1;
    public String text = null;
    public String fontPath = null;
    /**
     * Boxed, unlike the other numeric settings except the positions, so it can be null.
     */
    public Integer fontSize = 24;
    /**
     * Colors are six hex digits with no leading #; for example 000000 is black.
     */
    public String textColor = "000000";
    public String backgroundColor = "999999";
    /**
     * Null by default, unlike the other two colors.
     */
    public String borderColor = null;
    public String imagePath = null;
    public double startTime = 0;
    public double endTime = 0;
    /**
     * The value 2 on both axes centres the watermark; positionX and positionY are only the custom
     * coordinates used when an align is 1.
     */
    public int alignX = 2;
    public int alignY = 2;
    public Integer positionX = 0;
    public Integer positionY = 0;
    public double opacity = 0;
    /**
     * Degrees; 0 leaves the watermark upright.
     */
    public int rotation = 0;

    public OverlayItem() {
    }

    public OverlayItem(OverlayItem item) {
        copyFrom(item);
    }

    /**
     * A new text watermark showing text, named after it.
     */
    public static OverlayItem create(String text) {
        // Name and text start as the same string and every other field keeps its default, so the
        // result is a type 1 text mark placed in the centre.
        OverlayItem item = new OverlayItem();
        item.setName(text);
        item.setText(text);
        return item;
    }

    /**
     * Copies all eighteen fields, including id, so a copy refers to the same saved template; a
     * field added to the class must be added here too, or copies lose it. Strings and Integers are
     * immutable, so sharing them keeps the copies independent.
     */
    public void copyFrom(OverlayItem item) {
        id = item.id;
        name = item.name;
        type = item.type;
        text = item.text;
        fontPath = item.fontPath;
        fontSize = item.fontSize;
        textColor = item.textColor;
        backgroundColor = item.backgroundColor;
        borderColor = item.borderColor;
        imagePath = item.imagePath;
        startTime = item.startTime;
        endTime = item.endTime;
        alignX = item.alignX;
        alignY = item.alignY;
        positionX = item.positionX;
        positionY = item.positionY;
        opacity = item.opacity;
        rotation = item.rotation;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    public int getAlignX() {
        return alignX;
    }

    public void setAlignX(int alignX) {
        this.alignX = alignX;
    }

    public int getAlignY() {
        return alignY;
    }

    public void setAlignY(int alignY) {
        this.alignY = alignY;
    }

    public Integer getPositionX() {
        return positionX;
    }

    public void setPositionX(Integer positionX) {
        this.positionX = positionX;
    }

    public Integer getPositionY() {
        return positionY;
    }

    public void setPositionY(Integer positionY) {
        this.positionY = positionY;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
