/*
 * Key that pairs a Class with a zzhzy id. Two keys are equal only when both parts are equal, and
 * the hash code comes from Objects.hash over the same two parts, so equal keys hash alike. The
 * byte[] constructor argument is not stored.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhzy;

import java.util.Objects;

public final class TypeIdKey {

    public final zzhzy objectId;
    public final Class type;

    public TypeIdKey(Class type, zzhzy typeId, byte[] extra) {
        this.type = type;
        this.objectId = typeId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TypeIdKey)) {
            return false;
        }
        TypeIdKey otherType = (TypeIdKey) obj;
        return otherType.type.equals(this.type) && otherType.objectId.equals(this.objectId);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.type, this.objectId);
    }

    @Override
    public final String toString() {
        zzhzy identifier = this.objectId;
        String simpleName = this.type.getSimpleName();
        String valueOf = String.valueOf(identifier);
        // Capacity is exact: 21 is the length of ", object identifier: ", so type Foo with id x
        // gives "Foo, object identifier: x".
        return new StringBuilder(simpleName.length() + 21 + valueOf.length()).append(simpleName)
                .append(", object identifier: ").append(valueOf).toString();
    }
}
