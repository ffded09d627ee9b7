/*
 * Passes a SetMultimap and a Predicate to the base class p. The results of get, entries, removeAll
 * and replaceValues are cast to Set, which relies on the wrapped multimap being a SetMultimap.
 */
package unnamed;

import com.google.common.base.Predicate;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.Set;

public final class FilteredSetMultimap extends com.google.common.collect.p
    implements SetMultimapFilter {
  public FilteredSetMultimap(SetMultimap unfiltered, Predicate predicate) {
    super(unfiltered, predicate);
  }

  @Override
  public SetMultimap a() {
    return (SetMultimap) g;
  }

  @Override
  public Set get(Object key) {
    return (Set) super.get(key);
  }

  @Override
  public Set d() {
    // Sets.filter returns a live view, so entries later added to or removed from a() show through,
    // filtered by whatever b() returns.
    return Sets.filter(a().entries(), b());
  }

  @Override
  public Set entries() {
    return (Set) super.entries();
  }

  @Override
  public Set removeAll(Object key) {
    return (Set) super.removeAll(key);
  }

  @Override
  public Set replaceValues(Object key, Iterable values) {
    return (Set) super.replaceValues(key, values);
  }

}
