/*
 * Chooses between two zzhpe implementations by input size and passes the call, with its offset,
 * unchanged to the chosen one. Any exception the chosen one throws propagates to the caller as it
 * is.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhpe;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public final class SizeRoutingCipher implements zzhpe {
    public final zzhpe smallInputCipher;
    public final zzhpe largeInputCipher;

    public SizeRoutingCipher(zzhpe smallInputCipher, zzhpe largeInputCipher, byte[] bytes) {
        this.smallInputCipher = smallInputCipher;
        this.largeInputCipher = largeInputCipher;
    }

    // Inputs of up to 64 bytes go to the first cipher, longer ones to the second
    @Override
    public final byte[] zza(byte[] input, int offset) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // Only the whole array's length is compared, not length minus offset. A 64-byte array goes
        // to smallInputCipher. A 100-byte array goes to largeInputCipher even when the offset is
        // 60.
        return input.length <= 64 ? this.smallInputCipher.zza(input, offset) : this.largeInputCipher.zza(input, offset);
    }
}
