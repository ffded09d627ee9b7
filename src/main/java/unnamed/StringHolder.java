/*
 * Wraps a single string in a final field set at construction.
 */
package unnamed;

public class StringHolder {
    public final String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
