/*
 * Describes one style of an ASS V4+ Styles section and renders it as a Style line whose 23 fields
 * follow the order of getFormatHeader. Colours are kept as eight hex digits, alpha first and then
 * red, green and blue, with FF meaning opaque. toAssColour converts them only when the line is
 * built, and all other fields are written as stored. The defaults give a 42-size style named
 * Default with a white primary colour, bottom-centre alignment, and outline and shadow of 1.
 */
package com.garrolix.videokit.ass;

public class V4Style {
    /**
     * Default matches the style name that Event uses by default, and Ass.getDefaultStyle finds it
     * by a case-insensitive match.
     */
    public String name = "Default";

    /**
     * If this is never set, toAssLine appends it as the text null.
     */
    public String fontname = null;//字体名称

    public int fontsize = 42;//字体大小

    public String primaryColour = "FFFFFFFF";//主色

    public String secondaryColour = "FF1626E9";//用于卡拉OK效果的 1 号二次色。通常被当作 "将要"被歌唱部分（尚未唱到）的颜色。

    public String outlineColour = "FFFFFFFF";//轮廓色。

    public String backColour = "CE000000";//阴影色。

    public int bold = 0;//启用粗体。值为 0 通常表示“关闭”。值为 -1 和所有非零值都表示“启用”。

    public int italic = 0;//启用斜体。值为 0 通常表示“关闭”。值为 -1 和所有非零值都表示“启用”。

    public int underline = 0;//启用下划线。值为 0 通常表示“关闭”。值为 -1 和所有非零值都表示“启用”。

    public int strikeOut = 0;//启用删除线。值为 0 通常表示“关闭”。值为 -1 和所有非零值都表示“启用”。

    public int scaleX = 100;//X 方向缩放。单位：百分比。

    public int scaleY = 100;//Y 方向缩放。单位：百分比。

    /**
     * Spacing, outline and shadow are doubles, so they are written with a decimal point, for
     * example 1.0 for the defaults.
     */
    public double spacing = 1;//字符间距。单位：像素。

    public int angle = 0;//旋转角度。单位：度。零为无旋转。

    public int borderStyle = 1;//描边样式。值为1（描边+阴影） 或 3（描边轮廓）

    public double outline = 1;//轮廓宽度。

    public double shadow = 1;//阴影距离。

    public int alignment = 2;//对齐方式。

    /**
     * Margins are strings and are copied into the line unchanged.
     */
    public String marginL = "15";//左边距。

    public String marginR = "15";//右边距。

    public String marginV = "25";//垂直边距。

    public int encoding = 1;//编码。

    /**
     * 十六进制颜色（前两位为透明度）转为 ASS 颜色格式（&HAABBGGRR，透明度取反）
     */
    public static String toAssColour(String rgba) {
        // Only the first two digits are parsed, so alpha lies in 0 to 255 and so does 255 minus
        // it. For example, CE (206) becomes 49, which is hex 31.
        String s = Integer.toHexString(255 - Integer.parseInt(rgba.substring(0, 2), 16)).toUpperCase();
        // A single-digit result, such as 0 from an opaque FF, is padded to two digits.
        if (s.length() == 1) {
            s = "0" + s;
        }
        // For any value from 0 to 255, the padded string already has two characters, so this keeps
        // it as it is.
        s = s.substring(s.length() - 2);
        // The colour pairs are written in reverse order after the inverted alpha: FF1626E9 gives
        // &H00E92616 and CE000000 gives &H31000000. Input shorter than eight characters, or
        // containing non-hex digits, throws from substring or parseInt.
        return "&H" + s + rgba.substring(6, 8) + rgba.substring(4, 6) + rgba.substring(2, 4);
    }

    public static String getFormatHeader() {
        return "[V4+ Styles]\nFormat: Name, Fontname, Fontsize, PrimaryColour, SecondaryColour, OutlineColour, BackColour, " +
                "Bold, Italic, Underline, StrikeOut, ScaleX, ScaleY, Spacing, Angle, BorderStyle, Outline, Shadow, Alignment, " +
                "MarginL, MarginR, MarginV, Encoding\n";
    }

    /**
     * Fields are joined by comma and space in header order, the line ends with a newline, and the
     * four colours pass through toAssColour.
     */
    public String toAssLine() {
        StringBuilder sb = new StringBuilder("Style: ");
        sb.append(name).append(", ");
        sb.append(fontname).append(", ");
        sb.append(fontsize).append(", ");
        sb.append(toAssColour(primaryColour)).append(", ");
        sb.append(toAssColour(secondaryColour)).append(", ");
        sb.append(toAssColour(outlineColour)).append(", ");
        sb.append(toAssColour(backColour)).append(", ");
        sb.append(bold).append(", ");
        sb.append(italic).append(", ");
        sb.append(underline).append(", ");
        sb.append(strikeOut).append(", ");
        sb.append(scaleX).append(", ");
        sb.append(scaleY).append(", ");
        sb.append(spacing).append(", ");
        sb.append(angle).append(", ");
        sb.append(borderStyle).append(", ");
        sb.append(outline).append(", ");
        sb.append(shadow).append(", ");
        sb.append(alignment).append(", ");
        sb.append(marginL).append(", ");
        sb.append(marginR).append(", ");
        sb.append(marginV).append(", ");
        sb.append(encoding);
        sb.append("\n");
        return sb.toString();
    }

    public int getAlignment() {
        return alignment;
    }

    public int getAngle() {
        return angle;
    }

    public String getBackColour() {
        return backColour;
    }

    public int getBold() {
        return bold;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public int getEncoding() {
        return encoding;
    }

    public String getFontname() {
        return fontname;
    }

    public int getFontsize() {
        return fontsize;
    }

    public int getItalic() {
        return italic;
    }

    public String getMarginL() {
        return marginL;
    }

    public String getMarginR() {
        return marginR;
    }

    public String getMarginV() {
        return marginV;
    }

    public String getName() {
        return name;
    }

    public double getOutline() {
        return outline;
    }

    public String getOutlineColour() {
        return outlineColour;
    }

    public String getPrimaryColour() {
        return primaryColour;
    }

    public int getScaleX() {
        return scaleX;
    }

    public int getScaleY() {
        return scaleY;
    }

    public String getSecondaryColour() {
        return secondaryColour;
    }

    public double getShadow() {
        return shadow;
    }

    public double getSpacing() {
        return spacing;
    }

    public int getStrikeOut() {
        return strikeOut;
    }

    public int getUnderline() {
        return underline;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setBackColour(String backColour) {
        this.backColour = backColour;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public void setFontname(String fontname) {
        this.fontname = fontname;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setMarginL(String marginL) {
        this.marginL = marginL;
    }

    public void setMarginR(String marginR) {
        this.marginR = marginR;
    }

    public void setMarginV(String marginV) {
        this.marginV = marginV;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutline(double outline) {
        this.outline = outline;
    }

    public void setOutlineColour(String outlineColour) {
        this.outlineColour = outlineColour;
    }

    public void setPrimaryColour(String primaryColour) {
        this.primaryColour = primaryColour;
    }

    public void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    public void setSecondaryColour(String secondaryColour) {
        this.secondaryColour = secondaryColour;
    }

    public void setShadow(double shadow) {
        this.shadow = shadow;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public void setStrikeOut(int strikeOut) {
        this.strikeOut = strikeOut;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }
}
