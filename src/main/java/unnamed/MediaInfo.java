/*
 * Turns ffprobe's JSON for one file into a MediaInfo holding its duration, a list of video streams
 * and a list of audio streams, each stream a small public-field holder. parse reads
 * format.duration, walks the streams by codec_type, and calls rate and rotation to derive a video
 * stream's frame rate and rotation. The getters hand back the stored lists, while getStreams
 * builds a fresh list that merges both.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a probe found in one media file: its length in seconds and its video and audio streams.
 */
public class MediaInfo {
    public String path = null;
    /**
     * Stays 0 when the probe output has no format duration.
     */
    public double duration = 0;
    public List<VideoStream> videoStreams = new ArrayList<>();
    public List<AudioStreamInfo> audioStreams = new ArrayList<>();

    public MediaInfo() {
    }

    /**
     * The stream lists are shared with other, not copied, so a stream added to either MediaInfo
     * shows in both.
     */
    public MediaInfo(MediaInfo other) {
        this.path = other.path;
        this.duration = other.duration;
        this.videoStreams = other.videoStreams;
        this.audioStreams = other.audioStreams;
    }

    /**
     * Reads ffprobe's JSON (-show_format -show_streams); null when there is none. Width and height
     * are the displayed ones, so a stream turned by 90 or 270 degrees has them swapped.
     */
    public static MediaInfo parse(String path, String probeJson) {
        if (probeJson == null) {
            return null;
        }
        // Numeric fields read with getIntValue or getLongValue come back as 0 when absent, so a
        // stream without bit_rate ends up with bitRate 0.
        JSONObject root = JSON.parseObject(probeJson);
        MediaInfo info = new MediaInfo();
        info.path = path;
        JSONObject format = root.getJSONObject("format");
        if (format != null && format.getString("duration") != null) {
            info.duration = format.getDoubleValue("duration");
        }
        JSONArray streams = root.getJSONArray("streams");
        // Streams of any other codec_type, such as subtitles or data, are skipped.
        for (int i = 0; streams != null && i < streams.size(); i++) {
            JSONObject s = streams.getJSONObject(i);
            String type = s.getString("codec_type");
            if ("video".equals(type)) {
                JSONObject disposition = s.getJSONObject("disposition");
                // Cover pictures are not video.
                if (disposition != null && disposition.getIntValue("attached_pic") == 1) {
                    continue;
                }
                VideoStream v = new VideoStream();
                v.index = s.getIntValue("index");
                v.codec = s.getString("codec_name");
                v.width = s.getIntValue("width");
                v.height = s.getIntValue("height");
                v.bitRate = s.getLongValue("bit_rate");
                // avg_frame_rate is a fraction string; for example 30000/1001 gives about 29.97.
                v.frameRate = rate(s.getString("avg_frame_rate"));
                v.rotation = rotation(s);
                // Example: a 1920x1080 stream with rotation 90 is stored as 1080 wide and 1920
                // high, while 180 keeps the sizes as they are.
                if (v.rotation % 180 != 0) {
                    int w = v.width;
                    v.width = v.height;
                    v.height = w;
                }
                info.videoStreams.add(v);
            } else if ("audio".equals(type)) {
                AudioStreamInfo a = new AudioStreamInfo();
                a.index = s.getIntValue("index");
                a.codec = s.getString("codec_name");
                a.bitRate = s.getLongValue("bit_rate");
                a.sampleRate = s.getIntValue("sample_rate");
                // ffprobe's channel count is stored here, for example 2 for a stereo stream.
                a.channelLayout = s.getIntValue("channels");
                info.audioStreams.add(a);
            }
        }
        return info;
    }

    /**
     * Splits on a slash: 25/1 gives 25, a bare 25 gives 25, a zero denominator gives 0, and
     * unparseable text gives 0.
     */
    private static double rate(String r) {
        if (r == null) return 0;
        String[] p = r.split("/");
        try {
            double n = Double.parseDouble(p[0]);
            double d = p.length > 1 ? Double.parseDouble(p[1]) : 1;
            return d == 0 ? 0 : n / d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Side data is checked before the rotate tag, and the first value found is folded into 0 to
     * 359, so -90 becomes 270 and 450 becomes 90; with neither present the result is 0.
     */
    private static int rotation(JSONObject s) {
        JSONArray side = s.getJSONArray("side_data_list");
        for (int i = 0; side != null && i < side.size(); i++) {
            JSONObject d = side.getJSONObject(i);
            if (d.containsKey("rotation")) {
                return ((d.getIntValue("rotation") % 360) + 360) % 360;
            }
        }
        JSONObject tags = s.getJSONObject("tags");
        if (tags != null && tags.getString("rotate") != null) {
            return ((tags.getIntValue("rotate") % 360) + 360) % 360;
        }
        return 0;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public double getDuration() {
        return duration;
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }

    /**
     * Every stream: the video streams first, then the audio streams.
     */
    public List getStreams() {
        // Returns a new list on each call, so changing it leaves the stored lists alone; the raw
        // type lets both stream classes share one list.
        List streams = new ArrayList(videoStreams);
        streams.addAll(audioStreams);
        return streams;
    }

    /**
     * Holds AudioStreamInfo items; callers read them as AudioStream or AudioStreamInfo.
     */
    public List getAudioStreams() {
        // Returns the stored list itself, so changes to it change this MediaInfo.
        return audioStreams;
    }

    /**
     * When built by parse, width and height already reflect the rotation swap and rotation lies in
     * 0 to 359.
     */
    public static class VideoStream {
        public int index;
        public String codec;
        public int width;
        public int height;
        public long bitRate;
        public double frameRate;
        public int rotation;

        public int getIndex() {
            return index;
        }

        public String getCodec() {
            return codec;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getBitRate() {
            return bitRate;
        }

        public double getFrameRate() {
            return frameRate;
        }
    }

    public static class AudioStream {
        public int index;

        public int getIndex() {
            return index;
        }
    }

    /**
     * Extends AudioStream so code that works with the base type still gets the index.
     */
    public static class AudioStreamInfo extends AudioStream {
        public String codec;
        public long bitRate;
        public int sampleRate;
        /** Number of channels. */
        public int channelLayout;

        public String getCodec() {
            return codec;
        }

        public long getBitRate() {
            return bitRate;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelLayout() {
            return channelLayout;
        }
    }
}
