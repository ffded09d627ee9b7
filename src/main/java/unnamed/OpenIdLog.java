package unnamed;

import android.util.Log;

/**
 * Utility class for basic Android debug logging
 */
public abstract class OpenIdLog
{
  public static boolean debugEnabled;

  public static String formatPair(final Object key, final Object value)
  {
    return String.format("%s:%s", key == null ? "" : key, value == null ? "" : value);
  }

  public static String formatMessage(final String event, final Object... params)
  {
    // Both null gives an empty string; a null event alone gives "[-] ".
    if (event == null && params == null)
      return "";

    final StringBuilder formatted = new StringBuilder();

    formatted.append(String.format("[%s] ", event == null ? "-" : event));

    if (params != null)
    {
      int index = 0;
      int end = params.length;
      // Params are taken as key/value pairs. For example, ("a",1,"b") under event "e" gives "[e]
      // a:1,b", with the odd last item appended bare.
      for (; index < params.length - 1; index += 2)
      {
        formatted.append(formatPair(params[index], params[index + 1]));

        if (index + 1 < end - 1)
          formatted.append(",");
      }

      if (index == params.length - 1)
        formatted.append(params[index]);
    }

    return formatted.toString();
  }

  /**
   * Log a debug message
   *
   * @param event The event name
   * @param params Pairs of keys and values for the event (even index = key, odd index = value)
   */
  public static void logDebug(final String event, final Object... params)
  {
    // The message is built only while debugEnabled is true.
    if (debugEnabled)
      Log.d(
        "OpenId",
        formatMessage(event, params)
      );
  }
}
