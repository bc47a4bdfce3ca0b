/*
 * Computes the two hash values put into stored actions, delegating both to MeshSecurity;
 * MeshAction puts computeExtensionHash's result into the ExtensionHash field of extension requests
 * and conflicts.
 */
package com.calterex.internal.mesh_le;

import java.security.InvalidKeyException;

/**
 * The hashes that stored actions carry: the reset signature and the 6-octet extension hash.
 */
public final class HashUtils {

    /**
     * @param content The bytes to sign.
     * @param key     The key.
     * @param length  The number of bytes wanted.
     * @return The reversed tail of the HMAC SHA 256 value, as MeshSecurity.hmacSha256 gives it.
     * @throws InvalidKeyException If the key is not valid.
     */
    public static byte[] computeSignature(byte[] content, byte[] key, int length) throws InvalidKeyException {
        return MeshSecurity.hmacSha256(content, key, length);
    }

    /**
     * @param providerCode The extension provider code.
     * @return The last 6 octets of its SHA-256 hash in the order sent on air (reversed), or null
     *         if the hash could not be computed.
     */
    public static byte[] computeExtensionHash(String providerCode) {
        byte[] hash = MeshSecurity.sha256(providerCode);
        // For a 32-byte SHA-256 value the copy starts at index 26 and takes bytes 26 to 31,
        // reversed; a null hash is returned as null without being indexed.
        return hash == null ? null : ByteUtils.copyBytes(hash, hash.length - 6, 6, true);
    }
}
