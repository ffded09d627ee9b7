/*
 * Creates a new GetTopicsRequest builder on each call, for requests to the Android topics API.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;

public abstract class TopicsRequests {

    public static GetTopicsRequest.Builder newBuilder() {
        return new GetTopicsRequest.Builder();
    }
}
