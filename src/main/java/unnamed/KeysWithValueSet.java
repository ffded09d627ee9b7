/*
 * A read-only set of the keys in a map whose value equals one fixed, non-null value. Iteration
 * filters the map's entry set as it goes, and contains does one lookup, so both reflect the map's
 * current contents rather than a snapshot.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.UnmodifiableIterator;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class KeysWithValueSet extends AbstractSet {

  public final Map map;
  public final Object value;

  public KeysWithValueSet(Map map, Object value) {
    this.map = (Map) Preconditions.checkNotNull(map);
    this.value = Preconditions.checkNotNull(value);
  }

  /**
   * Static accessor that the anonymous iterator below uses to reach the fixed value.
   */
  public static Object getValue(KeysWithValueSet set) {
    return set.value;
  }

  @Override
  @SuppressWarnings("unchecked")
public UnmodifiableIterator iterator() {
    final Iterator entries = this.map.entrySet().iterator();
    return new AbstractIterator() {
      @Override
      public Object computeNext() {
        // Entries whose value differs are skipped until one matches; endOfData ends iteration once
        // the entries run out. The equals call is made on the non-null fixed value, so null map
        // values simply fail to match.
        while (entries.hasNext()) {
          Map.Entry entry = (Map.Entry) entries.next();
          if (getValue(KeysWithValueSet.this).equals(entry.getValue())) {
            return entry.getKey();
          }
        }
        return endOfData();
      }
    };
  }

  @Override
  public boolean contains(Object obj) {
    // A key absent from the map gives null from get, which the non-null value never equals, so
    // contains returns false.
    return this.value.equals(this.map.get(obj));
  }

}
