/*
 * Builds a multi-line description: the file name, then for an existing file its size in bytes, and
 * when FfmpegExecutor returns media info, the formatted duration and one line per video and audio
 * stream.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The details shown for a file of the history: name, size, length and streams.
 */
public class TextLoader {
    public static String load(Context context, String path) {
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        sb.append(file.getName()).append('\n');
        // A missing file yields only its name and a newline, and it is never probed.
        if (!file.exists()) {
            return sb.toString();
        }
        sb.append(file.length()).append(" bytes\n");
        MediaInfo info = FfmpegExecutor.getMediaInfo(path);
        if (info != null) {
            sb.append(DurationFormatter.format(info.getDuration())).append('\n');
            for (MediaInfo.VideoStream v : info.getVideoStreams()) {
                // The bit rate goes through integer division by 1000, e.g. 2499999 prints as
                // 2499kbps; the frame rate shows two decimals.
                sb.append(StringUtils.format("#%d %s %dx%d %.2ffps %dkbps\n", v.getIndex(), v.getCodec(), v.getWidth(), v.getHeight(), v.getFrameRate(), v.getBitRate() / 1000));
            }
            for (Object o : info.getAudioStreams()) {
                // Audio streams come back as plain objects, so each is cast; any other element
                // type throws ClassCastException.
                MediaInfo.AudioStreamInfo a = (MediaInfo.AudioStreamInfo) o;
                sb.append(StringUtils.format("#%d %s %dHz %dch %dkbps\n", a.getIndex(), a.getCodec(), a.getSampleRate(), a.getChannelLayout(), a.getBitRate() / 1000));
            }
        }
        return sb.toString();
    }
}
