package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.impl.MeshSecurityApiImpl;

/**
 * This class publishes the Security Layer Apis
 */
public class MeshSecurityApi {

    /**
     * Values reported by getAuthenticationState. The state itself is held by MeshSecurityApiImpl,
     * not by this class.
     */
    public static enum AuthenticationState {
        NOT_AUTHENTICATED,AUTHENTICATION_INPROGRESS,AUTHENTICATION_FAILED,AUTHENTICATED,AUTHENTICATION_EXPIRED
    }

    //Singleton Instance
    private static MeshSecurityApi singletonInstance = new MeshSecurityApi();

    /**
     * Method to get the instance(to facilitate Singleton Pattern) of MeshSecurityApi
     *
     * @return instance of MeshSecurityApi
     */
    public synchronized static MeshSecurityApi getInstance(){
        return singletonInstance;
    }
    
    /**
     * Private constructor to safeguard Singleton Pattern
     */
    private  MeshSecurityApi(){
    }
    /**
     * Synchronized so only one start call passes through this object at a time. The ack id comes
     * straight from MeshSecurityApiImpl.
     */
    public synchronized int startAuthentication(String csrmeshApplicationCode, String deviceUuid, String meshId, byte[] networkKey, byte[] dhmKey, AuthListener listener) throws ApiException,IllegalArgumentException{
        int ackID = MeshSecurityApiImpl.getInstance().startAuthentication(csrmeshApplicationCode, deviceUuid, meshId, networkKey, dhmKey, listener);
        return ackID;
    }

    /**
     * AuthenticationState will have takes all states of Authentication
     *
     * @return AuthenticationState
     */
    public AuthenticationState getAuthenticationState() {
        return MeshSecurityApiImpl.getInstance().getAuthenticationState();
    }
}
