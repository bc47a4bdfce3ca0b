/*
 * Provides byte helpers for encrypted mesh messages: hex-string decoding, HMAC-SHA256, and AES-CCM
 * encryption or decryption under a 16-byte session key. encryptData builds its 12-byte nonce from
 * a sequence number and an IV whose length must equal getIvLen. The methods keep no state between
 * calls. Errors are logged or printed and turned into a null result instead of being thrown.
 */
package com.calterex.internal.mesh.client.api.common;

import android.util.Log;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.modes.CCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.KeyParameter;

public final class EncryptionUtils
{
    public EncryptionUtils()
    {
    }

    /**
     * Packs each pair of hex digits into one byte, high digit first; for example "1a2B" gives
     * {0x1A, 0x2B}. The length must be even, or charAt(i + 1) throws on the last digit.
     */
    public static byte[] hexStringToByteArray(final String hexString)
    {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                                + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Nine IV bytes plus the three sequence bytes make the 12-byte CCM nonce in encryptData, so
     * this value must match the arraycopy length there.
     */
    public static int getIvLen()
    {
        return 9;
    }

    /**
     * Any exception from getting or initialising the MAC is printed, and null is returned.
     */
    public static byte[] hmacSHA256(final byte[] key, final byte[] data)
    {
        byte[] returnBytes = null;
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret = new SecretKeySpec(key, "HmacSHA256");
            mac.init(secret);
            returnBytes = mac.doFinal(data);
        } catch (Exception e)
        {
            System.out.println(e.toString());
        }
        return returnBytes;
    }

    /**
     * With encrypt true, returns the ciphertext with a 4-byte tag appended; with false, takes that
     * form and returns the plaintext without the tag. Null comes back when the key is not 16
     * bytes, the IV is not getIvLen bytes, the sequence is not positive, the input is empty, or
     * the cipher throws.
     */
    public static byte[] encryptData(boolean encrypt, final byte[] input, final byte[] sessionKey, final int sequence_number, final byte[] initVect)
    {
        byte[] encrypted = null;
        try
        {
            // CCM takes the tag size in bits, so 32 means the 4-byte tag that sets the output
            // sizes below.
            int macSize = 32;

            if (
                    (input != null) && (input.length > 0) &&
                            (sessionKey != null) && (sessionKey.length == 16) &&
                            (initVect != null) && (initVect.length == getIvLen()) && sequence_number > 0)
            {
                // Bytes 0 to 2 hold the low 24 bits of the sequence, least significant first, and
                // higher bits are dropped; for example, sequence 0x010203 gives 0x03, 0x02, 0x01,
                // followed by the IV.
                byte[] nonce = new byte[12];

                nonce[0] = (byte) (sequence_number & 0x000000ff);
                nonce[1] = (byte) ((sequence_number & 0x0000ff00) >> 8);
                nonce[2] = (byte) ((sequence_number & 0x00ff0000) >> 16);
                System.arraycopy(initVect, 0, nonce, 3, 9);

                if (encrypt) //Encryption
                {
                    encrypted = new byte[input.length + 4];
                } else //Decryption
                {
                    // Decryption input shorter than 4 bytes gives a negative array size here,
                    // which the catch turns into null.
                    encrypted = new byte[input.length - 4];
                }

                CCMBlockCipher ccm = new CCMBlockCipher(new AESEngine());
                KeyParameter keyPara = new KeyParameter(sessionKey);
                ccm.init(encrypt, new AEADParameters(keyPara, macSize, nonce, null));
                int index = ccm.processBytes(input, 0, input.length, encrypted, 0);

                // doFinal writes the output that processBytes did not, starting at index; on
                // decryption it also checks the tag, and a mismatch throws into the catch.
                ccm.doFinal(encrypted, index);
            }
            else
            {
                Log.d("EncryptionUtils", "Invalid parameters for encryption, unable to encrypt");
            }

        } catch (Exception e)
        {
            Log.d("EncryptionUtils", "Exception in encryption: " + e.toString());

            return null;
        }

        return encrypted;
    }

}
