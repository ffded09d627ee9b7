/*
 * Adapts a scan callback to a receiver of a file list: when a scan completes, its results go
 * unchanged to setItems.
 */
package unnamed;

import java.io.File;
import java.util.List;

/**
 * Receives the files a FileScanner scan found.
 */
public interface ArrayItemsCallback extends FileScanner.ScanCallback {
    void setItems(List<File> files);

    @Override
    default void onScanComplete(List<File> results) {
        setItems(results);
    }
}
