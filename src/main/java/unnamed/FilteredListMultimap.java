/*
 * Narrows a filtered multimap's return types to their List forms. Each override calls the
 * superclass and casts the result, so all filtering stays in AbstractFilteredMultimap.
 */
package unnamed;

import com.google.common.base.Predicate;
import com.google.common.collect.ListMultimap;

import java.util.List;

public final class FilteredListMultimap extends AbstractFilteredMultimap implements ListMultimap {
   public FilteredListMultimap(ListMultimap unfiltered, Predicate predicate) {
      super(unfiltered, predicate);
   }

   @Override
   public ListMultimap unfiltered() {
      return (ListMultimap)super.unfiltered();
   }

   @Override
   public List get(Object key) {
      // The cast assumes the superclass returns a List for a ListMultimap source; any other
      // collection would throw ClassCastException.
      return (List)super.get(key);
   }

   @Override
   public List removeAll(Object key) {
      return (List)super.removeAll(key);
   }

   @Override
   public List replaceValues(Object key, Iterable values) {
      return (List)super.replaceValues(key, values);
   }
}
