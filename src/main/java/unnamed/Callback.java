package unnamed;

/**
 * onError carries only an int type and no message; onDone takes no arguments.
 */
public interface Callback extends ResultListener {

    void onEvent(Event event);

    void onError(int type);

    void onDone();

}
