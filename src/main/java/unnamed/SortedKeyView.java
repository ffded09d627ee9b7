/*
 * Sorted-set view over the keys of a SortedMap that belongs to a kf6 multimap. Ordering queries
 * are answered by the map, and each range query wraps the map's range view in a new view tied to
 * the same multimap, so the range reflects later changes to the underlying map.
 */
package unnamed;

import java.util.Comparator;
import java.util.Objects;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeyView extends KeySetView implements SortedSet {
  public final kf6 multimap;

  public SortedKeyView(kf6 multimap, SortedMap map) {
    super(multimap, map);
    Objects.requireNonNull(multimap);
      this.multimap = multimap;
  }

  /**
   * Relies on the inherited map field holding the SortedMap that was passed to the constructor.
   */
  public SortedMap getSortedMap() {
    return (SortedMap) map;
  }

  @Override
  public final Comparator comparator() {
    return getSortedMap().comparator();
  }

  /**
   * Throws NoSuchElementException when the map is empty, following SortedMap.firstKey; last
   * behaves the same way.
   */
  @Override
  public final Object first() {
    return getSortedMap().firstKey();
  }

  /**
   * toElement is excluded, so keys 1, 2, 3 with toElement 3 give a view of 1 and 2.
   */
  @Override
  public SortedSet headSet(Object toElement) {
    SortedMap headMap = getSortedMap().headMap(toElement);
    return new SortedKeyView(multimap, headMap);
  }

  @Override
  public final Object last() {
    return getSortedMap().lastKey();
  }

  /**
   * fromElement is included and toElement excluded, as in SortedMap.subMap.
   */
  @Override
  public SortedSet subSet(Object fromElement, Object toElement) {
    SortedMap subMap = getSortedMap().subMap(fromElement, toElement);
    return new SortedKeyView(multimap, subMap);
  }

  @Override
  public SortedSet tailSet(Object fromElement) {
    SortedMap tailMap = getSortedMap().tailMap(fromElement);
    return new SortedKeyView(multimap, tailMap);
  }
}
