/*
 * A one-method listener; each authentication state arrives as a
 * MeshSecurityApi.AuthenticationState value.
 */
package com.calterex.internal.mesh.client.api;

/**
 * Implemented by the app to follow the gateway authentication started by
 * MeshSecurityApi.startAuthentication.
 */
public interface AuthListener {

    void notifyAuthenticationState(MeshSecurityApi.AuthenticationState state);
}
