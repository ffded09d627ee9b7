/*
 * Contract for the concatenation screen: probe a list of files and store one history record.
 */
package unnamed;

import java.util.List;

public interface ConcatenationPresenter {
    void loadMediaInfos(List<String> paths);

    void saveRecord(HistoryRecord record);
}
