/*
 * AppCallback that also receives a raw List through onListReady.
 */
package unnamed;

import java.util.List;

public interface ListCallback2 extends AppCallback {
    void onListReady(List files);
}
