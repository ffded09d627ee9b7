/*
 * Calls ErrorReporter.report only when the given value is non-null. A null value returns without
 * reporting.
 */
package unnamed;

public abstract class ObjectUtils {
    public static void reportNonNull(Object value){
        if(value == null){
            return;
        }
        ErrorReporter.report();
    }
}
