/*
 * Guava HashFunction built on a supplier of java.util.zip.Checksum objects. Each newHasher call
 * takes a Checksum from the supplier and wraps it in a ChecksumHasher, which feeds every byte
 * straight into it. hash() reads the checksum's long value and returns it as a 32-bit or 64-bit
 * HashCode depending on bits. The name is used only by toString.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;

import java.io.Serializable;
import java.util.zip.Checksum;

public final class Crc32Hasher extends BaseHashFunction implements Serializable {
  public final ValueSupplier checksumSupplier;
  public final int bits;
  public final String name;

  
  public Crc32Hasher(ValueSupplier checksumSupplier, int bits, String name) {
    this.checksumSupplier = Preconditions.checkNotNull(checksumSupplier);
    // Only 32 and 64 are accepted, since hash() can only return an int-sized or long-sized code.
    Preconditions.checkArgument(bits == 32 || bits == 64, "bits (%s) must be either 32 or 64", bits);
    this.bits = bits;
    this.name = Preconditions.checkNotNull(name);
  }

  @Override
  public int bits() {
    return this.bits;
  }

  @Override
  public Hasher newHasher() {
    // A supplier that returned the same Checksum each time would make all hashers share one
    // running state.
    return new Crc32Hasher.ChecksumHasher((Checksum) this.checksumSupplier.get());
  }

  @Override
  public String toString() {
    return this.name;
  }

  
  public final class ChecksumHasher extends BaseByteHasher {
    public final Checksum checksum;

    
    public ChecksumHasher(Checksum checksum) {
      this.checksum = Preconditions.checkNotNull(checksum);
    }

    @Override
    public void putByte(byte b) {
      this.checksum.update(b);
    }

    @Override
    public void putBytes(byte[] bytes, int off, int len) {
      this.checksum.update(bytes, off, len);
    }

    @Override
    public HashCode hash() {
      long value = this.checksum.getValue();
      // The int cast keeps only the low 32 bits, e.g. 0x100000005L becomes 5.
      return Crc32Hasher.this.bits == 32?HashCode.fromInt((int)value):HashCode.fromLong(value);
    }

    
  }
}
