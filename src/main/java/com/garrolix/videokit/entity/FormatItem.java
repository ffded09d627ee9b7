/*
 * Data holder for one codec or sample-rate choice of an output container, built either empty or
 * from a config JSON entry.
 */
package com.garrolix.videokit.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * One codec (or sample rate) offered for a container: name is what ffmpeg takes, format the
 * container extension it belongs to, type 1 video, 2 audio, 3 sample rate.
 */
public class FormatItem {
    public String format;
    public String name;
    public int type;

    public FormatItem() {
    }

    /**
     * From a config entry {"format": "mp4", "name": "libx264"}.
     */
    public FormatItem(JSONObject jo, int type) {
        // Missing keys leave format or name null, because fastjson getString returns null for
        // them; type is never read from the entry and comes from the caller, so passing 2 marks
        // the entry as audio.
        this.format = jo.getString("format");
        this.name = jo.getString("name");
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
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
}
