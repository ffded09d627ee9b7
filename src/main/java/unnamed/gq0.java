/*
 * Guava ImmutableSet over an EnumSet. fromEnumSet returns ImmutableSet.of() for size 0 and a
 * one-element set for size 1, and wraps larger sets. The wrapper delegates size, membership,
 * iteration, equality and toString to the enum set. Iteration goes through an unmodifiable
 * iterator, so removal cannot reach the backing set.
 */
package unnamed;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Collection;
import java.util.EnumSet;

public final class gq0 extends ImmutableSet
  {
    public final transient EnumSet elements;
    public transient int cachedHash;

    public gq0(EnumSet paramEnumSet)
    {
      this.elements = paramEnumSet;
    }

    public static ImmutableSet fromEnumSet(EnumSet paramEnumSet) {
      switch (paramEnumSet.size()) {
        case 0:
          return ImmutableSet.of();
        case 1:
          return ImmutableSet.of((Enum)Iterables.getOnlyElement(paramEnumSet));
      }

      return new gq0(paramEnumSet);
    }

    @Override
    public final boolean g() {
      return false;
    }

    @Override
    public final UnmodifiableIterator iterator()
    {
      return Iterators.unmodifiableIterator(this.elements.iterator());
    }

    @Override
    public final int size() {
      return this.elements.size();
    }

    @Override
    public final boolean contains(Object paramObject) {
      return this.elements.contains(paramObject);
    }

    @Override
    public final boolean containsAll(Collection paramCollection)
    {
      // Unwrapping another gq0 passes its EnumSet itself to containsAll instead of the wrapper.
      Collection localCollection = paramCollection instanceof gq0 ? ((gq0)paramCollection).elements : paramCollection;
      return this.elements.containsAll(localCollection);
    }

    @Override
    public final boolean m() {
      return true;
    }

    @Override
    public final int hashCode() {
      // Zero means not yet computed, so a set whose hash really is zero is recomputed on every
      // call. The field is transient and is rebuilt lazily.
      int i = this.cachedHash;
      return i != 0 ? i : (this.cachedHash = this.elements.hashCode());
    }

    @Override
    public final boolean equals(Object paramObject) {
      if (paramObject == this) {
        return true;
      }
      // Comparing the unwrapped EnumSet makes wrappers over equal sets equal, and any other object
      // falls to EnumSet.equals.
      Object localObject = paramObject instanceof gq0 ? ((gq0)paramObject).elements : paramObject;
      return this.elements.equals(localObject);
    }

    @Override
    public final boolean isEmpty() {
      return this.elements.isEmpty();
    }

    @Override
    public final String toString() {
      return this.elements.toString();
    }
  }
