/*
 * Declares one call that hands a SendRequest to a scheduler together with a
 * TransportScheduleCallback.
 */
package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.SendRequest;

public interface RequestScheduler {
    void send(SendRequest sendRequest, TransportScheduleCallback transportScheduleCallback);
}
