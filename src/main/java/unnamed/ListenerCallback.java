/*
 * Reports file list changes and media probe results. The lists are raw, so their element type is
 * unchecked.
 */
package unnamed;

import java.util.List;

/**
 * Callbacks of the MD5 change screen's file list.
 */
public interface ListenerCallback {
    void onFilesChanged(List files);

    void onMediaProbed(MediaInfo mediaInfo);

    void onFilesSelected(List files);
}
