/*
 * Callback interface from a presenter back to a tool screen. Only onMediaInfoLoaded is abstract,
 * so every implementer must handle it. Every list callback has an empty default, which lets a
 * screen override just the ones its presenter sends and ignore the rest. The lists are raw List,
 * so the compiler checks no element types and a screen casts them itself, for example to MediaInfo
 * in onMediaInfoListLoaded. Because calls arrive off the UI thread, an override has to move any
 * view changes onto the UI thread itself.
 */
package unnamed;

import java.util.List;

/**
 * What a tool screen hears from its presenter (AudioMixLoader). Calls come from a background
 * thread. The list callbacks that no presenter sends do nothing.
 */
public interface ActivityListener {
    /** The probe result of a loaded file; null when it could not be read. */
    void onMediaInfoLoaded(MediaInfo info);

    /** The probe results of loadFiles, in the order asked. */
    default void onMediaInfoListLoaded(List infos) {
    }

    /** The saved output formats (Format). */
    default void onFormatsLoaded(List formats) {
    }

    default void onListLoaded(List list) {
    }

    default void onListUpdated(List list) {
    }

    default void onFilesLoaded(List list) {
    }

    default void onImageListSaved(List list) {
    }

    default void onImageListLoaded(List list) {
    }

    default void onCategoriesLoaded(List list) {
    }

    default void onImagesLoaded(List list) {
    }

    default void onOverlayItemsLoaded(List list) {
    }

    default void onSubtitleTracksLoaded(List list) {
    }

    default void onAudioTracksLoaded(List list) {
    }

    default void onFilesAdded(List list) {
    }

    default void onFilesRemoved(List list) {
    }

    default void onStreamsChanged(List list) {
    }

    default void onTracksLoaded(List list) {
    }

    default void onTracksChanged(List list) {
    }

    default void onItemsChanged(List list) {
    }

    default void onItemsLoaded(List list) {
    }

    default void onListChanged(List list) {
    }

    default void onFramesChanged(List list) {
    }

    default void onListReady(List list) {
    }

    default void onItemsUpdated(List list) {
    }

    default void onTrackListLoaded(List list) {
    }

    default void onTrackListChanged(List list) {
    }

    default void onSegmentsLoaded(List list) {
    }

    default void onFileListChanged(List list) {
    }

    default void onSubtitleListChanged(List list) {
    }

    default void onFramesLoaded(List list) {
    }

    default void onAudioDataLoaded(List list) {
    }

    default void onFilesChanged(List list) {
    }
}
