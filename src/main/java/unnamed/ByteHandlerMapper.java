package unnamed;

import com.google.android.gms.internal.ads.zzgsa;

/**
 * A function that passes a byte array to a {@link ByteHandler} and returns null.
 */
public final class ByteHandlerMapper implements zzgsa {
  public final ByteHandler handler;

  public ByteHandlerMapper(ByteHandler byteHandler) {
    this.handler = byteHandler;
  }

  @Override
  public final /*Nullable*/ Object apply(Object readonlyBytes) {
    // The input must be a byte array. The result is always null.
    handler.handle((byte[]) readonlyBytes);
    return null;
  }
}
