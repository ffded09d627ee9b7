/*
 * Callback that receives files with their index through onFileReady and a separate onComplete
 * signal.
 */
package unnamed;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file, int index);
    void onComplete();
}
