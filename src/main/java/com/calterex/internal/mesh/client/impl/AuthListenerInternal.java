/*
 * Package-private contract for the byte-level derivations used while authenticating. Each method
 * takes seed or diversifier bytes and returns derived bytes, except computeChallengeResponse,
 * which checks a response against a mesh id and reports the outcome as a Boolean.
 */
package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.ApiException;

/**
 * Key derivations that MeshSecurityApiImpl runs during authentication and session renewal.
 */
interface AuthListenerInternal {

    byte[] getMeshIdChallenge(byte[] authSeed, byte[] authResponseSeed) throws ApiException;

    byte[] getCEIdHash(byte[] authSeed, byte[] authSeed2) throws ApiException;

    byte[] getSessionKey(byte[] diversifier) throws ApiException;

    Boolean computeChallengeResponse(byte[] authResponse, byte[] authSeed, byte[] authResponseSeed,
                                     byte[] authMaskSeed, String meshId) throws ApiException;
}
