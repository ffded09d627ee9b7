package unnamed;

import com.google.android.gms.internal.play_billing.zzei;

/** Utilities to escape strings. */
public abstract class ByteEscaper {

  /** Escape some bytes, suitable for putting within a text format message. */
  public static String escapeBytes(zzei bytes) {
    // Input length is a lower bound, since escapes lengthen the output.
    final StringBuilder builder = new StringBuilder(bytes.zzd());
    for (int i = 0; i < bytes.zzd(); i++) {
      byte b = bytes.zza(i);
      switch (b) {
          // Java does not recognize \a or \v, apparently.
        case 0x07:
          builder.append("\\a");
          break;
        case '\b':
          builder.append("\\b");
          break;
        case '\t':
          builder.append("\\t");
          break;
        case '\n':
          builder.append("\\n");
          break;
        case 0x0b:
          builder.append("\\v");
          break;
        case '\f':
          builder.append("\\f");
          break;
        case '\r':
          builder.append("\\r");
          break;
        case '\"':
          builder.append("\\\"");
          break;
        case '\'':
          builder.append("\\'");
          break;
        case '\\':
          builder.append("\\\\");
          break;
        default:
          // Printable ASCII is copied as is. Quotes and backslash were escaped above.
          if (b >= 0x20 && b <= 0x7e) {
            builder.append((char) b);
          } else {
              builder.append('\\');
              // Three octal digits of the byte's low 8 bits. For example, 0xFF (-1) becomes \377.
              builder.append((char) ('0' + ((b >>> 6) & 3)));
              builder.append((char) ('0' + ((b >>> 3) & 7)));
              builder.append((char) ('0' + (b & 7)));
          }
          break;
      }
    }
    return builder.toString();
  }
}
