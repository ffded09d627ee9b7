package unnamed;

import java.io.IOException;

/**
 * Receives the outcome of a call.
 */
public interface ResponseCallback {
      /**
       * May throw IOException while reading the data.
       */
      void onResponse(HttpCall call, DataSource data) throws IOException;


  /**
   * Receives the I/O error that ended the call.
   */
  void onFailure(HttpCall call, IOException e);
}
