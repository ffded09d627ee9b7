/*
 * Sorts a file by kind; FileItem sets it from the file's extension.
 */
package unnamed;

/**
 * Where a picked or listed file belongs: image, video, audio, or any other file.
 */
public enum FileSource {
    IMAGE,
    VIDEO,
    AUDIO,
    FILE
}
