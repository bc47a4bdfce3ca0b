/*
 * Checks EncryptionUtils.encryptData both ways: the boolean selects encrypt or decrypt, and the
 * same key, sequence number and IV must be given in both directions. Decryption gives null when
 * the tag does not verify, and invalid arguments also give null rather than throwing.
 */
package com.calterex.internal.mesh.client.api.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AES-CCM that the gateway session wraps every REST body in. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilsTest
{
    private static final byte[] KEY = EncryptionUtils.hexStringToByteArray("000102030405060708090a0b0c0d0e0f");
    private static final byte[] IV = EncryptionUtils.hexStringToByteArray("a0a1a2a3a4a5a6a7a8");

    @Test
    public void whatOneSideEncryptsTheOtherDecrypts()
    {
        byte[] plain = "{\"power_state\":1}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = EncryptionUtils.encryptData(true, plain, KEY, 0x010203, IV);
        // The sealed form is the plaintext plus a 4-byte tag, so the 17 bytes of JSON become 21.
        assertEquals(plain.length + 4, sealed.length);
        assertArrayEquals(plain, EncryptionUtils.encryptData(false, sealed, KEY, 0x010203, IV));
    }

    @Test
    public void anotherSequenceNumberOrIvOrATamperedBodyGivesNoPlaintext()
    {
        byte[] sealed = EncryptionUtils.encryptData(true, "body".getBytes(StandardCharsets.UTF_8), KEY, 7, IV);
        // The sequence number, the IV and the ciphertext are each changed on their own, and each
        // change alone makes decryption return null.
        assertNull(EncryptionUtils.encryptData(false, sealed, KEY, 8, IV));
        byte[] otherIv = IV.clone();
        otherIv[8] ^= 1;
        assertNull(EncryptionUtils.encryptData(false, sealed, KEY, 7, otherIv));
        sealed[0] ^= 1;
        assertNull(EncryptionUtils.encryptData(false, sealed, KEY, 7, IV));
    }

    @Test
    public void badParametersAreRefused()
    {
        // Three refusals: sequence number 0, a 15-byte key, and a 2-byte input to decrypt, which
        // is shorter than the 4-byte tag.
        assertNull(EncryptionUtils.encryptData(true, new byte[] {1}, KEY, 0, IV));
        assertNull(EncryptionUtils.encryptData(true, new byte[] {1}, new byte[15], 1, IV));
        assertNull(EncryptionUtils.encryptData(false, new byte[] {1, 2}, KEY, 1, IV));
    }
}
