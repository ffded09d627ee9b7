/*
 * Reads and writes values at raw offsets in an object. Doubles and floats go through getLong,
 * getInt, putLong and putInt on this.a as long or int bits, converted with the Double and Float
 * bit methods. Booleans and bytes are delegated to one of two eq6 helpers, picked by eq6.h.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends vp6 {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double a(Object target, long offset) {
        // Reinterprets the stored long bits as a double; e stores them back with doubleToLongBits,
        // which collapses every NaN to one form.
        return Double.longBitsToDouble(this.a.getLong(target, offset));
    }

    @Override
    public final float b(Object target, long offset) {
        return Float.intBitsToFloat(this.a.getInt(target, offset));
    }

    @Override
    public final void c(Object target, long offset, boolean value) {
        if (eq6.h) {
            eq6.n(target, offset, value);
        } else {
            eq6.o(target, offset, value);
        }
    }

    @Override
    public final void d(Object target, long offset, byte value) {
        if (eq6.h) {
            eq6.p(target, offset, value);
        } else {
            eq6.q(target, offset, value);
        }
    }

    @Override
    public final void e(Object target, long offset, double value) {
        this.a.putLong(target, offset, Double.doubleToLongBits(value));
    }

    @Override
    public final void f(Object target, long offset, float value) {
        this.a.putInt(target, offset, Float.floatToIntBits(value));
    }

    @Override
    public final boolean g(Object target, long offset) {
        if (eq6.h) {
            return eq6.y(target, offset);
        }
        return eq6.z(target, offset);
    }
}
