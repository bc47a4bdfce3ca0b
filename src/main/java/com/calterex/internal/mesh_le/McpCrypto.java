/*
 * Applies an AES-based keystream to an MCP packet. The first five bytes pass through unchanged,
 * and every later byte is XORed with the AES encryption of a block built from header bytes and the
 * network IV. Encrypt and decrypt run the same steps, since XORing the same keystream twice
 * restores the input.
 */
package com.calterex.internal.mesh_le;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class McpCrypto {
    static byte[] encrypt(byte[] source, byte[] key) throws CryptoException {
        return transform(source, key, true);
    }

    static byte[] decrypt(byte[] source, byte[] key) throws CryptoException {
        return transform(source, key, false);
    }

    private static byte[] transform(byte[] source, byte[] key, boolean toEncrypt) throws CryptoException {
        if (source.length < 8) {
            throw new CryptoException("MCP header invalid.");
        } else {
            byte[] iv = McpProcessor.awaitHandler().getNetworkIv();
            // Block layout: source bytes 0-2 go to positions 0-2 and position 3 stays zero. Source
            // bytes 3-4 go to 4-5, the IV starts at 6, and the last two bytes stay zero.
            // AES/ECB/NoPadding needs this length to be a multiple of 16.
            byte[] ivPadded = new byte[iv.length + 6 + 2];
            System.arraycopy(source, 0, ivPadded, 0, 3);
            System.arraycopy(source, 3, ivPadded, 4, 2);
            System.arraycopy(iv, 0, ivPadded, 6, iv.length);
            byte[] source_trimmed = new byte[source.length - 5];
            System.arraycopy(source, 5, source_trimmed, 0, source_trimmed.length);
            // Starting from a full copy keeps header bytes 0-4 in the output exactly as they came
            // in.
            byte[] out = new byte[source.length];
            System.arraycopy(source, 0, out, 0, out.length);
            byte[] aes_ecb_encrypt_result;
            if (toEncrypt) {
                aes_ecb_encrypt_result = aesEcbEncrypt(source_trimmed, key, ivPadded);
            } else {
                aes_ecb_encrypt_result = aesEcbEncrypt(source_trimmed, key, ivPadded);
            }

            // Null means the cipher step threw, and the cause is not kept.
            if (aes_ecb_encrypt_result == null) {
                throw new CryptoException("AES ECB encryption step failed.");
            } else {
                for(int i = 0; i < source_trimmed.length; ++i) {
                    source_trimmed[i] ^= aes_ecb_encrypt_result[i];
                }

                System.arraycopy(source_trimmed, 0, out, 5, out.length - 5);
                return out;
            }
        }
    }

    private static byte[] aesEcbEncrypt(byte[] input, byte[] key, byte[] ivPadded) {
        byte[] encrypted = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE. Only the built block is encrypted; input is never
            // passed to the cipher.
            cipher.init(1, new SecretKeySpec(key, "AES"));
            encrypted = cipher.doFinal(ivPadded);
        } catch (Exception ignored) {
        }

        return encrypted;
    }
}
