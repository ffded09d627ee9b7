/*
 * Plain mutable row model for the audio list adapters; the adapter picks a row's layout from
 * getItemType, which returns type.
 */
package unnamed;

/**
 * A row of the audio screens' lists. Type 0 is an audio stream: of the input video (no path), or
 * of an added file (path, or filePath on the mix and remove screens), with its start time and
 * volume for mixing. On the remove screen type 2 is the header row of a file (title and stream
 * count) and type 1 an ad row; groupIndex is the file the row belongs to (null on ad rows).
 */
public class AudioTrackItem implements BaseListAdapter2.ListItem {
    /**
     * Default 0 makes a new item an audio stream row.
     */
    public int type = 0;
    /**
     * Null on rows built with the no-argument constructor until setGroupIndex runs.
     */
    public Integer groupIndex = null;
    public int streamIndex = 0;
    public String codecName = null;
    public int sampleRate = 0;
    public long bitRate = 0;
    public int channelLayout = 0;
    public String extension = null;
    public String title = null;
    public int streamCount = 0;
    public String path = null;
    public String filePath = null;
    public double duration = 0;
    public double startTime = 0;
    /**
     * Default 1.0, so a stream keeps its level unless the screen changes it.
     */
    public double volume = 1.0;
    public boolean checked = false;

    public AudioTrackItem() {
    }

    /**
     * Copies the stream's index, codec, sample rate, bit rate and channel layout; path, title,
     * times and volume keep their defaults until the screen sets them.
     */
    public AudioTrackItem(int groupIndex, MediaInfo.AudioStreamInfo stream, int type) {
        this.groupIndex = groupIndex;
        this.type = type;
        this.streamIndex = stream.getIndex();
        this.codecName = stream.getCodec();
        this.sampleRate = stream.getSampleRate();
        this.bitRate = stream.getBitRate();
        this.channelLayout = stream.getChannelLayout();
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * The file group a header row removes.
     */
    public int getRows() {
        // Unboxes groupIndex, so it throws NullPointerException on an ad row or on any row whose
        // group was never set.
        return groupIndex;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    /**
     * Returns the same value as getStreamIndex.
     */
    public int getTrackIndex() {
        return streamIndex;
    }

    public String getCodecName() {
        return codecName;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public long getBitRate() {
        return bitRate;
    }

    public int getChannelLayout() {
        return channelLayout;
    }

    /**
     * Returns the extension stored by setExtension.
     */
    public String getFormat() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The stream count of a header row, not a list size.
     */
    public int getCount() {
        return streamCount;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Reads the same flag as isChecked.
     */
    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
