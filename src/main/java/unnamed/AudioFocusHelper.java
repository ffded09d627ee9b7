/*
 * Creates an AudioFocusRequest.Builder for the given focus gain and returns it unbuilt, so callers
 * can configure it further.
 */
package unnamed;

import android.media.AudioFocusRequest;

public abstract class AudioFocusHelper {

    public static AudioFocusRequest.Builder createFocusRequestBuilder(int focusGain) {

        AudioFocusRequest.Builder focusRequestBuilder = new AudioFocusRequest.Builder(focusGain);

        return focusRequestBuilder;
    }

}
