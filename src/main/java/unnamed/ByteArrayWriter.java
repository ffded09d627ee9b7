/*
 * Serializes protobuf fields into a fixed byte array, moving position from 0 toward limit. Each
 * field method writes the tag as (fieldNumber << 3) | wireType through the varint writer zzv, then
 * the payload. The payload is a varint, a little-endian fixed 4- or 8-byte value, or
 * length-prefixed bytes, strings or nested messages. Writes past the array end in the checked
 * paths are caught and rethrown as zzen with the position, the limit and the attempted size. The
 * fixed-size and varint writers move position only after all their bytes are stored.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzds;
import com.google.android.gms.internal.play_billing.zzei;
import com.google.android.gms.internal.play_billing.zzen;
import com.google.android.gms.internal.play_billing.zzep;
import com.google.android.gms.internal.play_billing.zzgl;

import java.util.Locale;

public final class ByteArrayWriter extends zzep {
    public final byte[] buffer;
    /**
     * Exclusive end of the writable area, set from length; zza reports limit - position as the
     * space left.
     */
    public final int limit;
    /**
     * Index of the next byte to write; starts at 0.
     */
    public int position;

    public ByteArrayWriter(byte[] buffer, int offset, int length) {
        super(null);
        int maxIndex = buffer.length;
        // The OR is negative when length is negative or larger than buffer.length, e.g. buffer 16
        // and length 20 gives -4 | 20 < 0.
        if ((maxIndex - length | length) < 0) {
            LogUtils.fail(String.format(Locale.US, "Array range is invalid. Buffer.length=%d, offset=%d, length=%d", Integer.valueOf(maxIndex), Integer.valueOf(0), Integer.valueOf(length)));
            throw null;
        }
        this.buffer = buffer;
        this.position = 0;
        this.limit = 0 + length;
    }

    @Override
    public final void d(int tag, zzgl value, fg6 schema) {
        // Tag with wire type 2 (length-delimited), then the size from message.a(schema) as a
        // varint, so the body that schema.e writes follows its own length.
        zzv((tag << 3) | 2);
        zzds message = (zzds) value;
        int serializedSize = message.a(schema);
        zzv(serializedSize);
        schema.e(value, a);
    }

    public final void writeBytes(byte[] data, int offset, int length) {
        try {
            try {
                // position is advanced only after the copy succeeds, so a failed copy leaves it
                // unchanged.
                System.arraycopy(data, offset, this.buffer, this.position, length);
            } catch (IndexOutOfBoundsException ioobe) {
                throw new zzen(this.position, this.limit, length, ioobe);
            }
            this.position += length;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void writeByteString(zzei value) {
        // Writes the varint value.zzd() as a prefix, then value writes its own bytes back through
        // this writer; writeMessage does the same with zzj and zzL.
        zzv(value.zzd());
        value.c(this);
    }

    public final void writeMessage(zzgl value) {
        zzv(value.zzj());
        value.zzL(this);
    }

    public final void writeString(String value) {
        try {
            int previousPosition = this.position;
            try {
                int maxLengthSize = zzep.zzC(value.length() * 3);
                int prefixSize = zzep.zzC(value.length());
                // The length prefix has a known size: encode in place, then write the prefix in front.
                if (prefixSize == maxLengthSize) {
                    // Encode after a gap of prefixSize bytes, then rewind to previousPosition and
                    // write the encoded end minus the gap end as the length; position finally
                    // moves to the encoded end.
                    int start = previousPosition + prefixSize;
                    this.position = start;
                    int encoded = zq6.b(value, this.buffer, start, this.limit - start);
                    this.position = previousPosition;
                    zzv(encoded - previousPosition - prefixSize);
                    this.position = encoded;
                    return;
                }
                // Otherwise the size from zq6.c is written first as the prefix, and the string is
                // encoded right after it.
                int requiredSize = zq6.c(value);
                zzv(requiredSize);
                this.position = zq6.b(value, this.buffer, this.position, this.limit - this.position);
                return;
            } catch (xq6 e) {
                // On xq6 the partial output is dropped by restoring position, and b(value, e)
                // takes over.
                this.position = previousPosition;
                b(value, e);
                return;
            } catch (IndexOutOfBoundsException ioobe) {
                throw new zzen(ioobe);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final int zza() {
        return this.limit - this.position;
    }

    @Override
    public final void zzb(byte value) {
        try {
            int next = this.position;
            try {
                int idx = next;
                this.buffer[next] = value;
                this.position = idx + 1;
            } catch (IndexOutOfBoundsException ex) {
                throw new zzen(next + 1, this.limit, 1, ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void zzd(int fieldNumber, boolean value) {
        // Wire type 0 tag followed by a single byte, 1 or 0.
        zzv(fieldNumber << 3);
        zzb((byte) (value ? 1 : 0));
    }

    @Override
    public final void zze(int fieldNumber, zzei value) {
        zzv((fieldNumber << 3) | 2);
        writeByteString(value);
    }

    @Override
    public final void zzg(int fieldNumber, int value) {
        // Wire type 5: four raw bytes from zzh.
        zzv((fieldNumber << 3) | 5);
        zzh(value);
    }

    @Override
    public final void zzh(int value) {
        try {
            int start = this.position;
            try {
                // Little-endian: 0x12345678 is stored as 78 56 34 12.
                this.buffer[start] = (byte) (value & 0xFF);
                this.buffer[start + 1] = (byte) ((value >> 8) & 0xFF);
                this.buffer[start + 2] = (byte) ((value >> 16) & 0xFF);
                this.buffer[start + 3] = (byte) ((value >> 24) & 0xFF);
            } catch (IndexOutOfBoundsException ex) {
                throw new zzen(start, this.limit, 4, ex);
            }
            this.position = start + 4;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void zzi(int fieldNumber, long value) {
        // Wire type 1: eight raw bytes from zzj, lowest byte first.
        zzv((fieldNumber << 3) | 1);
        zzj(value);
    }

    @Override
    public final void zzj(long value) {
        try {
            int start = this.position;
            try {
                this.buffer[start] = (byte) (value & 0xFF);
                this.buffer[start + 1] = (byte) ((value >> 8) & 0xFF);
                this.buffer[start + 2] = (byte) ((value >> 16) & 0xFF);
                this.buffer[start + 3] = (byte) ((value >> 24) & 0xFF);
                this.buffer[start + 4] = (byte) ((value >> 32) & 0xFF);
                this.buffer[start + 5] = (byte) ((value >> 40) & 0xFF);
                this.buffer[start + 6] = (byte) ((value >> 48) & 0xFF);
                this.buffer[start + 7] = (byte) ((value >> 56) & 0xFF);
            } catch (IndexOutOfBoundsException ex) {
                throw new zzen(start, this.limit, 8, ex);
            }
            this.position = start + 8;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void zzk(int fieldNumber, int value) {
        zzv(fieldNumber << 3);
        zzl(value);
    }

    @Override
    public final void zzl(int value) {
        // Non-negative ints use the shorter unsigned varint. A negative one is sign-extended to
        // long by zzx, e.g. -1 takes ten bytes, nine 0xFF and a final 0x01.
        if (value >= 0) {
            zzv(value);
        } else {
            zzx(value);
        }
    }

    @Override
    public final void zzm(byte[] data, int offset, int length) {
        writeBytes(data, offset, length);
    }

    @Override
    public final void zzp(int groupNumber, zzgl message) {
        // 11 is (1 << 3) | 3 and 12 is (1 << 3) | 4, the start and end group tags of field 1.
        // Between them, field 2 carries groupNumber as a varint, and 26, which is (3 << 3) | 2,
        // opens field 3 holding the length-prefixed message.
        zzv(11);
        zzu(2, groupNumber);
        zzv(26);
        writeMessage(message);
        zzv(12);
    }

    @Override
    public final void zzq(int groupNumber, zzei value) {
        // Same group frame as zzp, but field 3 holds the byte string written by zze.
        zzv(11);
        zzu(2, groupNumber);
        zze(3, value);
        zzv(12);
    }

    @Override
    public final void zzr(int fieldNumber, String value) {
        zzv((fieldNumber << 3) | 2);
        writeString(value);
    }

    @Override
    public final void zzt(int fieldNumber, int wireType) {
        zzv((fieldNumber << 3) | wireType);
    }

    @Override
    public final void zzu(int fieldNumber, int value) {
        // Wire type 0 tag, then value as an unsigned varint, so a negative value takes five bytes
        // here.
        zzv(fieldNumber << 3);
        zzv(value);
    }

    @Override
    public final void zzv(int value) {
        try {
            int currentPosition = this.position;
            while (true) {
                // Seven bits per byte, low group first, with bit 0x80 set on every byte but the
                // last; the >>> shift makes a negative int end after five bytes. For 300 the first
                // byte is 0xAC, the shift leaves 2, and 0x02 ends it.
                if ((value & 0xFFFFFF80) == 0) {
                    int index = currentPosition;
                    try {
                        this.buffer[currentPosition] = (byte) value;
                    } catch (IndexOutOfBoundsException ex) {
                        throw new zzen(currentPosition + 1, this.limit, 1, ex);
                    }
                    this.position = index + 1;
                    return;
                }
                try {
                    this.buffer[currentPosition] = (byte) (value | 128);
                } catch (IndexOutOfBoundsException ex) {
                    throw new zzen(currentPosition + 1, this.limit, 1, ex);
                }
                value >>>= 7;
                currentPosition = currentPosition + 1;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void zzw(int fieldNumber, long value) {
        zzv(fieldNumber << 3);
        zzx(value);
    }

    @Override
    public final void zzx(long value) {
        try {
            int currentPosition = this.position;
            // A 64-bit varint needs at most ten bytes, so when zzep.c() is true and ten bytes
            // remain before limit, the loop writes through eq6.s with no per-byte bounds handling.
            if (zzep.c() && this.limit - currentPosition >= 10) {
                while (true) {
                    if ((value & (-128L)) != 0L) {
                        eq6.s(this.buffer, currentPosition++, (byte) (value | 0x80L));
                        value >>>= 7;
                    } else {
                        eq6.s(this.buffer, currentPosition++, (byte) value);
                        break;
                    }
                }
                this.position = currentPosition;
                return;
            }
            // Otherwise each byte is stored with its own bounds check, and position is written
            // once at the end.
            while (true) {
                if ((value & (-128L)) != 0L) {
                    int index = currentPosition++;
                    try {
                        this.buffer[index] = (byte) (value | 0x80L);
                    } catch (IndexOutOfBoundsException ex) {
                        throw new zzen(currentPosition, this.limit, 1, ex);
                    }
                    value >>>= 7;
                } else {
                    int index = currentPosition++;
                    try {
                        this.buffer[index] = (byte) value;
                    } catch (IndexOutOfBoundsException ex) {
                        throw new zzen(currentPosition, this.limit, 1, ex);
                    }
                    break;
                }
            }
            this.position = currentPosition;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
