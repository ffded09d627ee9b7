/*
 * Listener with one change event taking two TextChar values, plus two string events.
 */
package unnamed;

public interface ResultCallback3 {

    void onChanged(TextChar compositeSpan, TextChar inputTextChar);

    void onLoaded(String result);

    void onLoading(String error);
}
