/*
 * Callback pair filled by HttpClient's form post; the body String reaches T through an unchecked
 * cast.
 */
package unnamed;

/**
 * Answer of a form post made through HttpClient, delivered on the main thread: the body text on
 * HTTP success, else the status (-1 without an answer), the message and the body if any.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T body);

    public abstract void onFailure(int status, String message, T body);
}
