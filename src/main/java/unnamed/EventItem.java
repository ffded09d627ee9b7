/*
 * Wraps one subtitle event as a list row that always reports the event item type to the adapter.
 */
package unnamed;

import com.garrolix.videokit.activity.SubtitleAdapter;
import com.garrolix.videokit.ass.Event;

/**
 * A row of the subtitle screen's list, holding one ASS dialogue event.
 */
public class EventItem implements ListItem {
    public Event event = null;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    public int getItemType() {
        // The type is fixed and does not depend on the event, which may be null.
        return SubtitleAdapter.ITEM_TYPE_EVENT;
    }
}
