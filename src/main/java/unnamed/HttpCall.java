/*
 * Contract for an HTTP call that runs synchronously or via a callback and can be canceled.
 */
package unnamed;

public interface HttpCall extends Cloneable {
  
  void enqueue(Callback body);
  
  void cancel();
  
  DataSource execute();


  boolean isCanceled();
}
