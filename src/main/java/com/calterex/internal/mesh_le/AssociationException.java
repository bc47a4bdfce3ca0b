/*
 * Unchecked exception for an association request made while another association is still running;
 * callers need not declare it.
 */
package com.calterex.internal.mesh_le;

/**
 * Thrown when an association is asked for while another one is in progress.
 */
public class AssociationException extends RuntimeException {

    public AssociationException(String message) {
        super(message);
    }
}
