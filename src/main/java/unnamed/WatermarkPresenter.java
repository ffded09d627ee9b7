/*
 * setVideoPath should come before load, because load probes that path.
 */
package unnamed;

public interface WatermarkPresenter {
    void setVideoPath(String videoPath);

    /**
     * Probes the video and reads the saved templates, off the UI thread.
     */
    void load();

    void saveRecord(ExportRecord record);
}
