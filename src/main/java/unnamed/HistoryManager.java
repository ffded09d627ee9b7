/*
 * Presenter contract shared by tool screens, in which every default does nothing unless it is
 * overridden. loadFile, load and loadMediaInfo forward to loadMedia, and saveRecord,
 * addExportRecord and addHistory forward to addRecord. An implementation therefore overrides only
 * loadMedia and addRecord to serve every name. Overriding an alias breaks the forwarding for that
 * name alone.
 */
package unnamed;

import java.util.List;

/**
 * Presenter of a tool screen: loads the media it works on and records what it exported. Each
 * implementation takes the calls it handles; the rest do nothing.
 */
public interface HistoryManager {
    /** Probes one file and reports it to the screen. */
    default void loadMedia(String path) {
    }

    default void loadFile(String path) {
        loadMedia(path);
    }

    default void load(String path) {
        loadMedia(path);
    }

    default void loadMediaInfo(String path) {
        loadMedia(path);
    }

    /** Probes several files and reports them together. */
    default void loadFiles(List<String> paths) {
    }

    /** Loads the saved output formats. */
    default void loadFormats() {
    }

    /** Adds an exported file to the history. */
    default void addRecord(ExportRecord record) {
    }

    default void saveRecord(ExportRecord record) {
        addRecord(record);
    }

    default void addExportRecord(ExportRecord record) {
        addRecord(record);
    }

    default void addHistory(ExportRecord record) {
        addRecord(record);
    }

    default void clear() {
    }
}
