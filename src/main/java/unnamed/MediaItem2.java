/*
 * Plain holder that pairs a file path with its duration and a list of stream indexes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A file of the audio-remove screen and the indexes of the streams it keeps.
 */
public class MediaItem2 {
    public String path;
    /**
     * Stays 0 until setDuration is called.
     */
    public double duration = 0;
    public List<Integer> streamIndexes = new ArrayList<>();

    public MediaItem2(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list itself, so callers add or remove indexes on it directly.
     */
    public List<Integer> getStreamIndexes() {
        return streamIndexes;
    }
}
