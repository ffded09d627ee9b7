/*
 * Maps the ProtoWriter interface onto a zzep output, turning each typed field call into zzep calls
 * that take a field number with a wire type or a value. Each zzep keeps one WireWriter in its a
 * field: the constructor stores itself there and getInstance reuses it, so nested groups go back
 * through the same writer. Scalar methods convert the value first (zigzag for sint types, raw bits
 * for float and double) and forward it. List methods either tag every element or, when packed,
 * write one wire-type-2 tag, a byte count from a sizing pass, then the bare elements.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzei;
import com.google.android.gms.internal.play_billing.zzep;
import com.google.android.gms.internal.play_billing.zzfo;
import com.google.android.gms.internal.play_billing.zzfx;
import com.google.android.gms.internal.play_billing.zzgl;

import java.nio.charset.Charset;
import java.util.List;

public final class WireWriter implements ProtoWriter {
    /**
     * Every method writes through this output, and the constructor points its a field back at this
     * instance.
     */
    public final zzep writer;

    /**
     * Storing this on output lets later getInstance calls for the same output reuse this writer
     * instead of building another.
     */
    public WireWriter(zzep output) {
        // Touches zzfo so that its static state is initialized
        Charset charset = zzfo.a;
        this.writer = output;
        output.a = this;
    }

    /**
     * Only the first call for a given output constructs; after that, the writer stored on it is
     * returned, so one output always maps to one writer.
     */
    public static WireWriter getInstance(zzep output) {
        WireWriter existing = output.a;
        if (existing != null) {
            return existing;
        }
        return new WireWriter(output);
    }

    @Override
    public final void writeGroup(int fieldNumber, Object value, Schema schema) {
        zzgl message = (zzgl) value;
        zzep out = this.writer;
        out.zzt(fieldNumber, 3);
        schema.writeTo(message, out.a);
        out.zzt(fieldNumber, 4);
    }

    @Override
    public final void writeStartGroup(int fieldNumber) {
        // Opens a group without writing a body; the caller writes the fields and then must call
        // writeEndGroup with the same field number.
        writer.zzt(fieldNumber, 3);
    }

    @Override
    public final void writeUInt32(int fieldNumber, int value) {
        // The value is passed on unchanged, with no zigzag step; compare writeSInt32.
        writer.zzu(fieldNumber, value);
    }

    @Override
    public final void writeFixed32List(int fieldNumber, List list, boolean packed) {
        boolean isIntList = list instanceof IntList;
        int index = 0;
        if (isIntList) {
            IntList ints = (IntList) list;
            if (packed) {
                zzep out = this.writer;
                // Packed form is one tag with wire type 2, then the byte count, then the elements
                // with no tags. The count must be known before any element is written, hence the
                // separate sizing loop; the list must not change between the two passes.
                out.zzt(fieldNumber, 2);
                int dataSize = 0;
                for (int j = 0; j < ints.size(); j++) {
                    ints.getInt(j);
                    // Every fixed32 element takes exactly 4 bytes whatever its value, so three
                    // elements give a count of 12.
                    dataSize += 4;
                }
                out.zzv(dataSize);
                for (; index < ints.size(); index++) {
                    out.zzh(ints.getInt(index));
                }
            } else {
                // Unpacked form repeats the field number with every element, the same zzg call
                // writeFixed32 makes.
                for (; index < ints.size(); index++) {
                    this.writer.zzg(fieldNumber, ints.getInt(index));
                }
            }
        } else if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                ((Integer) list.get(j)).getClass();
                dataSize += 4;
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzh((Integer) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzg(fieldNumber, (Integer) list.get(index));
            }
        }
    }

    @Override
    public final void writeInt32List(int fieldNumber, List list, boolean packed) {
        boolean isIntList = list instanceof IntList;
        int index = 0;
        if (isIntList) {
            IntList ints = (IntList) list;
            if (packed) {
                zzep out = this.writer;
                out.zzt(fieldNumber, 2);
                int dataSize = 0;
                for (int j = 0; j < ints.size(); j++) {
                    // Sizing and writing must stay paired: zzD here with zzl below, the same pair
                    // writeEnumList uses, while the uint32 list pairs zzC with zzv.
                    dataSize += zzep.zzD(ints.getInt(j));
                }
                out.zzv(dataSize);
                for (; index < ints.size(); index++) {
                    out.zzl(ints.getInt(index));
                }
            } else {
                for (; index < ints.size(); index++) {
                    // Unpacked elements go through zzk, the same call writeInt32 makes.
                    this.writer.zzk(fieldNumber, ints.getInt(index));
                }
            }
        } else if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                dataSize += zzep.zzD(((Integer) list.get(j)).intValue());
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzl((Integer) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzk(fieldNumber, (Integer) list.get(index));
            }
        }
    }

    @Override
    public final void writeMessage(int fieldNumber, Object value, Schema schema) {
        zzgl message = (zzgl) value;
        writer.d(fieldNumber, message, schema);
    }

    @Override
    public final void writeFloat(int fieldNumber, float value) {
        writer.zzg(fieldNumber, Float.floatToRawIntBits(value));
    }

    @Override
    public final void writeInt64List(int fieldNumber, List list, boolean packed) {
        if (list instanceof LongList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        // Lists other than LongList must hold Long elements: zzD sizes each one and zzx writes it
        // when packed, while zzw writes each one with the field number when not.
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                dataSize += zzep.zzD((Long) list.get(j));
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzx((Long) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzw(fieldNumber, (Long) list.get(index));
            }
        }
    }

    @Override
    public final void writeStringList(int fieldNumber, List list) {
        boolean isLazyList = list instanceof zzfx;
        int index = 0;
        // A lazy list may hold each element as a String or as encoded bytes. Each element is read
        // by index through get, and each form it comes back in goes to its own writer.
        if (isLazyList) {
            zzfx lazyList = (zzfx) list;
            for (; index < list.size(); index++) {
                Object raw = list.get(index);
                boolean isString = raw instanceof String;
                zzep out = this.writer;
                if (isString) {
                    out.zzr(fieldNumber, (String) raw);
                } else {
                    out.zze(fieldNumber, (zzei) raw);
                }
            }
        } else {
            // A plain list must hold only String elements; anything else fails the cast.
            for (; index < list.size(); index++) {
                this.writer.zzr(fieldNumber, (String) list.get(index));
            }
        }
    }

    @Override
    public final void writeInt64(int fieldNumber, long value) {
        // Uses the same zzw call as writeUInt64, so int64 and uint64 produce identical bytes for
        // the same long.
        writer.zzw(fieldNumber, value);
    }

    @Override
    public final void writeFixed64List(int fieldNumber, List list, boolean packed) {
        if (list instanceof LongList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                ((Long) list.get(j)).getClass();
                // Every element takes 8 bytes, so two longs give a count of 16.
                dataSize += 8;
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzj((Long) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                // Unpacked elements use zzi, the same call writeFixed64 and writeSFixed64 make.
                this.writer.zzi(fieldNumber, (Long) list.get(index));
            }
        }
    }

    @Override
    public final void writeDouble(int fieldNumber, double value) {
        // Doubles are written as fixed64 raw bits: 1.0 becomes 0x3FF0000000000000, and NaN
        // payloads are kept.
        writer.zzi(fieldNumber, Double.doubleToRawLongBits(value));
    }

    @Override
    public final void writeSFixed32List(int fieldNumber, List list, boolean packed) {
        boolean isIntList = list instanceof IntList;
        int index = 0;
        if (isIntList) {
            IntList ints = (IntList) list;
            if (packed) {
                zzep out = this.writer;
                out.zzt(fieldNumber, 2);
                int dataSize = 0;
                for (int j = 0; j < ints.size(); j++) {
                    ints.getInt(j);
                    // 4 bytes per element, so five values give a count of 20.
                    dataSize += 4;
                }
                out.zzv(dataSize);
                for (; index < ints.size(); index++) {
                    out.zzh(ints.getInt(index));
                }
            } else {
                for (; index < ints.size(); index++) {
                    this.writer.zzg(fieldNumber, ints.getInt(index));
                }
            }
        } else if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                ((Integer) list.get(j)).getClass();
                dataSize += 4;
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzh((Integer) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzg(fieldNumber, (Integer) list.get(index));
            }
        }
    }

    @Override
    public final void writeFixed32(int fieldNumber, int value) {
        // The same zzg call writeSFixed32 makes, and the last step of writeFloat.
        writer.zzg(fieldNumber, value);
    }

    @Override
    public final void writeSInt32List(int fieldNumber, List list, boolean packed) {
        boolean isIntList = list instanceof IntList;
        int index = 0;
        if (isIntList) {
            IntList ints = (IntList) list;
            if (packed) {
                zzep out = this.writer;
                out.zzt(fieldNumber, 2);
                int dataSize = 0;
                for (int j = 0; j < ints.size(); j++) {
                    int value = ints.getInt(j);
                    // The expression parses as (value >> 31) ^ (value + value), since + binds
                    // tighter than >> and both bind tighter than ^. It maps 0, -1, 1, -2 to 0, 1,
                    // 2, 3: for -1, -1 ^ -2 = 1. Overflow in value + value does no harm:
                    // Integer.MIN_VALUE gives 0 there and -1 overall, the largest unsigned 32-bit
                    // value.
                    dataSize += zzep.zzC(value >> 31 ^ value + value);
                }
                out.zzv(dataSize);
                for (; index < ints.size(); index++) {
                    int value = ints.getInt(index);
                    // The same transform must be applied here as in the sizing loop, or the count
                    // written before the elements would not match them.
                    out.zzv(value >> 31 ^ value + value);
                }
            } else {
                for (; index < ints.size(); index++) {
                    zzep out = this.writer;
                    int value = ints.getInt(index);
                    // Unpacked elements get the same transform, then zzu with the field number, as
                    // writeSInt32 does.
                    out.zzu(fieldNumber, value >> 31 ^ value + value);
                }
            }
        } else if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                int intValue = (Integer) list.get(j);
                dataSize += zzep.zzC(intValue >> 31 ^ intValue + intValue);
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                int intValue = (Integer) list.get(index);
                out.zzv(intValue >> 31 ^ intValue + intValue);
            }
        } else {
            for (; index < list.size(); index++) {
                zzep out = this.writer;
                int intValue = (Integer) list.get(index);
                out.zzu(fieldNumber, intValue >> 31 ^ intValue + intValue);
            }
        }
    }

    @Override
    public final void writeSInt64List(int fieldNumber, List list, boolean packed) {
        if (list instanceof LongList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                long longValue = (Long) list.get(j);
                // 64-bit zigzag shifts by 63: -3 gives (-1) ^ (-6) = 5 and 3 gives 6, while
                // Long.MIN_VALUE gives -1, all bits set.
                dataSize += zzep.zzD(longValue >> 63 ^ longValue + longValue);
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                long longValue = (Long) list.get(index);
                out.zzx(longValue >> 63 ^ longValue + longValue);
            }
        } else {
            for (; index < list.size(); index++) {
                zzep out = this.writer;
                long longValue = (Long) list.get(index);
                out.zzw(fieldNumber, longValue >> 63 ^ longValue + longValue);
            }
        }
    }

    @Override
    public final void writeBytesList(int fieldNumber, List list) {
        for (int index = 0; index < list.size(); index++) {
            writer.zze(fieldNumber, (zzei) list.get(index));
        }
    }

    @Override
    public final void writeBool(int fieldNumber, boolean value) {
        writer.zzd(fieldNumber, value);
    }

    @Override
    public final void writeUInt64(int fieldNumber, long value) {
        // Uses the same zzw call as writeInt64, so the same long gives the same bytes either way.
        writer.zzw(fieldNumber, value);
    }

    @Override
    public final void writeBoolList(int fieldNumber, List list, boolean packed) {
        if (list instanceof BooleanList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                ((Boolean) list.get(j)).getClass();
                // One byte per element, so five booleans give a count of 5.
                dataSize++;
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                // Packed booleans are written as a single byte, 1 for true and 0 for false.
                out.zzb(((Boolean) list.get(index)).booleanValue() ? (byte) 1 : (byte) 0);
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzd(fieldNumber, (Boolean) list.get(index));
            }
        }
    }

    @Override
    public final void writeSInt64(int fieldNumber, long value) {
        writer.zzw(fieldNumber, value >> 63 ^ value + value);
    }

    @Override
    public final void writeUInt64List(int fieldNumber, List list, boolean packed) {
        if (list instanceof LongList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                // uint64 and int64 lists take identical paths (zzD to size, zzx or zzw to write),
                // so the same longs give the same bytes.
                dataSize += zzep.zzD((Long) list.get(j));
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzx((Long) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzw(fieldNumber, (Long) list.get(index));
            }
        }
    }

    @Override
    public final void writeSInt32(int fieldNumber, int value) {
        writer.zzu(fieldNumber, value >> 31 ^ value + value);
    }

    @Override
    public final void writeUInt32List(int fieldNumber, List list, boolean packed) {
        boolean isIntList = list instanceof IntList;
        int index = 0;
        if (isIntList) {
            IntList ints = (IntList) list;
            if (packed) {
                zzep out = this.writer;
                out.zzt(fieldNumber, 2);
                int dataSize = 0;
                for (int j = 0; j < ints.size(); j++) {
                    // uint32 sizes with zzC and writes with zzv, the same pair the sint32 list
                    // uses after its zigzag step.
                    dataSize += zzep.zzC(ints.getInt(j));
                }
                out.zzv(dataSize);
                for (; index < ints.size(); index++) {
                    out.zzv(ints.getInt(index));
                }
            } else {
                for (; index < ints.size(); index++) {
                    this.writer.zzu(fieldNumber, ints.getInt(index));
                }
            }
        } else if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                dataSize += zzep.zzC((Integer) list.get(j));
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzv((Integer) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzu(fieldNumber, (Integer) list.get(index));
            }
        }
    }

    @Override
    public final void writeFixed64(int fieldNumber, long value) {
        writer.zzi(fieldNumber, value);
    }

    @Override
    public final void writeMessageSetItem(int fieldNumber, Object value) {
        boolean isBytes = value instanceof zzei;
        zzep out = this.writer;
        if (isBytes) {
            out.zzq(fieldNumber, (zzei) value);
            return;
        }
        out.zzp(fieldNumber, (zzgl) value);
    }

    @Override
    public final void writeDoubleList(int fieldNumber, List list, boolean packed) {
        if (list instanceof DoubleList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                ((Double) list.get(j)).getClass();
                // 8 bytes per element, so four doubles give a count of 32.
                dataSize += 8;
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzj(Double.doubleToRawLongBits((Double) list.get(index)));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzi(fieldNumber, Double.doubleToRawLongBits((Double) list.get(index)));
            }
        }
    }

    @Override
    public final void writeSFixed64(int fieldNumber, long value) {
        writer.zzi(fieldNumber, value);
    }

    @Override
    public final void writeString(int fieldNumber, String value) {
        // Writes one tagged string through zzr, the call the string list makes for each String
        // element.
        writer.zzr(fieldNumber, value);
    }

    @Override
    public final void writeBytes(int fieldNumber, zzei value) {
        writer.zze(fieldNumber, value);
    }

    @Override
    public final void writeEnumList(int fieldNumber, List list, boolean packed) {
        boolean isIntList = list instanceof IntList;
        int index = 0;
        if (isIntList) {
            IntList ints = (IntList) list;
            if (packed) {
                zzep out = this.writer;
                out.zzt(fieldNumber, 2);
                int dataSize = 0;
                for (int j = 0; j < ints.size(); j++) {
                    dataSize += zzep.zzD(ints.getInt(j));
                }
                out.zzv(dataSize);
                for (; index < ints.size(); index++) {
                    out.zzl(ints.getInt(index));
                }
            } else {
                for (; index < ints.size(); index++) {
                    this.writer.zzk(fieldNumber, ints.getInt(index));
                }
            }
        } else if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                dataSize += zzep.zzD(((Integer) list.get(j)).intValue());
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzl((Integer) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzk(fieldNumber, (Integer) list.get(index));
            }
        }
    }

    @Override
    public final void writeInt32(int fieldNumber, int value) {
        // The same zzk call writeEnum makes; negative values are not zigzag-encoded here.
        writer.zzk(fieldNumber, value);
    }

    @Override
    public final void writeSFixed64List(int fieldNumber, List list, boolean packed) {
        if (list instanceof LongList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                ((Long) list.get(j)).getClass();
                // Every element takes 8 bytes, so three longs give a count of 24.
                dataSize += 8;
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzj((Long) list.get(index));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzi(fieldNumber, (Long) list.get(index));
            }
        }
    }

    @Override
    public final void writeFloatList(int fieldNumber, List list, boolean packed) {
        if (list instanceof FloatList) {
            ListSupport.sizeOf(list);
            if (packed) {
                this.writer.zzt(fieldNumber, 2);
                throw null;
            }
            throw null;
        }
        int index = 0;
        if (packed) {
            zzep out = this.writer;
            out.zzt(fieldNumber, 2);
            int dataSize = 0;
            for (int j = 0; j < list.size(); j++) {
                ((Float) list.get(j)).getClass();
                // 4 bytes per element, so two floats give a count of 8.
                dataSize += 4;
            }
            out.zzv(dataSize);
            for (; index < list.size(); index++) {
                out.zzh(Float.floatToRawIntBits((Float) list.get(index)));
            }
        } else {
            for (; index < list.size(); index++) {
                this.writer.zzg(fieldNumber, Float.floatToRawIntBits((Float) list.get(index)));
            }
        }
    }

    @Override
    public final void writeEndGroup(int fieldNumber) {
        writer.zzt(fieldNumber, 4);
    }

    @Override
    public final void writeEnum(int fieldNumber, int value) {
        // Written exactly like writeInt32, through zzk with the value unchanged.
        writer.zzk(fieldNumber, value);
    }

    @Override
    public final void writeSFixed32(int fieldNumber, int value) {
        // The same zzg call writeFixed32 makes, so sfixed32 and fixed32 give identical bytes.
        writer.zzg(fieldNumber, value);
    }
}
