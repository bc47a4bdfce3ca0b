/*
 * Runs the client side of a two-stage handshake with an auth server over HTTP. It first fetches a
 * random seed for a device, exchanges HMAC-SHA256 challenges derived from the network key and
 * checks the server's answer against the mesh ID. It then trades signed diversifiers to derive
 * client and gateway session keys from the DHM key, and stores them in SessionData. One eagerly
 * created instance holds the keys, seeds, gateway values and per-step statuses in fields that all
 * methods share, and an anonymous listener built by startAuthentication does every derivation.
 * startAuthentication calls requestAuthSeed and then doKeyExchange, each of which blocks on a
 * CountDownLatch for up to 30 seconds per request. doKeyExchangeAsync later renews the session
 * without blocking, and each state change goes to the optional AuthListener.
 */
package com.calterex.internal.mesh.client.impl;

import android.util.Base64;
import android.util.Log;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AuthListener;
import com.calterex.internal.mesh.client.api.MeshSecurityApi;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.calterex.internal.mesh.client.api.model.AuthSeedResponse;
import com.calterex.internal.mesh.client.api.model.AuthSeedResponseCallback;
import com.calterex.internal.mesh.client.api.model.AuthenticationRequest;
import com.calterex.internal.mesh.client.api.model.AuthenticationResponse;
import com.calterex.internal.mesh.client.api.model.AuthenticationResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.KeyExchangeRequest;
import com.calterex.internal.mesh.client.api.model.KeyExchangeResponse;
import com.calterex.internal.mesh.client.api.model.KeyExchangeResponseCallback;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.spongycastle.util.encoders.Hex;

/**
 * MeshSecurityApiImpl.java : Internal class that performs the authentication and session key exchange.
 * <p/>
 * <p>This class also contains the information about the session security data.
 */

public class MeshSecurityApiImpl {

    /**
     * The three POST helpers below check only 200, 201, 202 and 204. Any of these reaches the
     * callback as status 0. Every other HTTP code is passed to the callback unchanged with a null
     * response, so callers see either 0 or the raw code.
     */
    public static final int CSR_MESH_API_HTTP_OK = 200;
    public static final int CSR_MESH_API_HTTP_CREATED = 201;
    public static final int CSR_MESH_API_HTTP_ACCEPTED = 202;
    public static final int CSR_MESH_API_HTTP_NO_CONTENT = 204;
    public static final int CSR_MESH_API_HTTP_BAD_REQUEST = 400;
    public static final int CSR_MESH_API_HTTP_UNAUTHORIZED = 401;
    public static final int CSR_MESH_API_HTTP_AUTH_EXPIRY = 403;
    public static final int CSR_MESH_API_HTTP_NOT_FOUND = 404;
    public static final int CSR_MESH_API_HTTP_SESSION_EXPIRY = 419;
    public static final int CSR_MESH_API_HTTP_SERVER_ERROR = 500;
    public static final int CSR_MESH_API_HTTP_BAD_GATEWAY = 502;



    /**
     * Created once in the constructor and never reassigned. resetSessionState clears it, and a key
     * exchange whose gateway signature verifies fills it with both keys, both IVs and zeroed
     * sequence numbers.
     */
    private SessionData sessionData;
    /**
     * Key for deriving the mesh-ID challenge key. startAuthentication assigns it and
     * clearAuthState nulls it. The anonymous listener reads it through the outer instance at call
     * time.
     */
    private byte[] networkKey;
    /**
     * deviceUuid, meshId and the application code survive clearAuthState, which lets
     * doKeyExchangeAsync reuse them for a later session renewal without new arguments.
     */
    private String deviceUuid;
    private String meshId;
    private String csrmeshApplicationCode;

    /**
     * Key for both session-key derivations and part of the HMAC input for the shared-secret hash
     * key. Like networkKey, it is replaced on each startAuthentication.
     */
    private byte[] dhmKey;
    /**
     * Server seed decoded from Base64 in requestAuthSeed. clearSeedState nulls it but
     * resetSessionState does not, so a key exchange or renewal after a successful seed round
     * reuses the same value.
     */
    private byte[] authSeed;
    /**
     * Decoded answer from the authenticate call. With authMaskSeed, it is the input
     * computeChallengeResponse checks.
     */
    private byte[] gatewayChallenge;

    private byte[] authMaskSeed;
    /**
     * authSeedStatus, authenticateStatus and keyExchangeStatus each hold the status their response
     * callback last reported. The waiting method reads them after its latch releases, and 0 means
     * success.
     */
    private int authSeedStatus;

    private int authenticateStatus;
    /**
     * Gateway diversifier, IV and signature decoded from the key-exchange response. The gateway
     * session key is derived from the diversifier, and the signature is compared with an HMAC over
     * method, diversifier and IV.
     */
    private byte[] diversifierGW;
    private byte[] ivGW;
    private byte[] signatureGW;

    private int keyExchangeStatus;
    /**
     * Static, so the state belongs to the class rather than the instance. Each transition below is
     * followed by notifyAuthenticationState when a listener is registered.
     */
    private static MeshSecurityApi.AuthenticationState authenticationState = MeshSecurityApi.AuthenticationState.NOT_AUTHENTICATED;
    private AuthListener authListener;
    /**
     * Built inside startAuthentication. Until that first call it is null, and requestAuthSeed and
     * doKeyExchange throw ApiException 408 instead of running.
     */
    private AuthListenerInternal internalListener;

    /**
     * Key size and offset are both 16 because HMAC-SHA256 yields 32 bytes. Most derivations keep
     * bytes 16 to 31 (the second half) as a 16-byte value, while getSessionKey keeps bytes 0 to
     * 15. The timeout is in seconds and bounds each latch wait.
     */
    public static final int CSR_MESH_API_SECURITY_KEY_SIZE = 16;
    public static final int CSR_MESH_API_SECURITY_REQUEST_OFFSET = 16;
    public static final int CSR_MESH_API_SECURITY_REQUEST_TIMEOUT = 30;
    /**
     * Length of every client IV generated by both key-exchange paths. Its value comes from
     * EncryptionUtils, so the signed buffer size follows it.
     */
    private static final int ivLength = EncryptionUtils.getIvLen();

    /**
     * Initializes the sessionData and sets the authenticated flag to false.
     */
    private MeshSecurityApiImpl() {
        // Session data exists before any authentication, so getSessionData never returns null.
        sessionData =  new SessionData();
        sessionData.setAuthenticated(false);
    }

    /**
     * Singleton instance of this class.
     */
    private static MeshSecurityApiImpl singleton = new MeshSecurityApiImpl();

    /**
     * MeshSecurityApiImpl.getInstance(): Gets the api implementation instance
     *
     * @return This api implementation instance
     */
    public static synchronized MeshSecurityApiImpl getInstance() {
        // The instance is created when the class initialises, so every call returns the same
        // object and all callers share its fields.
        return singleton;
    }


    /**
     * getSessionData() returns the current session data.
     *
     * @return Returns the current session data
     */
    public SessionData getSessionData() {
        // Returns the live object held in the field, so a later reset or key exchange changes what
        // callers already hold.
        return sessionData;
    }

    /**
     * getAuthenticationState() returns the current authentication state.
     *
     * @return Returns the current authentication state
     */
    public synchronized MeshSecurityApi.AuthenticationState getAuthenticationState() {
        return authenticationState;
    }

    /**
     * startAuthentication() is a convenience method that issues commands to start
     * seed and key generation mechanism.
     *
     * @param String        csrmeshApplicationCode - Application credentials.
     * @param String        deviceUuid - String representation of the device UUID.
     * @param String        meshId - String representation of the mesh ID.
     * @param byte[]        networkKey - Network key.
     * @param byte[]        dhmKey - DHM key.
     * @param AuthListener  listener - The listener instance
     * @exception           IllegalArgumentException - if the device UUID, mesh ID, network key or DHM key supplied is invalid.
     * @return int Returns 0 on success; a value other than 0 on failure.
     */
    public synchronized int startAuthentication(String csrmeshApplicationCode, String deviceUuid, String meshId,
                                                   byte[] networkKey, byte[] dhmKey, AuthListener listener) throws ApiException, IllegalArgumentException {
        // Stays -1 unless both the seed round and the key exchange return 0.
        int status = -1;

        // The listener is rebuilt on every call. Its methods read networkKey and dhmKey through
        // the outer instance when invoked, so they use the keys assigned after validation below,
        // not the keys present when the listener was built.
        this.internalListener = new AuthListenerInternal() {
            // Tag taken from the anonymous class's simple name, used only for the derivation logs.
            private final String logTag = this.getClass().getSimpleName();

            // Builds the 32-byte mesh-ID challenge key as HMAC-SHA256 keyed with networkKey over
            // authSeed followed by the UTF-8 bytes of the fixed label. Any failure, such as a null
            // key, is rethrown as ApiException 400.
            private byte[] getMeshIdChallengeKey(byte[] authSeed) throws ApiException {
                try {
                    byte[] meshChallengeString = new String("Identify Challenge Key").getBytes("UTF-8");
                    Log.d(logTag, "mNetWorkKey: " + "[redacted]");
                    byte[] data = new byte[authSeed.length + meshChallengeString.length];
                    System.arraycopy(authSeed, 0, data, 0, authSeed.length);
                    System.arraycopy(meshChallengeString, 0, data, authSeed.length, meshChallengeString.length);
                    byte[] result = EncryptionUtils.hmacSHA256(MeshSecurityApiImpl.this.networkKey, data);
                    Log.d(logTag, "meshIDChallengeKey:" + "[redacted]");
                    return result;

                } catch (Exception ex) {
                    Log.d(logTag, "Exception in getMeshIdChallengeKey: " + ex.toString());
                    throw new ApiException(400, ex.getMessage());
                }
            }

            // Computes the client challenge sent to the authenticate endpoint. It is HMAC-SHA256
            // keyed with the challenge key over the label followed by authResponseSeed, keeping
            // output bytes 16 to 31. The copy length is the offset constant, which equals the
            // 16-byte result size.
            @Override
            public byte[] getMeshIdChallenge(byte[] authSeed, byte[] authResponseSeed) throws ApiException {

                try {
                    byte[] meshIDChallengeKey = getMeshIdChallengeKey(authSeed);
                    byte[] meshChallenge = new String("Identify Challenge").getBytes("UTF-8");
                    byte[] data = new byte[meshChallenge.length + authResponseSeed.length];
                    System.arraycopy(meshChallenge, 0, data, 0, meshChallenge.length);
                    System.arraycopy(authResponseSeed, 0, data, meshChallenge.length, authResponseSeed.length);
                    int len = MeshSecurityApiImpl.CSR_MESH_API_SECURITY_KEY_SIZE ;
                    byte[] result = new byte[len];
                    byte[] output = EncryptionUtils.hmacSHA256(meshIDChallengeKey, data);
                    Log.d(logTag, "meshIDChallenge Data: " + Hex.toHexString(output));
                    System.arraycopy(output, CSR_MESH_API_SECURITY_REQUEST_OFFSET, result, 0, CSR_MESH_API_SECURITY_REQUEST_OFFSET);
                    Log.d(logTag, "meshIDChallenge: " + Hex.toHexString(output));
                    return result;
                } catch (Exception ex) {
                    Log.d(logTag, "Exception in meshIDChallenge: " + ex.toString());
                    throw new ApiException(400, ex.getMessage());
                }
            }

            // Hash key for the shared-secret hash: HMAC-SHA256 keyed with the server's authSeed
            // over the label followed by dhmKey, giving 32 bytes. Swapping key and data would
            // change every ceIdHash sent.
            private byte[] getCEIdHashKey(byte[] authSeed) throws ApiException {

                try {
                    byte[] sharedSecretKey = new String("Shared Secret Key").getBytes("UTF-8");
                    byte[] data = new byte[sharedSecretKey.length + MeshSecurityApiImpl.this.dhmKey.length];
                    System.arraycopy(sharedSecretKey, 0, data, 0, sharedSecretKey.length);
                    System.arraycopy(MeshSecurityApiImpl.this.dhmKey, 0, data, sharedSecretKey.length,
                            MeshSecurityApiImpl.this.dhmKey.length);
                    Log.d(logTag, "ceIDHashKey Data: " + "[redacted]");
                    byte[] output = EncryptionUtils.hmacSHA256(authSeed, data);
                    Log.d(logTag, "ceIDHashKey: " + "[redacted]");
                    return output;
                } catch (Exception ex) {
                    Log.d(logTag, "Exception in ceIDHashKey: " + ex.toString());
                    throw new ApiException(400, ex.getMessage());
                }
            }
            // Returns the full 32-byte HMAC of the label followed by authSeed2 under the hash key.
            // Both key-exchange paths keep only bytes 16 to 31 as the ceIdHash they send.
            @Override
            public byte[] getCEIdHash(byte[] authSeed, byte[] authSeed2) throws ApiException {

                try {
                    byte[] ceIdHashKey = getCEIdHashKey(authSeed);
                    byte[] str = ("Shared Secret").getBytes();
                    byte[] data = new byte[str.length + authSeed2.length];
                    System.arraycopy(str, 0, data, 0, str.length);
                    System.arraycopy(authSeed2, 0, data, str.length, authSeed2.length);
                    Log.d(logTag, "CeidHashChallenge Data: " + Hex.toHexString(data));
                    byte[] output = EncryptionUtils.hmacSHA256(ceIdHashKey, data);
                    Log.d(logTag, "ceIDHashChallenge Key: " + Hex.toHexString(output));
                    return output;
                } catch (Exception ex) {
                    Log.d(logTag, "Exception in ceIDHashChallenge: " + ex.toString());
                    throw new ApiException(400, ex.getMessage());
                }
            }


            // Derives a 16-byte session key as the first half of HMAC-SHA256 keyed with dhmKey
            // over the label followed by the diversifier. One function serves both sides: the
            // client key comes from its own random diversifier, and the gateway key from the
            // diversifier the server returns.
            @Override
            public byte[] getSessionKey(byte[] diversifier) throws ApiException {
                try {
                    byte[] str = new String("Session Key").getBytes();
                    byte[] data = new byte[str.length + diversifier.length];
                    System.arraycopy(str, 0, data, 0, str.length);
                    System.arraycopy(diversifier, 0, data, str.length, diversifier.length);
                    // Generate HMAC
                    byte[] result = new byte[CSR_MESH_API_SECURITY_KEY_SIZE];
                    byte[] output = EncryptionUtils.hmacSHA256(MeshSecurityApiImpl.this.dhmKey, data);
                    System.arraycopy(output, 0, result, 0, CSR_MESH_API_SECURITY_KEY_SIZE);
                    Log.d(logTag, "SessionKey:" + "[redacted]");
                    return result;
                } catch (Exception ex) {
                    Log.d(logTag, "Exception in SessionKey: " + ex.toString());
                    throw new ApiException(400, ex.getMessage());
                }
            }

            // Checks the gateway's answer by recomputing it. It takes HMAC-SHA256 under the
            // challenge key over the label, authSeed, authResponseSeed and authMaskSeed in that
            // order, keeps bytes 16 to 31, masks the mesh ID bytes with that result and compares.
            // Returns true only on a match in length and content, and any exception becomes
            // ApiException 400.
            @Override
            public Boolean computeChallengeResponse(byte[] authResponse, byte[] authSeed,
                                                    byte[] authResponseSeed, byte[] authMaskSeed,
                                                    String meshId) throws ApiException {
                try {
                    byte[] meshIDChallengeKey = getMeshIdChallengeKey(authSeed);
                    byte[] identifyResponse = new String("Identify Response").getBytes("UTF-8");
                    byte[] data = new byte[identifyResponse.length + authSeed.length + authResponseSeed.length + authMaskSeed.length];
                    System.arraycopy(identifyResponse, 0, data, 0, identifyResponse.length);
                    System.arraycopy(authSeed, 0, data, identifyResponse.length, authSeed.length);
                    System.arraycopy(authResponseSeed, 0, data, identifyResponse.length + authSeed.length, authResponseSeed.length);
                    System.arraycopy(authMaskSeed, 0, data, identifyResponse.length + authSeed.length + authResponseSeed.length, authMaskSeed.length);
                    Log.d(logTag, "CE computedResponse content: " + Hex.toHexString(data) + " len: " + data.length);
                    Log.d(logTag, "CE computedResponse meshIDChallengeKey: " + "[redacted]");
                    byte[] output = EncryptionUtils.hmacSHA256(meshIDChallengeKey, data);
                    Log.d(logTag, "CE computedResponse Challenge: " + Hex.toHexString(output));
                    byte[] meshID = new byte[MeshSecurityApiImpl.CSR_MESH_API_SECURITY_KEY_SIZE];
                    System.arraycopy(output, MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET, meshID, 0,
                            MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET);
                    // Hyphens are stripped so that a UUID-style mesh ID of 32 hex digits parses to
                    // 16 bytes. A mesh ID decoding to fewer than 16 bytes makes the indexing below
                    // throw, and that is reported as ApiException 400.
                    byte[] mesh_id_bytes = EncryptionUtils.hexStringToByteArray(meshId.replaceAll("-", ""));
                    Log.d(logTag, "MeshID(Hex)  : " + Hex.toHexString(mesh_id_bytes));
                    // len is 16, so the mask uses challenge bytes 14 and 15, which are bytes 30
                    // and 31 of the HMAC output. Example: mesh ID byte 14 of 0x3A XORed with
                    // challenge byte 0x0F becomes 0x35. The first 14 mesh ID bytes pass through
                    // unmasked.
                    int len = meshID.length;
                    // the last two bytes of the mesh ID are masked with the last two challenge bytes
                    mesh_id_bytes[14] ^= meshID[len - 2];
                    mesh_id_bytes[15] ^= meshID[len - 1];
                    Log.d(logTag, "14 XOR: " + mesh_id_bytes[14]);
                    Log.d(logTag, "15 XOR: " + mesh_id_bytes[15]);
                    Log.d(logTag, "CE Hex Challenge: " + Hex.toHexString(mesh_id_bytes));
                    // Arrays.equals also compares lengths, so a gateway answer that is not exactly
                    // as long as the decoded mesh ID fails.
                    if (Arrays.equals(mesh_id_bytes, authResponse))
                        return true;
                    else
                        return false;
                } catch (Exception ex) {
                    Log.d(logTag, "Exception in Challenge Response Verification: " + ex.toString());
                    throw new ApiException(400, ex.getMessage());
                }
            }
        };

        // These four checks run before any keys, seeds or session data are touched, so a rejected
        // call leaves the previous ones in place. The application code and the listener are not
        // checked.
        if (deviceUuid == null || deviceUuid.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameter: Device UUID");
        }

        if (meshId == null || meshId.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameter: Mesh ID");
        }

        if (networkKey == null || networkKey.length == 0) {
            throw new IllegalArgumentException("Invalid parameter: Network Key");
        }

        if (dhmKey == null || dhmKey.length == 0) {
            throw new IllegalArgumentException("Invalid parameter: DHM Key");
        }

        // CSRLog marks the start and end of each attempt, while the derivation details go to
        // android.util.Log.
        CSRLog.d("MeshSecurityApiImpl", " ~~~~~~~~~ Authentication start ~~~~~~~~~");

        // Old keys, seeds and gateway values are dropped before the new credentials are stored, so
        // nothing from an earlier attempt can mix into this one.
        clearAuthState();
        authListener = listener;
        this.networkKey = networkKey;
        this.dhmKey = dhmKey;
        this.csrmeshApplicationCode = csrmeshApplicationCode;
        this.deviceUuid = deviceUuid;
        this.meshId = meshId;

        // Listeners see AUTHENTICATION_INPROGRESS first. When both steps return without throwing,
        // they then see NOT_AUTHENTICATED if either step reported failure, or AUTHENTICATED
        // otherwise.
        authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATION_INPROGRESS;

        if (authListener != null) {
            authListener.notifyAuthenticationState(authenticationState);
        }

        // The key exchange needs the authSeed this call stores, so it runs only after a 0 result,
        // and a seed failure skips it.
        status = requestAuthSeed();

        if (status != 0) {

            authenticationState = MeshSecurityApi.AuthenticationState.NOT_AUTHENTICATED;
            if (authListener != null) {
                authListener.notifyAuthenticationState(authenticationState);
            }
            CSRLog.d("MeshSecurityApiImpl", "~~~~~~~~~ Authentication failed ~~~~~~~~~");
        } else {
            // A failed exchange maps to NOT_AUTHENTICATED, the same state as a failed seed round.
            // AUTHENTICATION_FAILED is set only by the asynchronous renewal.
            status = doKeyExchange();
            if(status != 0){
                authenticationState = MeshSecurityApi.AuthenticationState.NOT_AUTHENTICATED;
                if (authListener != null) {
                    authListener.notifyAuthenticationState(authenticationState);
                }
                CSRLog.d("MeshSecurityApiImpl", "~~~~~~~~~ Authentication failed ~~~~~~~~~");
            }else {
                CSRLog.d("MeshSecurityApiImpl", "~~~~~~~~~ Authentication done ~~~~~~~~~");
                authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATED;
                if (authListener != null) {
                    authListener.notifyAuthenticationState(authenticationState);
                }
                status = 0;
            }
        }

        return status;
    }

    /**
     * Clears only the key-exchange results. Keys, authSeed and the identity strings remain, which
     * both key-exchange methods rely on when they call this before each new exchange.
     */
    void resetSessionState() {
        // Clearing exchanged session Key state
        diversifierGW = null;
        ivGW = null;
        signatureGW = null;
        keyExchangeStatus = 0;
        sessionData.reset();
    }

    /**
     * Wipes both long-term keys plus all seed and session state. startAuthentication calls it
     * before assigning the new keys, so the order there matters.
     */
    void clearAuthState() {
        networkKey = null;
        dhmKey = null;

        clearSeedState();
        resetSessionState();
    }

    /**
     * Resets the authenticate round so that stale seeds cannot feed a new attempt. Statuses return
     * to 0, which the waiting code accepts only together with a latch that was released in time.
     */
    void clearSeedState() {
        authSeed = null;
        authSeedStatus = 0;
        gatewayChallenge = null;
        authMaskSeed = null;

        authenticateStatus = 0;
    }

    /**
     * Runs two blocking round trips: fetch the server seed, then send the client challenge and
     * check the gateway's answer. Returns 0 only when both replies arrive within the timeout with
     * status 0 and computeChallengeResponse matches, and -1 otherwise. A missing listener, an
     * interrupted wait or a failing derivation raises ApiException instead.
     */
    int requestAuthSeed() throws ApiException{
        int requestStatus = -1;

        if (internalListener != null) {
            clearSeedState();
        } else {
            // A null listener means startAuthentication never ran, so none of the derivations
            // could be done.
            throw new ApiException(408, "Internal listener failure.");
        }

        // The response callback may run on another thread, and the latch lets this thread wait for
        // it. If the callback already counted down before the wait, await returns at once.
        CountDownLatch signal = new CountDownLatch(1);

        getRandomAuthSeed(csrmeshApplicationCode, deviceUuid,  new AuthSeedResponseCallback() {
            @Override
            public void onAckReceived(
                    AuthSeedResponse response, int status,
                    int requestID, ErrorResponse errorResponse) {
                Log.d("MeshSecurityApiImpl", "AuthSeed status: "+status);
                // The fields are written before countDown, so the thread released from await sees
                // them, as CountDownLatch guarantees.
                authSeedStatus = status;
                if (status == 0) {
                    Log.d("MeshSecurityApiImpl", "AuthSeedBase64: "+response.getAuthSeed());
                    // The decoded seed is kept in the field because the challenge, the
                    // verification and both key exchanges all need it.
                    authSeed = Base64.decode(response.getAuthSeed(), 0);
                    Log.d("MeshSecurityApiImpl", "AuthSeed: " + Hex.toHexString(authSeed));
                } else {
                    Log.d("MeshSecurityApiImpl", "AuthSeed failed! #status: " + status);
                }
                signal.countDown();
            }
        });
        boolean answered;
        try {
            long timeInSec = System.currentTimeMillis();
            // await returns false on timeout rather than throwing, and any exception during the
            // wait is turned into ApiException 408.
            answered = signal.await(CSR_MESH_API_SECURITY_REQUEST_TIMEOUT,
                    TimeUnit.SECONDS);
            long diff = System.currentTimeMillis() - timeInSec;
            Log.d("MeshSecurityApiImpl", " AuthSeed: response in " + diff + " secs");
        } catch (Exception ex) {
            throw new ApiException(408, ex.getMessage());
        }
        // A timeout (answered false) and a non-zero callback status both end the attempt with -1.
        // Example: a 419 reply arrives as status 419 with no response, so authSeed stays null and
        // the second round is never sent.
        if (!answered || authSeedStatus != 0) {
            Log.d("MeshSecurityApiImpl", "Failed! Status: " + authSeedStatus);
            requestStatus = -1;
        } else {
            // The client's own 16 random bytes, kept in a local because the same value is sent in
            // the request and needed again to check the gateway's answer.
            SecureRandom r = new SecureRandom();
            int bufferLen = MeshSecurityApiImpl.CSR_MESH_API_SECURITY_KEY_SIZE;
            byte[] authResponseSeed = new byte[bufferLen];
            r.nextBytes(authResponseSeed);
            Log.d("MeshSecurityApiImpl", "AuthSeedResponse:" + Hex.toHexString(authResponseSeed));

            // Challenge derived from the network key and both seeds. It is sent in the request for
            // the server to check.
            byte[] computedResponse = internalListener.getMeshIdChallenge(authSeed, authResponseSeed);
            Log.d("MeshSecurityApiImpl", "Computed MeshIdChallenge: " + Hex.toHexString(computedResponse));

            CountDownLatch signal2 = new CountDownLatch(1);

            // NO_WRAP keeps each Base64 value on one line with no line terminators, so each JSON
            // field carries a plain string.
            AuthenticationRequest req = new AuthenticationRequest();
            req.setDeviceUuid(deviceUuid);
            req.setMeshId(meshId);
            req.setAuthResponseSeed(Base64.encodeToString(authResponseSeed, Base64.NO_WRAP));
            req.setAuthChallenge(Base64.encodeToString(computedResponse, Base64.NO_WRAP));
            req.setAuthSeed(Base64.encodeToString(authSeed, Base64.NO_WRAP));

            Log.d("MeshSecurityApiImpl", "Complete Authenticate request: "+req.toString());
            postAuthenticate(csrmeshApplicationCode, req, new AuthenticationResponseCallback() {
                @Override
                public void onAckReceived(AuthenticationResponse response, int status, int requestID, ErrorResponse errorResponse) {
                    Log.d("MeshSecurityApiImpl", " Authenticate API response - status: "+status);
                    // On success, both values are decoded and stored for the verification step.
                    // The log of indexes 14 and 15 needs a gateway answer of at least 16 bytes.
                    authenticateStatus = status;
                    if(status == 0) {
                        gatewayChallenge = Base64.decode(response.getResponse(), Base64.NO_WRAP);
                        authMaskSeed = Base64.decode(response.getAuthMaskSeed(), Base64.NO_WRAP);
                        Log.d("MeshSecurityApiImpl", " Authenticate API response - GW CHALLENGE: " +
                                Hex.toHexString(gatewayChallenge));
                        Log.d("MeshSecurityApiImpl", " Authenticate API response - AuthMaskSeed: " +
                                Hex.toHexString(authMaskSeed));
                        Log.d("MeshSecurityApiImpl", " Authenticate API response - Last 2 bytes [14]: "+
                            (gatewayChallenge[14] & 0xff) + " [15]:" + (gatewayChallenge[15] & 0xff));
                    }
                    // countDown runs after both status branches, so a failing status releases the
                    // waiting thread at once instead of after the timeout.
                    signal2.countDown();
                }
            });
            boolean answered2;
            try {
                Log.d("MeshSecurityApiImpl", " Waiting for authenticate api to notify");
                answered2 = signal2.await(CSR_MESH_API_SECURITY_REQUEST_TIMEOUT,
                            TimeUnit.SECONDS);
                Log.d("MeshSecurityApiImpl", " Authenticate api notified");
            } catch (Exception e) {
                throw new ApiException(408, e.getMessage());
            }
            // Same rule as the seed round: a timeout or non-zero status gives -1 without running
            // the verification.
            if (!answered2 || authenticateStatus != 0) {
                Log.d("MeshSecurityApiImpl", "Failed! Status: " + authenticateStatus);
                requestStatus = -1;
            } else {
                Log.d("MeshSecurityApiImpl", "GW->ReST: Received - AuthResp: " +
                        Hex.toHexString(gatewayChallenge)+
                        "mAuthMaskSeed: " +
                        Hex.toHexString(authMaskSeed));
                // The answer matches only when the gateway's bytes equal what this side derives
                // from the network key, the three seeds and the mesh ID.
                boolean result = internalListener.computeChallengeResponse(gatewayChallenge,
                            authSeed, authResponseSeed,
                            authMaskSeed,
                            meshId);
                Log.d("MeshSecurityApiImpl", "Computed Channel Response - status: " + result);
                if (result) {
                    requestStatus = 0;
                } else {
                    requestStatus = -1;
                }
            }

        }
        return requestStatus;
    }

    /**
     * Blocking key exchange that derives the client session key, sends a signed request, then
     * checks the gateway's signed reply. Returns 0 and fills sessionData only when the reply
     * arrives in time with status 0 and its signature matches, and -1 otherwise. Needs authSeed,
     * dhmKey, deviceUuid and meshId from a prior startAuthentication and seed round.
     */
    public int doKeyExchange() throws ApiException {

            int status = -1;

            if (internalListener != null) {
                resetSessionState();
            } else {
                throw new ApiException(408, "Internal listener failure.");
            }

        // 8 random bytes select this client session key, and getSessionKey turns them into 16 key
        // bytes with dhmKey.
        byte[] diversifier = generateRandomKey(8);
        CSRLog.d("MeshSecurityApiImpl", "Diversifier: " + Hex.toHexString(diversifier));
        byte[] sessionKey = internalListener.getSessionKey(diversifier);

        byte[] ivCE = generateRandomKey(ivLength);
        Log.d("MeshSecurityApiImpl", "iv: " + Hex.toHexString(ivCE));
        // authSeed2 is fresh for each exchange and ties the shared-secret hash to this request.
        // Only the second half of that hash is sent.
        byte[] authSeed2 = generateRandomKey(CSR_MESH_API_SECURITY_KEY_SIZE);
        Log.d("MeshSecurityApiImpl", "AuthSeed2: " + Hex.toHexString(authSeed2));
        byte[] ceIdHashFull = internalListener.getCEIdHash(authSeed, authSeed2);
        byte[] ceIdHash = Arrays.copyOfRange(ceIdHashFull, MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET, ceIdHashFull.length);
        Log.d("MeshSecurityApiImpl", "CeIdhash: " + Hex.toHexString(ceIdHash));

        final String httpMethod = "POST";

        // The signed buffer is the concatenation POST, device UUID bytes, mesh ID bytes, authSeed,
        // authSeed2, ceIdHash, ivCE and diversifier, so reordering these copies changes the
        // signature. Example: a 36-character UUID and mesh ID with a 16-byte authSeed and a
        // 16-byte IV give 4+36+36+16+16+16+16+8 = 148 bytes.
        byte[] signData = new byte[httpMethod.getBytes().length
                + deviceUuid.getBytes().length
                + meshId.getBytes().length
                + authSeed.length
                + authSeed2.length
                + ceIdHash.length
                + ivCE.length
                + diversifier.length];
        // offset advances by each piece's length so the pieces sit back to back, and the last copy
        // needs no advance.
        int offset = 0;
        System.arraycopy(httpMethod.getBytes(), 0, signData, offset, httpMethod.getBytes().length);
        offset += httpMethod.getBytes().length;
        System.arraycopy(deviceUuid.getBytes(), 0, signData, offset, deviceUuid.getBytes().length);
        offset += deviceUuid.getBytes().length;
        System.arraycopy(meshId.getBytes(), 0, signData, offset, meshId.getBytes().length);
        offset += meshId.getBytes().length;
        System.arraycopy(authSeed, 0, signData, offset, authSeed.length);
        offset += authSeed.length;
        System.arraycopy(authSeed2, 0, signData, offset, authSeed2.length);
        offset += authSeed2.length;
        System.arraycopy(ceIdHash, 0, signData, offset, ceIdHash.length);
        offset += ceIdHash.length;
        System.arraycopy(ivCE, 0, signData, offset, ivCE.length);
        offset += ivCE.length;
        System.arraycopy(diversifier, 0, signData, offset, diversifier.length);

        Log.d("MeshSecurityApiImpl", "Sign Data: " + Hex.toHexString(signData));
        // The signature is HMAC-SHA256 under the client session key, truncated to bytes 16 to 31.
        byte[] signDataFull = EncryptionUtils.hmacSHA256(sessionKey, signData);
        Log.d("MeshSecurityApiImpl", "Sign: " + Hex.toHexString(signDataFull));
        byte[] signature = Arrays.copyOfRange(signDataFull, MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET, signDataFull.length);
        Log.d("MeshSecurityApiImpl", "Signature: " + Hex.toHexString(signature));

        // The request carries every signed value except the method string, each Base64-encoded
        // without line breaks. The session key itself is never sent.
        KeyExchangeRequest req = new KeyExchangeRequest();
        req.setDeviceUuid(deviceUuid);
        req.setMeshId(meshId);
        req.setAuthSeed(Base64.encodeToString(authSeed, Base64.NO_WRAP));
        req.setAuthSeed2(Base64.encodeToString(authSeed2, Base64.NO_WRAP));
        req.setCeidHash(Base64.encodeToString(ceIdHash, Base64.NO_WRAP));
        req.setInitialVector(Base64.encodeToString(ivCE, Base64.NO_WRAP));
        req.setSignature(Base64.encodeToString(signature, Base64.NO_WRAP));
        req.setDiversifier(Base64.encodeToString(diversifier, Base64.NO_WRAP));

        final CountDownLatch signal = new CountDownLatch(1);
        postKeyExchange(csrmeshApplicationCode, req, new KeyExchangeResponseCallback() {
            @Override
            public void onAckReceived(KeyExchangeResponse response, int status, int requestID, ErrorResponse errorResponse) {
                Log.d("MeshSecurityApiImpl", " onAckReceived: "+status);
                // The status and the three gateway values go into fields for the waiting thread.
                // The response strings are decoded with Base64.DEFAULT.
                keyExchangeStatus = status;
                if(status == 0) {
                    diversifierGW = Base64.decode(response.getDiversifier().getBytes(), Base64.DEFAULT);
                    ivGW = Base64.decode(response.getInitialVector().getBytes(), Base64.DEFAULT);
                    signatureGW = Base64.decode(response.getSignature().getBytes(), Base64.DEFAULT);
                    Log.d("MeshSecurityApiImpl", "mDivGW: " + Hex.toHexString(diversifierGW));
                    Log.d("MeshSecurityApiImpl", "mIvGW: " + Hex.toHexString(ivGW));
                    Log.d("MeshSecurityApiImpl", "mSignature: " + Hex.toHexString(signatureGW));
                }
                signal.countDown();
            }
        });
        boolean answered;
        try {
            Log.d("MeshSecurityApiImpl", " Waiting for signal to notify");
            answered = signal.await(CSR_MESH_API_SECURITY_REQUEST_TIMEOUT,
                    TimeUnit.SECONDS);

        } catch (Exception e) {
            throw new ApiException(408, e.getMessage());
        }
        // Failure here leaves status at -1 and sessionData as resetSessionState left it.
        if (!answered || keyExchangeStatus != 0) {
            Log.d("MeshSecurityApiImpl", "Key Exchange Failed! Status: " + keyExchangeStatus);
        } else {
            // The gateway key uses the same derivation with the gateway's diversifier, so it comes
            // from dhmKey just as the client key does.
            byte[] sessionKeyGW = internalListener.getSessionKey(diversifierGW);
            Log.d("MeshSecurityApiImpl", "---------------------------------------------------------------------------------");
            Log.d("MeshSecurityApiImpl", " SessionKey GW: " + "[redacted]");
            Log.d("MeshSecurityApiImpl", "---------------------------------------------------------------------------------");
            // The gateway signature covers only POST, diversifierGW and ivGW in that order. The
            // array size adds the same three lengths.
            byte[] signBufferGW = new byte[httpMethod.getBytes().length + ivGW.length + diversifierGW.length];
            offset = 0;
            System.arraycopy(httpMethod.getBytes(), 0, signBufferGW, offset, httpMethod.getBytes().length);
            offset += httpMethod.getBytes().length;
            System.arraycopy(diversifierGW, 0, signBufferGW, offset, diversifierGW.length);
            offset += diversifierGW.length;
            System.arraycopy(ivGW, 0, signBufferGW, offset, ivGW.length);
            Log.d("MeshSecurityApiImpl", "signBuffer: " + Hex.toHexString(signBufferGW));
            byte[] signDataGW32Tmp = EncryptionUtils.hmacSHA256(sessionKeyGW, signBufferGW);
            Log.d("MeshSecurityApiImpl", "signDataGW32: " + Hex.toHexString(signDataGW32Tmp));
            // Only the second half of the 32-byte HMAC is compared, matching the 16-byte signature
            // length the client itself sends.
            byte[] signDataGW16 = Arrays.copyOfRange(signDataGW32Tmp, MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET, signDataGW32Tmp.length);
            Log.d("MeshSecurityApiImpl", "signDataGW16: " + Hex.toHexString(signDataGW16));

            // Keys, IVs and counters are stored only on an exact signature match. Both sequence
            // numbers start at 0, and a mismatch returns -1 with nothing stored.
            if (Arrays.equals(signatureGW, signDataGW16)) {
                sessionData.setIvCE(ivCE);
                sessionData.setIvGW(ivGW);
                sessionData.setKeyCE(sessionKey);
                sessionData.setKeyGW(sessionKeyGW);
                sessionData.setSeqNoCE(0);
                sessionData.setSeqNoGW(0);
                sessionData.setAuthenticated(true);
                sessionData.setDeviceUUID(deviceUuid);
                status = 0;
            }

        }

        return status;
    }

    /**
     * Non-blocking session renewal: it sends a signed exchange and returns at once, and the
     * outcome reaches the listener only from the response callback. It reuses authSeed, dhmKey and
     * the identity strings kept from startAuthentication, and reports failures as
     * AUTHENTICATION_FAILED rather than NOT_AUTHENTICATED.
     */
    public void doKeyExchangeAsync() throws ApiException{

        authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATION_INPROGRESS;
        if (authListener != null) {
            authListener.notifyAuthenticationState(authenticationState);
        }
        CSRLog.d("MeshSecurityApiImpl", " ~~~~~~~~~ Session renewal start ~~~~~~~~~");

        // A missing listener, or an empty mesh ID, device UUID or application code, ends the
        // renewal with AUTHENTICATION_FAILED before any request is built.
        if (internalListener != null && !meshId.isEmpty() && !deviceUuid.isEmpty()
                && !csrmeshApplicationCode.isEmpty()) {
            resetSessionState();
        } else {
            CSRLog.d("MeshSecurityApiImpl", "Required data - MeshId, AppId, DeviceId or "
                    +"Listener missing.");
            authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATION_FAILED;
            if (authListener != null) {
                authListener.notifyAuthenticationState(authenticationState);
            }
            return;
        }

        // Builds the same values and the same signed buffer layout as doKeyExchange, from a fresh
        // diversifier, IV and authSeed2.
        byte[] diversifier = generateRandomKey(8);
        CSRLog.d("MeshSecurityApiImpl", "Diversifier: " + Hex.toHexString(diversifier));
        byte[] sessionKey = internalListener.getSessionKey(diversifier);
        byte[] ivCE = generateRandomKey(ivLength);

        Log.d("MeshSecurityApiImpl", "ivCE: " + Hex.toHexString(ivCE));
        byte[] authSeed2 = generateRandomKey(CSR_MESH_API_SECURITY_KEY_SIZE);
        Log.d("MeshSecurityApiImpl", "AuthSeed2: " + Hex.toHexString(authSeed2));
        byte[] ceIdHashFull = internalListener.getCEIdHash(authSeed, authSeed2);
        byte[] ceIdHash = Arrays.copyOfRange(ceIdHashFull, MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET, ceIdHashFull.length);
        Log.d("MeshSecurityApiImpl", "CeIdhash: " + Hex.toHexString(ceIdHash));

        final String httpMethod = "POST";

        byte[] signData = new byte[httpMethod.getBytes().length
                + deviceUuid.getBytes().length
                + meshId.getBytes().length
                + authSeed.length
                + authSeed2.length
                + ceIdHash.length
                + ivCE.length
                + diversifier.length];
        int offset = 0;
        System.arraycopy(httpMethod.getBytes(), 0, signData, offset, httpMethod.getBytes().length);
        offset += httpMethod.getBytes().length;
        System.arraycopy(deviceUuid.getBytes(), 0, signData, offset, deviceUuid.getBytes().length);
        offset += deviceUuid.getBytes().length;
        System.arraycopy(meshId.getBytes(), 0, signData, offset, meshId.getBytes().length);
        offset += meshId.getBytes().length;
        System.arraycopy(authSeed, 0, signData, offset, authSeed.length);
        offset += authSeed.length;
        System.arraycopy(authSeed2, 0, signData, offset, authSeed2.length);
        offset += authSeed2.length;
        System.arraycopy(ceIdHash, 0, signData, offset, ceIdHash.length);
        offset += ceIdHash.length;
        System.arraycopy(ivCE, 0, signData, offset, ivCE.length);
        offset += ivCE.length;
        System.arraycopy(diversifier, 0, signData, offset, diversifier.length);

        Log.d("MeshSecurityApiImpl", "Sign Data: " + Hex.toHexString(signData));
        byte[] signDataFull = EncryptionUtils.hmacSHA256(sessionKey, signData);

        Log.d("MeshSecurityApiImpl", "Sign: " + Hex.toHexString(signDataFull));
        // Only bytes 16 to 31 of the HMAC are sent as the signature, as in the blocking path.
        byte[] signature = Arrays.copyOfRange(signDataFull, MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET, signDataFull.length);
        Log.d("MeshSecurityApiImpl", "Signature: " + Hex.toHexString(signature));

        KeyExchangeRequest req = new KeyExchangeRequest();
        req.setDeviceUuid(deviceUuid);
        req.setMeshId(meshId);
        req.setAuthSeed(Base64.encodeToString(authSeed, Base64.NO_WRAP));
        req.setAuthSeed2(Base64.encodeToString(authSeed2, Base64.NO_WRAP));
        req.setCeidHash(Base64.encodeToString(ceIdHash, Base64.NO_WRAP));
        req.setInitialVector(Base64.encodeToString(ivCE, Base64.NO_WRAP));
        req.setSignature(Base64.encodeToString(signature, Base64.NO_WRAP));
        req.setDiversifier(Base64.encodeToString(diversifier, Base64.NO_WRAP));

        // The client IV and key go into sessionData before the reply arrives. The gateway half and
        // the authenticated flag are set only in the callback after the gateway signature
        // verifies.
        sessionData.setIvCE(ivCE);
        sessionData.setKeyCE(sessionKey);

        // Nothing waits on this call, so the final state is set only when the callback runs.
        postKeyExchange(csrmeshApplicationCode, req, new KeyExchangeResponseCallback() {
            @Override
            public void onAckReceived(KeyExchangeResponse response,
                                      int status, int requestID, ErrorResponse errorResponse) throws ApiException{

                Log.d("MeshSecurityApiImpl", " onAckReceived: "+status);
                keyExchangeStatus = status;
                if(status == 0) {
                    // The decoded gateway values are kept in fields as well as used at once, so
                    // later reads see the values from this renewal.
                    diversifierGW = Base64.decode(response.getDiversifier().getBytes(), Base64.DEFAULT);
                    ivGW = Base64.decode(response.getInitialVector().getBytes(), Base64.DEFAULT);
                    signatureGW = Base64.decode(response.getSignature().getBytes(), Base64.DEFAULT);
                    Log.d("MeshSecurityApiImpl", "mDivGW: " + Hex.toHexString(diversifierGW));
                    Log.d("MeshSecurityApiImpl", "mIvGW: " + Hex.toHexString(ivGW));
                    Log.d("MeshSecurityApiImpl", "mSignature: " + Hex.toHexString(signatureGW));
                    byte[] sessionKeyGW;
                    try {
                        // A derivation failure is rethrown as ApiException 400 from the callback,
                        // before any state change is reported.
                        sessionKeyGW = internalListener.getSessionKey(diversifierGW);
                        Log.d("MeshSecurityApiImpl", " SessionKey GW: "+ "[redacted]");
                    } catch (Exception ex) {
                        throw new ApiException(400, ex.getMessage());
                    }
                    // The gateway signed buffer is POST, diversifierGW and ivGW, identical to the
                    // blocking path.
                    byte[] signBufferGW = new byte[httpMethod.getBytes().length + ivGW.length + diversifierGW.length];
                    byte[] signDataGW16;
                    byte[] signDataGW32Tmp;
                    int offset = 0;
                    System.arraycopy(httpMethod.getBytes(), 0, signBufferGW, offset, httpMethod.getBytes().length);
                    offset += httpMethod.getBytes().length;
                    System.arraycopy(diversifierGW, 0, signBufferGW, offset,diversifierGW.length);
                    offset += diversifierGW.length;
                    System.arraycopy(ivGW, 0, signBufferGW, offset, ivGW.length);
                    Log.d("MeshSecurityApiImpl", "signBuffer: " + Hex.toHexString(signBufferGW));
                    signDataGW32Tmp = EncryptionUtils.hmacSHA256(sessionKeyGW, signBufferGW);
                    Log.d("MeshSecurityApiImpl", "signDataGW32: " + Hex.toHexString(signDataGW32Tmp));
                    signDataGW16 = Arrays.copyOfRange(signDataGW32Tmp, MeshSecurityApiImpl.CSR_MESH_API_SECURITY_REQUEST_OFFSET, signDataGW32Tmp.length);
                    Log.d("MeshSecurityApiImpl", "signDataGW16: " + Hex.toHexString(signDataGW16));

                    // A mismatched signature reports AUTHENTICATION_FAILED and leaves the gateway
                    // fields of sessionData unset.
                    if (!Arrays.equals(signatureGW, signDataGW16)) {
                        Log.d("MeshSecurityApiImpl", "signature validation failed.");
                        authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATION_FAILED;
                        if (authListener != null) {
                            authListener.notifyAuthenticationState(authenticationState);
                        }
                    }else {

                        sessionData.setIvGW(ivGW);
                        sessionData.setKeyGW(sessionKeyGW);
                        sessionData.setSeqNoCE(0);
                        sessionData.setSeqNoGW(0);

                        sessionData.setAuthenticated(true);
                        sessionData.setDeviceUUID(deviceUuid);
                        CSRLog.d("MeshSecurityApiImpl", " ~~~~~~~~~ Session renewal done ~~~~~~~~~");
                        // AUTHENTICATED is reported only after the gateway key, IV, counters and
                        // flag are all in sessionData.
                        authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATED;
                        if (authListener != null) {
                            authListener.notifyAuthenticationState(authenticationState);
                        }
                    }
                } else {
                    // A non-zero status, meaning any HTTP code other than 200, 201, 202 or 204,
                    // also ends in AUTHENTICATION_FAILED.
                    authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATION_FAILED;
                    if (authListener != null) {
                        authListener.notifyAuthenticationState(authenticationState);
                    }
                }
            }
        });
    }

    /**
     * Moves to AUTHENTICATION_EXPIRED from any state except AUTHENTICATION_INPROGRESS, so a report
     * during an ongoing attempt does not override it. Session data is not touched.
     */
    public void reportAuthFailure() {
        if (authenticationState != MeshSecurityApi.AuthenticationState.AUTHENTICATION_INPROGRESS) {
            authenticationState = MeshSecurityApi.AuthenticationState.AUTHENTICATION_EXPIRED;
            if (authListener != null) {
                authListener.notifyAuthenticationState(authenticationState);
            }
        }
    }

    /**
     * Posts the authenticate request and adapts the raw response for the callback. 200, 201, 202
     * and 204 become status 0 with the deserialised body, or null when the body is empty. Any
     * other code is passed as-is with a null response. The return value comes from invokeAPIauth
     * and the callers here ignore it.
     */
    private int postAuthenticate(String csrmeshApplicationCode,
                                   AuthenticationRequest body, final AuthenticationResponseCallback callback) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getAUTHServerUrl();
        // This path has no {format} placeholder, so the replacement leaves it as /authenticate.
        String path = "/authenticate".replaceAll("\\{format\\}","json");

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();

        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        // The application code travels only in this header, never in the request body.
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        String headerAccept = "{mediaType=application/json}";
        // Worked: {mediaType=application/json} loses mediaType= to become {application/json}, then
        // loses both braces, leaving application/json.
        headerAccept = headerAccept.replaceAll("mediaType=","")
                                    .replaceAll("\\{","")
                                    .replaceAll("\\}","");
        headerParams.put("Accept",headerAccept);

        String headerContentType = "{mediaType=application/json}";
        // The content type goes through the same stripping, but it is passed to invokeAPIauth as
        // an argument rather than put into headerParams.
        headerContentType = headerContentType.replaceAll("mediaType=","")
                                    .replaceAll("\\{","")
                                    .replaceAll("\\}","");
        Integer statusCode = -1;

        try {
            statusCode = apiInvoker.invokeAPIauth(basePath, path, "POST", queryParams, body, headerParams,
                    headerContentType,
                    new ApiInvoker.ApiResponseCallback() {

                        @Override
                        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                            ErrorResponse ack = null;
                            // An error body, when present, is deserialised and passed along as
                            // errorResponse, even with success codes.
                            if(apiResponse.errResponse != null)
                                ack = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                            if(apiResponse.status == CSR_MESH_API_HTTP_OK || apiResponse.status == CSR_MESH_API_HTTP_CREATED ||
                                apiResponse.status == CSR_MESH_API_HTTP_ACCEPTED || apiResponse.status == CSR_MESH_API_HTTP_NO_CONTENT) {
                                AuthenticationResponse successResponseJO = null;
                                try {
                                    // An empty success body still reports status 0, with a null
                                    // response object.
                                    if(apiResponse.response.length() > 0)
                                        successResponseJO = (AuthenticationResponse) ApiInvoker.deserialize(apiResponse.response,"", AuthenticationResponse.class);
                                    if (callback != null) {
                                        callback.onAckReceived(successResponseJO, 0, apiResponse.requestID, ack);
                                    }
                                } catch (ApiException exception) {
                                    throw exception;
                                }

                            } else {
                                if(callback != null) {
                                    callback.onAckReceived(null, apiResponse.status, apiResponse.requestID, ack);
                                }
                            }
                        }

                    });
        }   catch (ApiException exception) {
            throw exception;
        }

        return statusCode;
    }

    /**
     * getRandomAuthSeed Network API call to get device Auth Seed.
     *
     * @param csrmeshApplicationCode the csrmesh application code
     * @param deviceUuid             UUID of the device
     * @param callback               gets success and failure callbacks
     * <p>Http method  : POST</p>
     * <p>Header : csrmeshApplicationCode</p>
     */
    private int getRandomAuthSeed(String csrmeshApplicationCode, String deviceUuid,
                                     final AuthSeedResponseCallback callback) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getAUTHServerUrl();
        // The device UUID is escaped by apiInvoker before it replaces {device_uuid}, and the
        // {format} step finds nothing to replace.
        String path = "/random/device/{device_uuid}".replaceAll("\\{format\\}", "json")
                .replaceAll("\\{" + "device_uuid" + "\\}", apiInvoker.escapeString(deviceUuid.toString()));

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();

        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        String headerAccept = "{mediaType=application/json}";
        headerAccept = headerAccept.replaceAll("mediaType=","")
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept",headerAccept);
        String headerContentType = "{mediaType=application/json}";
        headerContentType = headerContentType.replaceAll("mediaType=","")
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        Integer statusCode = -1;

        try {
            // The body is null: the seed request names the device only in its path and the
            // application in its header.
            statusCode = apiInvoker.invokeAPIauth(basePath, path, "POST", queryParams, null, headerParams,
                    headerContentType,
                    new ApiInvoker.ApiResponseCallback() {

                        @Override
                        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                            ErrorResponse ack = null;
                            if(apiResponse.errResponse != null)
                                ack = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                            // Same success test as postAuthenticate: only 200, 201, 202 and 204
                            // give status 0, with the seed response deserialised from a non-empty
                            // body.
                            if(apiResponse.status == CSR_MESH_API_HTTP_OK || apiResponse.status == CSR_MESH_API_HTTP_CREATED ||
                                    apiResponse.status == CSR_MESH_API_HTTP_ACCEPTED || apiResponse.status == CSR_MESH_API_HTTP_NO_CONTENT) {

                                AuthSeedResponse successResponseJO = null;
                                try {
                                    if(apiResponse.response.length() > 0)
                                        successResponseJO = (AuthSeedResponse) ApiInvoker.deserialize(apiResponse.response,"", AuthSeedResponse.class);
                                    if (callback != null) {
                                        callback.onAckReceived(successResponseJO, 0, apiResponse.requestID, ack);
                                    }
                                } catch (ApiException exception) {
                                    throw exception;
                                }

                            } else {
                                if(callback != null) {
                                    callback.onAckReceived(null, apiResponse.status, apiResponse.requestID, ack);
                                }
                            }
                        }

                    });
        }   catch (ApiException exception) {
            throw exception;
        }

        return statusCode;
    }

    /**
     * postKeyExchange Network API call to exchange keys for the device session.
     *
     * @param csrmeshApplicationCode the csrmesh application code
     * @param body                   Key exchange request
     * @param callback               gets success and failure callbacks
     * <p>Http method  : POST</p>
     * <p>Header : csrmeshApplicationCode</p>
     */
    private int postKeyExchange(String csrmeshApplicationCode,
                                  KeyExchangeRequest body, final KeyExchangeResponseCallback callback) throws ApiException {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String basePath = Config.getAUTHServerUrl();
        // Same header building and response mapping as postAuthenticate, with KeyExchangeResponse
        // as the body type.
        String path = "/secrets/exchange".replaceAll("\\{format\\}","json");

        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();

        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        String headerAccept = "{mediaType=application/json}";
        headerAccept = headerAccept.replaceAll("mediaType=","")
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept",headerAccept);

        String headerContentType = "{mediaType=application/json}";
        headerContentType = headerContentType.replaceAll("mediaType=","")
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        Integer statusCode = -1;

        try {
            statusCode = apiInvoker.invokeAPIauth(basePath, path, "POST", queryParams, body, headerParams,
                    headerContentType,
                    new ApiInvoker.ApiResponseCallback() {

                        @Override
                        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                            ErrorResponse ack = null;
                            if(apiResponse.errResponse != null)
                                ack = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                            // A success code with an empty body reaches the key-exchange callbacks
                            // as status 0 with a null response.
                            if(apiResponse.status == CSR_MESH_API_HTTP_OK || apiResponse.status == CSR_MESH_API_HTTP_CREATED ||
                                    apiResponse.status == CSR_MESH_API_HTTP_ACCEPTED || apiResponse.status == CSR_MESH_API_HTTP_NO_CONTENT) {
                                KeyExchangeResponse successResponseJO = null;
                                try {
                                    if(apiResponse.response.length() > 0)
                                        successResponseJO = (KeyExchangeResponse) ApiInvoker.deserialize(apiResponse.response,"", KeyExchangeResponse.class);
                                    if (callback != null) {
                                        callback.onAckReceived(successResponseJO, 0, apiResponse.requestID, ack);
                                    }
                                } catch (ApiException exception) {
                                    throw exception;
                                }

                            } else {
                                if(callback != null) {
                                    callback.onAckReceived(null, apiResponse.status, apiResponse.requestID, ack);
                                }
                            }
                        }

                    });
        }   catch (ApiException exception) {
            throw exception;
        }

        return statusCode;
    }

    /**
     * Returns iLen random bytes, trying the AES key generator first and falling back to
     * SecureRandom. Example: iLen 16 asks for 128 bits, an AES key size, and returns the 16
     * encoded key bytes. iLen 8 asks for 64 bits, which is not an AES key size, so it takes the
     * fallback path.
     */
    byte[] generateRandomKey(int iLen) {
        byte[] mKey;
        SecureRandom secRand = new SecureRandom();

        try {
            KeyGenerator kg = KeyGenerator.getInstance("AES");
            // The key size is given in bits, so iLen bytes times 8 yields a key of iLen bytes when
            // the generator accepts that size.
            kg.init(iLen * 8, secRand);

            SecretKey skey = kg.generateKey();
            CSRLog.d("MeshSecurityApiImpl", "RandomNumberKG: " + Hex.toHexString(skey.getEncoded()));
            mKey = skey.getEncoded();
        } catch (Exception ex) {
            // fall back to SecureRandom when the key generator cannot produce this size
            CSRLog.d("MeshSecurityApiImpl", "Info: NoSuchAlgorithmException");
            mKey = new byte[iLen];
            // The fallback draws from the same SecureRandom instance given to the generator and
            // fills exactly iLen bytes.
            secRand.nextBytes(mKey);
            CSRLog.d("MeshSecurityApiImpl", "RandomNumberSR: " + Hex.toHexString(mKey));
        }
        return mKey;
    }


}
