/*
 * Callback interface that delivers a ProgressListener and a TextCollector together.
 */
package unnamed;

public interface ResultCallback4 {
  void onResult(ProgressListener listener, TextCollector collector);
}
