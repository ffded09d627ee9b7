/*
 * Collects resource id constants under short names. Three of them are literal integers; the rest
 * read their values from the app's generated R class, so only those follow R. Despite the class
 * name, three of the R-based constants come from R.menu, not R.string.
 */
package unnamed;

import com.garrolix.videokit.android.R;

public abstract class StringIds {
    /**
     * These three literals are not tied to R and keep their values whatever R holds.
     */
    public static final int appLabel = 2131689476;

    public static final int appName = 2131689473;

    public static final int appVersion = 2131689475;

    public static final int alreadyFirst = R.string.alreadyFirst;
    public static final int alreadyLast = R.string.alreadyLast;
    public static final int buttonClose = R.string.buttonClose;
    public static final int buttonContinue = R.string.buttonContinue;
    public static final int buttonExit = R.string.buttonExit;
    public static final int buttonOk = R.string.buttonOk;
    public static final int cancel = R.string.cancel;
    public static final int compressRatio = R.string.compressRatio;
    public static final int compressResultFormat = R.string.compressResultFormat;
    public static final int compressSuccess = R.string.compressSuccess;
    public static final int concatSuccess = R.string.concatSuccess;
    public static final int errorTitle = R.string.errorTitle;
    public static final int failureTitle = R.string.failureTitle;
    /**
     * fila_toolbar, menu_crop_image and menu_pick_file are menu ids, so they belong where a menu
     * resource is expected, not where a string is.
     */
    public static final int fila_toolbar = R.menu.fila_toolbar;
    public static final int fileNotFound = R.string.fileNotFound;
    public static final int invalidSize = R.string.invalidSize;
    public static final int maxFilesFormat = R.string.maxFilesFormat;
    public static final int mediaInfoError = R.string.mediaInfoError;
    public static final int menu_crop_image = R.menu.menu_crop_image;
    public static final int menu_pick_file = R.menu.menu_pick_file;
    public static final int minFilesFormat = R.string.minFilesFormat;
    public static final int processFailed = R.string.processFailed;
    public static final int progressFormat = R.string.progressFormat;
    public static final int selectUnit = R.string.selectUnit;
    public static final int videoCompress = R.string.videoCompress;
    public static final int videoConcatenation = R.string.videoConcatenation;
    public static final int vip = R.string.vip;
    public static final int vipMaxFilesFormat = R.string.vipMaxFilesFormat;
}
