/*
 * Listener extending BaseListener that receives a list of items through setItems.
 */
package unnamed;

import java.util.List;

public interface ItemsCallback extends BaseListener {

    void setItems(List list);

}
