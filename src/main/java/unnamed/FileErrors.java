package unnamed;

import java.io.FileNotFoundException;

public final class FileErrors
{
    // Throws a FileNotFoundException whose message is msg followed by data
    public static void throwFileNotFound(String msg, Object data) throws FileNotFoundException {
        // A null data appends the text "null"; a null msg throws NullPointerException.
        throw new FileNotFoundException(new StringBuilder(msg).append(data).toString());
    }
}
