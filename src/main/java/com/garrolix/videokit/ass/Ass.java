/*
 * Holds one ASS subtitle script as a script-info header, a list of styles and a list of dialogue
 * events, and keeps a font file path alongside them. buildScript joins these into the final file
 * text in that order, and each part renders its own lines.
 */
package com.garrolix.videokit.ass;

import java.util.ArrayList;
import java.util.List;

public class Ass {
    public String fontFile = null;
    public ScriptInfo scriptInfo = new ScriptInfo();
    public List<V4Style> v4Styles = new ArrayList<>();
    public List<Event> events = new ArrayList<>();

    /**
     * 获取default样式
     *
     * @return default样式
     */
    public V4Style getDefaultStyle() {
        // Returns the first style whose name equals default ignoring case, which matches V4Style's
        // own Default. Returns null when the list is null, empty or has no such style.
        if (v4Styles != null && v4Styles.size() > 0) {
            for (V4Style style : v4Styles) {
                if ("default".equalsIgnoreCase(style.getName())) {
                    return style;
                }
            }
        }
        return null;
    }

    /**
     * 转换为ass文件最终文本
     *
     * @return ass内容
     */
    public String buildScript() {
        StringBuilder sb = new StringBuilder();
        sb.append(scriptInfo.toAssHeader()).append("\n");

        // Each section starts with the Format line supplied by its class, followed by one line per
        // entry, and a newline separates the styles from the events.
        sb.append(V4Style.getFormatHeader());
        for (V4Style style : v4Styles) {
            sb.append(style.toAssLine());
        }

        sb.append("\n");
        sb.append(Event.getFormatHeader());
        for (Event e : events) {
            sb.append(e.toAssLine());
        }

        return sb.toString();
    }

    public List<Event> getEvents() {
        return events;
    }

    public String getFontFile() {
        return fontFile;
    }

    public ScriptInfo getScriptInfo() {
        return scriptInfo;
    }

    public List<V4Style> getV4Styles() {
        return v4Styles;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public void setScriptInfo(ScriptInfo scriptInfo) {
        this.scriptInfo = scriptInfo;
    }

    public void setV4Styles(List<V4Style> v4Styles) {
        this.v4Styles = v4Styles;
    }
}
