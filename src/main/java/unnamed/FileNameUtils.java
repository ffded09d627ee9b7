/*
 * Turns a path or URL string into a bare name by dropping the query, the folders and the
 * extension.
 */
package unnamed;

public abstract class FileNameUtils {

    /**
     * The last path segment of a path or URL without query and extension, e.g. "app" for
     * "https://host/dl/app.apk?x=1".
     */
    public static String getFileName(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        // With no slash, lastIndexOf gives -1 and the whole string is kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a leading-dot name whole, e.g. ".nomedia" stays ".nomedia",
        // while "a.b.c" gives "a.b".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name;
    }
}
