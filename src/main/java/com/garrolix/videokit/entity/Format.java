/*
 * Holds one output format (extension, codecs, frame size, frame rate, bitrates, channel count,
 * sample rate and two flags) and turns it into display text. An instance is either built empty and
 * filled through setters, or read from a fastjson object whose snake_case keys the JSON
 * constructor maps onto the fields. The static helper gives a localized name for a channel count,
 * and formatInfo builds a one-line label from the extension and the first resolution name.
 */
package com.garrolix.videokit.entity;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import unnamed.StringRes;
import unnamed.StringUtils;

public class Format {

    private int id;
    private String name;
    private String extension;
    /**
     * Both codec fields start null and stay null when the matching JSON key is absent, because
     * fastjson getString returns null for a missing key.
     */
    private String videoCodec = null;
    private String audioCodec = null;
    /**
     * The JSON constructor never reads this field, so it stays 0 unless setUpdated is called.
     */
    private long updated;

    private int width;
    private int height;
    private String resolutionName1;
    private String resolutionName2;
    private double videoFramerate;
    private int videoBitrate;
    private int audioChannels;
    private int audioBitrate;
    private int audioSamplerate;
    private boolean fixed;
    private boolean preset;

    public Format() {

    }

    /**
     * Missing numeric keys become 0 and missing booleans false through fastjson's ...Value
     * getters, while missing string keys leave null. The sample rate is read from the key
     * "audio_sample_rate", not "audio_samplerate".
     */
    public Format(JSONObject jsonObject) {
        setId(jsonObject.getIntValue("id"));
        setName(jsonObject.getString("name"));
        setExtension(jsonObject.getString("extension"));
        setResolutionName1(jsonObject.getString("resolution_name1"));
        setResolutionName2(jsonObject.getString("resolution_name2"));
        setVideoCodec(jsonObject.getString("video_codec"));
        setAudioCodec(jsonObject.getString("audio_codec"));
        setWidth(jsonObject.getIntValue("width"));
        setHeight(jsonObject.getIntValue("height"));
        setVideoFramerate(jsonObject.getDoubleValue("video_framerate"));
        setVideoBitrate(jsonObject.getIntValue("video_bitrate"));
        setAudioChannels(jsonObject.getIntValue("audio_channels"));
        setAudioBitrate(jsonObject.getIntValue("audio_bitrate"));
        setAudioSamplerate(jsonObject.getIntValue("audio_sample_rate"));
        setFixed(jsonObject.getBooleanValue("fixed"));
        setPreset(jsonObject.getBooleanValue("preset"));
    }

    /**
     * Starts from the "other" layout text and replaces it only for 0, 1, 2, 4, 6 and 8 channels.
     * For 0 it returns the localized recommend word in angle brackets, while 3 or 5 channels, for
     * example, keep the "other" text.
     */
    public static String getChannelLayoutString(Context context, int channels) {
        String value = context.getString(StringRes.channelLayoutOther);
        switch (channels) {
            case 0:
                value = "<" + context.getString(StringRes.recommend) + ">";
                break;
            case 1:
                value = context.getString(StringRes.channelLayoutMono);
                break;
            case 2:
                value = context.getString(StringRes.channelLayoutStereo);
                break;
            case 4:
                value = context.getString(StringRes.channelLayoutQuad);
                break;
            case 6:
                value = context.getString(StringRes.channelLayout51);
                break;
            case 8:
                value = context.getString(StringRes.channelLayout71);
                break;
        }
        return value;
    }

    /**
     * Needs non-null resolutionName1 and extension. The resolution name is trimmed, and the
     * literal word "recommend" inside it is replaced by its localized text. For example, extension
     * "mp4" with resolutionName1 " 1080P " gives "MP4 - 1080P".
     */
    public String formatInfo(Context context) {
        String info = resolutionName1.trim().replace("recommend", context.getString(StringRes.recommend));
        return StringUtils.format("%s - %s", extension.toUpperCase(), info);
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public int getAudioSamplerate() {
        return audioSamplerate;
    }

    public String getExtension() {
        return extension;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResolutionName1() {
        return resolutionName1;
    }

    public String getResolutionName2() {
        return resolutionName2;
    }

    public long getUpdated() {
        return updated;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public double getVideoFramerate() {
        return videoFramerate;
    }

    public int getWidth() {
        return width;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isPreset() {
        return preset;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setAudioSamplerate(int audioSamplerate) {
        this.audioSamplerate = audioSamplerate;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public void setResolutionName1(String resolutionName1) {
        this.resolutionName1 = resolutionName1;
    }

    public void setResolutionName2(String resolutionName2) {
        this.resolutionName2 = resolutionName2;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setVideoFramerate(double videoFramerate) {
        this.videoFramerate = videoFramerate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
