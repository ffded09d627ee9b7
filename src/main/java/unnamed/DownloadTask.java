/*
 * Carries everything a processing job needs (the script, input and output paths, target and
 * thumbnail files) together with its progress, status and probed media details. Through the item
 * type and date text it also serves as a row of the history list. The id, type, file and time
 * fields come from ExportRecord. Several accessors are aliases over the same fields
 * (getState/getStatus, getTempPath, getOutputFile, getTotal), so writing one field changes what
 * every alias returns.
 */
package unnamed;

import java.io.File;

/**
 * A queued processing task, and a row of the history list. Status (also read as state): 1
 * waiting, 2 processing, 3 finished, 4 failed, 5 stopped/deleted. Item type 0 is a record row, 1 a
 * date header (dateText), 2 a spacer.
 */
public class DownloadTask extends ExportRecord implements BaseListAdapter2.ListItem {
    /**
     * New tasks start as waiting (1).
     */
    public int status = 1;
    public int sourceType = 0;
    public String script = null;
    public String inputPath = null;
    public String outputPath = null;
    /**
     * Null means getTargetFile falls back to the ffmpeg output path.
     */
    public File targetFile = null;
    public File thumbnailFile = null;
    public boolean toM4r = false;
    public boolean autoOpen = true;
    public double progress = 0;
    public long finishTime = 0;
    public String errorMessage = null;
    public boolean vip = false;

    public int itemType = 0;
    public String dateText = null;
    public boolean expanded = false;

    public double duration = 0;
    public String videoCodec = null;
    public int width = 0;
    public int height = 0;
    public int videoBitrate = 0;
    public double frameRate = 0;
    public String audioCodec = null;
    public int sampleRate = 0;
    public int audioBitrate = 0;
    /**
     * Despite its name, this field holds the channel count that setAudioChannels stores, for
     * example 2 for stereo.
     */
    public int channelLayout = 0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * getState and setState read and write the same status field, so both names always see the
     * same value.
     */
    public int getState() {
        return status;
    }

    public void setState(int state) {
        this.status = state;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Where ffmpeg writes.
     */
    public String getTempPath() {
        return outputPath;
    }

    /**
     * Where the result ends up: the target file, or the ffmpeg output when no target was set.
     */
    public File getTargetFile() {
        // Example: with targetFile unset and outputPath "/cache/out.mp4", the result is a new File
        // for "/cache/out.mp4". outputPath must be set when no target file was given, since new
        // File(null) throws.
        return targetFile != null ? targetFile : new File(outputPath);
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    public File getOutputFile() {
        // Returns the same value as getTargetFile, not the ffmpeg output; getTempPath gives that.
        return getTargetFile();
    }

    public void setThumbnailFile(File thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    public void setToM4r(boolean toM4r) {
        this.toM4r = toM4r;
    }

    /**
     * isRingtone is only the toM4r flag, which setToM4r sets.
     */
    public boolean isRingtone() {
        return toM4r;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    /**
     * 0..1.
     */
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    /**
     * For header rows (item type 1) the date text serves as the group title.
     */
    public String getGroupTitle() {
        return dateText;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     * Length in seconds, the 100% mark of the progress.
     */
    public double getTotal() {
        // getTotal and getDuration return the same field, so setting the duration also sets the
        // length that progress is measured against.
        return duration;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public double getFrameRate() {
        return frameRate;
    }

    /**
     * The setter names setVideoFramerate, setAudioSamplerate and setAudioChannels differ from
     * their getters, so search for both when renaming a field.
     */
    public void setVideoFramerate(double frameRate) {
        this.frameRate = frameRate;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setAudioSamplerate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    /**
     * Number of channels.
     */
    public int getChannelLayout() {
        return channelLayout;
    }

    public void setAudioChannels(int channels) {
        this.channelLayout = channels;
    }
}
