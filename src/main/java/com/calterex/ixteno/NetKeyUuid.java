package com.calterex.ixteno;

import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshSecurity;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Defines the NetKeyUuid class which is used
 * to create a unique string from the NETKEY.
 *
 */
final class NetKeyUuid {

    /** hMAC key. */
    private static final byte[] hmacKey =
    {
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,
    };

    /**
     * Gets the netkey UUID from the NETKEY.
     * @return A String representation of the UUID. null if can't be calculated.
     */
    static String getNetKeyUuid() {
        byte[] netKey;
        String netKeyUuid = null;
        byte[] hmac;

        // The NETKEY is stored before this is called (pass phrase or key set, or the default).
        netKey = MeshSecurity.getKey("NETKEY");


        if(netKey != null) {
            try {
                // Takes the last 16 bytes of an HMAC-SHA256 over the netkey, reordered by
                // ByteUtils.
                hmac = hmac(netKey, hmacKey, 16);
                // A null result means HmacSHA256 was unavailable; the length check keeps the
                // sixteen-index format below from going out of bounds.
                if(hmac != null && hmac.length == 16) {
                    // Laid out as 8-4-4-4-12 hex digits, two lowercase digits per byte, with 32
                    // digits in all.
                    netKeyUuid = String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                                                hmac[0],
                                                hmac[1],
                                                hmac[2],
                                                hmac[3],
                                                hmac[4],
                                                hmac[5],
                                                hmac[6],
                                                hmac[7],
                                                hmac[8],
                                                hmac[9],
                                                hmac[10],
                                                hmac[11],
                                                hmac[12],
                                                hmac[13],
                                                hmac[14],
                                                hmac[15]);
                }
            } catch(InvalidKeyException ike) {
            }
        }

        // This is null when there is no HmacSHA256 or an InvalidKeyException was thrown; that
        // exception is swallowed. A missing NETKEY has already thrown IndexOutOfBoundsException.
        return netKeyUuid;

    }



    /**
     * Calculate the hMAC function for a given input.
     * @param data the input.
     * @param key the key.
     * @param length the length of the output.
     * @return the hMAC data.
     * @throws InvalidKeyException
     */
    private static byte[] hmac(byte[] data, byte[] key, int length) throws InvalidKeyException {
        // This first buffer only supplies the length and is replaced by temp below.
        byte[] outData = new byte[length];
        final Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256");
        } catch(NoSuchAlgorithmException nsae) {
            return null;
        }

        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");

        mac.init(signingKey);
        byte[] hmacEncDataSHA256 = mac.doFinal(data);
        byte[] temp = new byte[outData.length];
        // The tail of the digest is kept: with a 32-byte SHA-256 digest and length 16, this copies
        // bytes 16 to 31. length must not exceed 32, or the copy throws.
        System.arraycopy(hmacEncDataSHA256, hmacEncDataSHA256.length - outData.length, temp, 0, outData.length);
        // The bytes are reordered in place before returning, so the UUID shows them in the order
        // ByteUtils produces.
        ByteUtils.reorderBytes(temp);

        outData = temp;
        return outData;
    }

}
