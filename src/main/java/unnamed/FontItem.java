/*
 * Describes a font read from a fastjson object: its file path, its name and a supportTestChars
 * flag. Two items are equal when their font names match, ignoring case.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

public class FontItem {
    public String filePath = null;
    public String fontName = null;
    public boolean supportTestChars = false;

    public FontItem(JSONObject params) {
        filePath = params.getString("filePath");
        fontName = params.getString("fontName");
        // fastjson's getBooleanValue gives false when the key is absent, so the flag defaults to
        // off.
        supportTestChars = params.getBooleanValue("supportTestChars");
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isSupportTestChars() {
        return supportTestChars;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FontItem))
            return false;
        FontItem that = (FontItem) o;
        // An item with a null name equals nothing, not even itself.
        if (this.fontName == null)
            return false;
        return this.fontName.equalsIgnoreCase(that.getFontName());
    }
}
