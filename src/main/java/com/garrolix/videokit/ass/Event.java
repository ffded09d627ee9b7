/*
 * Represents one Dialogue line of an ASS Events section. Start and end are held as numbers and
 * formatted by DurationFormatter, while every other field is written as stored, in the order of
 * getFormatHeader's Format line.
 */
package com.garrolix.videokit.ass;

import unnamed.DurationFormatter;

public class Event {
    public int layer = 0;
    public double start = 0;
    public double end = 0;
    /**
     * Default matches V4Style's default name, so a new event uses that style unless it is changed.
     */
    public String style = "Default";
    public String name = "";
    /**
     * Margins are kept as strings and copied into the line unchanged.
     */
    public String marginL = "0000";
    public String marginR = "0000";
    public String marginV = "0000";
    public String effect = "";
    public String text = "";

    public static String getFormatHeader() {
        return "[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n";
    }

    /**
     * Builds the line as Dialogue: followed by the ten fields joined by comma and space, ending in
     * a newline.
     */
    public String toAssLine() {
        String s_start = DurationFormatter.format(start);
        String s_end = DurationFormatter.format(end);

        // A formatted time that starts with 00 loses its first character, so 00:00:05.00 becomes
        // 0:00:05.00 with a one-digit hour, and other values pass through unchanged.
        s_start = s_start.startsWith("00") ? s_start.substring(1) : s_start;
        s_end = s_end.startsWith("00") ? s_end.substring(1) : s_end;

        StringBuilder sb = new StringBuilder("Dialogue: ");
        sb.append(layer).append(", ");
        sb.append(s_start).append(", ");
        sb.append(s_end).append(", ");
        sb.append(style).append(", ");
        sb.append(name).append(", ");
        sb.append(marginL).append(", ");
        sb.append(marginR).append(", ");
        sb.append(marginV).append(", ");
        sb.append(effect).append(", ");
        // Newlines in the text become the literal two characters \N, the ASS hard line break, so
        // each event stays on one line of the file.
        sb.append(text.replace("\n", "\\N"));
        sb.append("\n");
        return sb.toString();
    }

    public String getEffect() {
        return effect;
    }

    public double getEnd() {
        return end;
    }

    public int getLayer() {
        return layer;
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

    public double getStart() {
        return start;
    }

    public String getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public void setLayer(int layer) {
        this.layer = layer;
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

    public void setStart(double start) {
        this.start = start;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }
}
