/*
 * Adds nothing of its own: both constructors pass straight to MediaItem3.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

/**
 * An item of the online material library (the fields of MediaItem3): read from the API's JSON, or
 * an ad row made with state 1.
 */
public class MediaItem extends MediaItem3 {

    public MediaItem(int state) {
        super(state);
    }

    /**
     * MaterialLoaderImpl calls this for each element of data.materials.
     */
    public MediaItem(JSONObject obj) {
        super(obj);
    }
}
