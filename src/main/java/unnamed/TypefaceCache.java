/*
 * Loads typefaces from the app assets and keeps them in a static map keyed by asset path, so each
 * path is read from assets once until init clears the map.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体缓存。
 */
public abstract class TypefaceCache {
    public static final Map fontCache = new HashMap();
    public static AssetManager assetManager = null;

    public static void init(Context context) {
        // The AssetManager comes from the first context passed in. Later calls keep it but still
        // empty the cache.
        if (assetManager == null) {
            assetManager = context.getAssets();
        }

        fontCache.clear();
    }

    public static Typeface loadTypeface(String fontPath) {
        Typeface typeface;
        if (fontCache.containsKey(fontPath)) {
            typeface = (Typeface) fontCache.get(fontPath);
            return typeface;
        } else {
            // assetManager stays null until init has run.
            typeface = Typeface.createFromAsset(assetManager, fontPath);
            fontCache.put(fontPath, typeface);
            return typeface;
        }
    }
}
