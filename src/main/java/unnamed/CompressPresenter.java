/*
 * Contract for the compress screen: probe one file and store one history record.
 */
package unnamed;

public interface CompressPresenter {
    void loadMediaInfo(String path);

    void saveRecord(HistoryRecord record);
}
