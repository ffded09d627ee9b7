package unnamed;

/**
 * Writes exported files to the history.
 */
public interface RecordManager {
    /**
     * One-method sink that adds an ExportRecord to the export history.
     */
    void addRecord(ExportRecord record);
}
