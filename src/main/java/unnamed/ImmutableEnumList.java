/*
 * A read-only list over an array of enum constants that answers contains and indexOf by looking up
 * the slot at the element's ordinal and comparing by identity, instead of scanning. Results are
 * correct only when each constant sits at its own ordinal, as in an enum's values() array.
 */
package unnamed;

import java.io.Serializable;

public final class ImmutableEnumList<E extends Enum<E>> extends BaseList<E> implements EnumList, Serializable {
    public final E[] constants;

    public ImmutableEnumList(E[] constants) {
        this.constants = constants;
    }

    @Override
    public int getSize() {
        return constants.length;
    }

    public boolean containsEnum(Enum<?> element) {
        E[] constants = this.constants;
        int ordinal = element.ordinal();
        return ArrayUtils.getOrNull(constants, ordinal) == element;
    }

    @Override
    public final boolean contains(Object object) {
        // instanceof is false for null and non-enum objects, so these give false here and -1 in
        // indexOf and lastIndexOf.
        if (!(object instanceof Enum)) {
            return false;
        }

        Enum<?> element = (Enum<?>) object;
        return containsEnum(element);
    }

    @Override
    public E get(int index) {
        BaseList.Companion.checkIndex(index, constants.length);
        return constants[index];
    }

    public int indexOfEnum(Enum<?> element) {
        int ordinal = element.ordinal();
        // For values() of A, B, C, indexOf(C) reads slot 2, finds C and returns 2; a constant of
        // another enum with ordinal 2 fails the identity check and gets -1.
        return ((Enum<?>) ArrayUtils.getOrNull(constants, ordinal)) == element ? ordinal : -1;
    }

    // each constant occurs once, so the last index is the first one
    public int lastIndexOfEnum(Enum<?> element) {
        return indexOfEnum(element);
    }

    @Override
    public final int indexOf(Object object) {
        if (!(object instanceof Enum)) {
            return -1;
        }

        Enum<?> element = (Enum<?>) object;
        return indexOfEnum(element);
    }

    @Override
    public final int lastIndexOf(Object object) {
        if (!(object instanceof Enum)) {
            return -1;
        }

        Enum<?> element = (Enum<?>) object;
        return lastIndexOfEnum(element);
    }
}
