/*
 * Wraps a key's bytes with defensive copying, base64 conversion and content-based equality, so two
 * keys with the same bytes are equal and hash alike.
 */
package crypto;

import java.util.Arrays;
import java.util.Base64;

/** A 32-byte Curve25519 key. */
public final class CurveKey {
    public final byte[] bytes;

    public CurveKey(byte[] bytes) {
        // The clone means later writes to the caller's array don't reach the key; only fromBase64
        // checks the length.
        this.bytes = bytes.clone();
    }

    /** Decodes a base64 key; text that is not base64 of exactly 32 bytes throws KeyFormatException. */
    public static CurveKey fromBase64(String text) throws KeyFormatException {
        final byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new KeyFormatException("Key is not base64");
        }
        // For example, 44 base64 characters ending in one '=' decode to 32 bytes and pass;
        // anything that decodes to 31 or 33 bytes is refused.
        if (decoded.length != 32) throw new KeyFormatException("Key is not 32 bytes");
        return new CurveKey(decoded);
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CurveKey && Arrays.equals(bytes, ((CurveKey) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
