/*
 * Builds an encoded payload from raw bytes. The data is cut into 255-byte chunks, each chunk
 * becomes one 256-byte transformed block, and a digest of the whole input is added before the
 * builder is serialized and passed to zzays.zza. For empty input, a single digest-bearing block
 * built from a zzaxw filler is encoded instead. Hashing uses the static digest field, set through
 * setDigest, and waits on the digestReady latch after a DigestWorker thread has been started once.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaww;
import com.google.android.gms.internal.ads.zzaxw;
import com.google.android.gms.internal.ads.zzayo;
import com.google.android.gms.internal.ads.zzayp;
import com.google.android.gms.internal.ads.zzayq;
import com.google.android.gms.internal.ads.zzays;
import com.google.android.gms.internal.ads.zzazm;
import com.google.android.gms.internal.ads.zzibz;
import com.google.android.gms.internal.ads.zzicx;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Encodes input bytes as a series of padded and transformed 256-byte blocks.
 */
public abstract class PayloadCodec {

    public static final Object digestLock = new Object();

    public static final Object threadLock = new Object();

    /**
     * Guarded by threadLock, so at most one DigestWorker thread is ever started.
     */
    public static boolean started;

    public static MessageDigest digest;

    /**
     * computeDigest waits up to two seconds for this latch to open before it reads digest.
     */
    public static final CountDownLatch digestReady = new CountDownLatch(1);

    public static void startWorkerOnce() {
        synchronized(threadLock) {
            if (!started) {
                started = true;
                (new Thread(new DigestWorker(null))).start();
            }

        }
    }

    public static String buildEncodedPayload(byte[] data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        zzicx payload = buildPayload(data, key);
        byte[] encoded;
        if (payload == null) {
            // Empty input makes buildPayload return null, so a filler block is encoded with its
            // own digest and the result is still non-empty.
            encoded = computeEncodedChunk(newSizedBlock(4096).zzaN(), key, true);
        } else {
            encoded = ((zzayp)payload.zzbm()).zzaN();
        }

        return zzays.zza(encoded, true);
    }

    public static zzayo buildPayload(byte[] data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Vector chunks = splitIntoChunks(data, 255);
        if (chunks != null && !chunks.isEmpty()) {
            zzayo builder = zzayp.zza();
            int count = chunks.size();

            for(int index = 0; index < count; ++index) {
                // Each chunk becomes exactly 256 bytes, and the whole block is copied into the
                // builder.
                builder.zza(zzibz.zzs(computeEncodedChunk((byte[])chunks.get(index), key, false), 0, 256));
            }

            // The digest covers the original data, not the encoded chunks.
            byte[] hash = computeDigest(data);
            builder.zzb(zzibz.zzs(hash, 0, hash.length));
            return builder;
        } else {
            return null;
        }
    }

    public static Vector splitIntoChunks(byte[] data, int chunkSize) {
        // Chunks are always 255 bytes long; chunkSize is not used.
        int length = data.length;
        if (length <= 0) {
            return null;
        } else {
            Vector chunks = new Vector();

            try {
                // Ceiling division: 600 bytes give (600+254)/255 = 3 chunks covering 0-255,
                // 255-510 and 510-600, the last holding only 90 bytes.
                for(int index = 0; index < (length + 254) / 255; ++index) {
                    int start = index * 255;
                    int end = data.length;
                    if (end - start > 255) {
                        end = start + 255;
                    }

                    byte[] chunk = Arrays.copyOfRange(data, start, end);
                    chunks.add(chunk);
                }

                return chunks;
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
    }

    public static byte[] computeEncodedChunk(byte[] input, String key, boolean withDigest) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // One byte of each block holds the length, so a block is 256 bytes without a digest and
        // 240 bytes before a digest is put in front.
        int blockSize = withDigest ? 239 : 255;
        boolean tooLong = input.length > blockSize;
        if (tooLong) {
            // Input longer than the block is not truncated; it is replaced by the bytes of a
            // filler block.
            zzaxw filler = newSizedBlock(4096);
            input = filler.zzaN();
        }

        byte[] padding;
        byte[] block;
        byte[] output;
        if (input.length < blockSize) {
            padding = new byte[blockSize - input.length];
            (new SecureRandom()).nextBytes(padding);
            // The layout is length byte, input, then random padding; for example, 100 input bytes
            // without a digest give 1 + 100 + 155 = 256 bytes. The length is stored as a signed
            // byte, so 255 appears as -1.
            block = ByteBuffer.allocate(blockSize + 1).put((byte) input.length).put(input).put(padding).array();
        } else {
            block = ByteBuffer.allocate(blockSize + 1).put((byte) input.length).put(input).array();
        }

        if (withDigest) {
            byte[] hash = computeDigest(block);
            // The hash goes in front of the 240-byte block, so it must be at most 16 bytes to fit;
            // a shorter hash leaves zero bytes at the end.
            block = ByteBuffer.allocate(256).put(hash).put(block).array();
        }

        output = new byte[256];
        BlockTransform[] transforms = new zzazm().K2;
        // The first twelve K2 transforms are applied in order, and each is given the same block
        // and the output buffer.
        for (int index = 0; index < 12; index++) {
            transforms[index].transform(block, output);
        }
        if (key != null && key.length() > 0) {
            // Keys are cut to their first 32 characters before UTF-8 encoding; a null or empty key
            // skips this step and leaves output as transformed.
            if (key.length() > 32) {
                key = key.substring(0, 32);
            }

            byte[] keyBytes = key.getBytes("UTF-8");
            zzayq cipher = new zzayq(keyBytes);
            cipher.zza(output);
        }
        return output;
    }

    public static byte[] computeDigest(byte[] data) throws NoSuchAlgorithmException {
        // digestLock makes every use of the shared MessageDigest run one at a time, so reset,
        // update and digest calls from different threads cannot interleave.
        synchronized(digestLock) {
            startWorkerOnce();

            MessageDigest localDigest = null;
            try {
                // A two-second timeout or an interrupt leaves localDigest null and ends in
                // NoSuchAlgorithmException; the interrupt flag is not restored.
                if (digestReady.await(2L, TimeUnit.SECONDS)) {
                    localDigest = digest;
                }
            } catch (InterruptedException ignored) {
            }
            if (localDigest == null) {
                throw new NoSuchAlgorithmException("Cannot compute hash");
            } else {
                localDigest.reset();
                localDigest.update(data);
                return digest.digest();
            }
        }
    }

    public static void setDigest(MessageDigest digest) {
        PayloadCodec.digest = digest;
    }

    public static zzaxw newSizedBlock(int size) {
        zzaww builder = zzaxw.zzj();
        builder.zzl(4096L);

        return (zzaxw)builder.zzbm();
    }
}
