/*
 * Computes a 64-bit hash of a byte range and exposes it as a Guava HashFunction. fingerprint64
 * picks one of three routines by length (up to 32 bytes, 33 to 64, or more than 64), then mixes
 * the result with the first and last eight bytes through hashCombine. hashMid and hashLarge read
 * fixed offsets from both ends of the range, so they rely on that length split to stay inside it.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;

/** Hash function which computes 64-bit fingerprint2011 values. */
public final class Fingerprint2011 extends BaseHashFunction {
  public static final HashFunction FUNCTION = new Fingerprint2011();

  private static final long K0 = -6505348102511208375L;
  private static final long K1 = -8261664234251669945L;
  private static final long K2 = -4288712594273399085L;
  private static final long K_MUL = -4132994306676758123L;

  public static long fingerprint64(byte[] b, int offset, int length) {
    final long seed = -1397348546323613475L;
    long hash =
        length <= 32
            ? hashSmall(b, offset, length, seed)
            : (length <= 64) ? hashMid(b, offset, length) : hashLarge(b, offset, length);
    // Inputs shorter than 8 bytes use K0 for u, and inputs shorter than 9 use K0 for v. At exactly
    // 9 bytes, v loads offset+1 to offset+8, overlapping u by seven bytes.
    long u = length >= 8 ? ByteArrays.load64(b, offset) : K0;
    long v = length >= 9 ? ByteArrays.load64(b, offset + length - 8) : K0;
    hash = hashCombine(hash + v, u);
    // 0 and 1 are moved out of the result range
    return (hash == 0 || hash == 1) ? hash - 2 : hash;
  }

  public static long hashLarge(byte[] b, int offset, int length) {
    long x = ByteArrays.load64(b, offset);
    long y = ByteArrays.load64(b, offset + length - 16) ^ 0x8d58ac26afe12e47L;
    long z = 0xa5b85c5e198ed849L ^ ByteArrays.load64(b, offset + length - 56);
    long[] v = new long[2]; // hash value
    long[] w = new long[2]; // hash value
    // Both seeds come from the final 64 bytes: v from the first half of that block and w from the
    // last 32 bytes.
    weakHashSeeds(b, offset + length - 64, (long) length, y, v);
    weakHashSeeds(b, offset + length - 32, length * K1, K0, w);
    z += shiftMix(v[1]) * K1;
    x = Long.rotateRight(z + x, 39) * K1;
    y = Long.rotateRight(y, 33) * K1;

    // Hash whole 64-byte blocks from the start; the last 64 bytes already seeded v and w.
    length = (length - 1) & ~63;
    // The loop runs (length-1)/64 times, rounded down, and at least once because length exceeds
    // 64. For 100 or 128 bytes it runs once; for 129 bytes it runs twice.
    do {
      x = Long.rotateRight(x + y + v[0] + ByteArrays.load64(b, offset + 16), 37) * K1;
      y = Long.rotateRight(y + v[1] + ByteArrays.load64(b, offset + 48), 42) * K1;
      x ^= w[1];
      y ^= v[0];
      z = Long.rotateRight(z ^ w[0], 33);
      weakHashSeeds(b, offset, v[1] * K1, x + w[0], v);
      weakHashSeeds(b, offset + 32, z + w[1], y, w);
      long tmp = z;
      z = x;
      x = tmp;
      offset += 64;
      length -= 64;
    } while (length != 0);
    return hashCombine(
        hashCombine(v[0], w[0]) + shiftMix(y) * K1 + z,
        hashCombine(v[1], w[1]) + x);
  }

  /**
   * Folds two values into one by multiplying by K_MUL and xor-shifting by 47, twice. fingerprint64
   * and hashLarge use it to merge partial results.
   */
  public static long hashCombine(long y, long z) {
    long a = (z ^ y) * K_MUL;
    a ^= (a >>> 47);
    long b = (y ^ a) * K_MUL;
    b ^= (b >>> 47);
    b *= K_MUL;
    return b;
  }

  /**
   * Handles 33 to 64 bytes by loading words at fixed offsets from the start and from the end, so
   * below 64 bytes the windows overlap. Each group builds two lanes that are cross-mixed at the
   * end.
   */
  private static long hashMid(byte[] b, int offset, int length) {
    long z = ByteArrays.load64(b, offset + 24);
    long a = ByteArrays.load64(b, offset) + (length + ByteArrays.load64(b, offset + length - 16)) * K0;
    long b2 = Long.rotateRight(a + z, 52);
    long c = Long.rotateRight(a, 37);
    a += ByteArrays.load64(b, offset + 8);
    c += Long.rotateRight(a, 7);
    a += ByteArrays.load64(b, offset + 16);
    long vf = a + z;
    long vs = b2 + Long.rotateRight(a, 31) + c;
    a = ByteArrays.load64(b, offset + 16) + ByteArrays.load64(b, offset + length - 32);
    z = ByteArrays.load64(b, offset + length - 8);
    b2 = Long.rotateRight(a + z, 52);
    c = Long.rotateRight(a, 37);
    a += ByteArrays.load64(b, offset + length - 24);
    c += Long.rotateRight(a, 7);
    a += ByteArrays.load64(b, offset + length - 16);
    long wf = a + z;
    long ws = b2 + Long.rotateRight(a, 31) + c;
    long r = shiftMix((vf + ws) * K2 + (wf + vs) * K0);
    return shiftMix(r * K0 + vs) * K2;
  }

  public static long hashSmall(byte[] b, int offset, int length, long seed) {
    // For 13 bytes, len8 is 8 and remaining is 5: one full word goes through the loop and the five
    // leftover bytes are loaded separately.
    int len8 = length & ~7;
    int remaining = length & 7;
    long val = seed ^ (length * K_MUL);

    for (int i = 0; i < len8; i += 8) {
      long a = shiftMix(ByteArrays.load64(b, offset + i) * K_MUL) * K_MUL;
      val = (val ^ a) * K_MUL;
    }

    if (remaining != 0) {
      long a = ByteArrays.load64Safely(b, offset + len8, remaining);
      val = (val ^ a) * K_MUL;
    }
    val = shiftMix(val) * K_MUL;
    val = shiftMix(val);
    return val;
  }

  /** Mixes the high bits of v into its low bits. */
  private static long shiftMix(long v) {
    return v ^ (v >>> 47);
  }

  /**
   * Reads 32 bytes from offset as four words and writes two mixed values into output, which then
   * carries state to the caller's next step.
   */
  private static void weakHashSeeds(byte[] b, int offset, long a, long b2, long[] output) {
    long w = ByteArrays.load64(b, offset);
    long x = ByteArrays.load64(b, offset + 8);
    long y = ByteArrays.load64(b, offset + 16);
    long z = ByteArrays.load64(b, offset + 24);

    a += w;
    b2 = Long.rotateRight(b2 + a + z, 51);
    long c = a;

    a += x;
    a += y;
    b2 += Long.rotateRight(a, 23);
    output[0] = a + z;
    output[1] = b2 + c;
  }

  @Override
  public int bits() {
    return 64;
  }

  @Override
  public HashCode hashBytes(byte[] b, int offset, int length) {
    // Rejects a range outside the array before hashing, since fingerprint64 has no range check of
    // its own.
    Preconditions.checkPositionIndexes(offset, offset + length, b.length);
    return HashCode.fromLong(Fingerprint2011.fingerprint64(b, offset, length));
  }

  @Override
  public String toString() {
    return "Hashing.fingerprint2011()";
  }
}
