/*
 * Two separate requests: load asks for one type's materials; onDownloaded sends a set of material
 * ids.
 */
package unnamed;

import java.util.Set;

/**
 * Loads the online materials of a type, and reports which ones the user downloaded.
 */
public interface MaterialLoader {
    void load(int type);

    void onDownloaded(Set<String> ids);
}
