/*
 * Sets up a text load: it reports and logs a start status, attaches a new TextHolder and an empty
 * list to data, then hands callback and data to TextLoader2.
 */
package unnamed;

import java.util.ArrayList;

public class FileDataLoader {
    public final String tag = "FileDataLoadTask";
    // задача загрузки данных из файла
	public void loadText(String fileName, TextFileData data, LoadCallback loadCallback) {
        TextContent textHolder = new TextHolder();
        ArrayList list = new ArrayList<String>();

        loadCallback.onStatus("start read text");
        DebugLog.logError(tag, "start read text");

        // String concatenation turns a null fileName into the path "null".
        textHolder.setPath(""+ fileName);
        data.setContent(textHolder);
        data.setItems(list);

        new TextLoader2().load(loadCallback, data);
    }
}
