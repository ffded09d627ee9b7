package unnamed;

/**
 * Document kinds worked out from a file name. UNKNOWN is 0, so only a resolved kind is above 0.
 */
public final class FileType {
    public static final int UNKNOWN = 0;
    public static final int TXT = 1;
    public static final int PDF = 2;
    public static final int PPT = 3;
    public static final int XLS = 4;
    public static final int DOC = 5;
    public static final int IMAGE = 6;
    public static final int VIDEO = 7;
    public static final int AUDIO = 8;
}
