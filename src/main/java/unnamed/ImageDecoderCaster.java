/*
 * Casts an object to ImageDecoder.OnHeaderDecodedListener; other types throw ClassCastException.
 */
package unnamed;

import android.graphics.ImageDecoder;

public abstract class ImageDecoderCaster {

	public static ImageDecoder.OnHeaderDecodedListener cast(Object obj) {
		return (ImageDecoder.OnHeaderDecodedListener) obj;
	}
}
