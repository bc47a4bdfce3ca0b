/*
 * A checked exception, so any method that throws it must declare it and its callers must handle
 * it.
 */
package com.calterex.internal.mesh_le;

/**
 * Thrown when an MCP payload can't be encrypted or decrypted.
 */
class CryptoException extends Exception {

    CryptoException(String message) {
        super(message);
    }
}
