/*
 * Turns an array into a list that can grow and shrink, unlike the fixed-size view from
 * Arrays.asList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CollectionUtils {

    public static <T> List<T> listOf(T[] values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
