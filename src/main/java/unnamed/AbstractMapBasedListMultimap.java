/*
 * Makes a map-backed multimap keep each key's values as lists. It treats every collection it hands
 * out as a List, both when making it read-only and when wrapping it for a key.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgwh;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AbstractMapBasedListMultimap extends AbstractMapBasedMultimap implements zzgwh {
   public AbstractMapBasedListMultimap(Map map) {
      super(map);
   }

   @Override
   public final Collection makeUnmodifiable(Collection collection) {
      // This is an unchecked cast, so passing a collection that is not a List throws
      // ClassCastException.
      return Collections.unmodifiableList((List)collection);
   }

   @Override
   public final Collection wrapCollection(Object key, Collection collection) {
      return this.wrapList(key, (List)collection, null);
   }
}
