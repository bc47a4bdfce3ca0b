package com.calterex.internal.mesh.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calterex.internal.mesh.client.api.MeshSecurityApi.AuthenticationState;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerState;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.impl.MeshSecurityApiImpl;
import com.calterex.stubs.GatewaySecurity;
import com.calterex.stubs.GatewayStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Authentication with the gateway and the encrypted session channel, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeshSecurityApiTest
{
    private static final String MESH_ID = "3f2a9c41-7b0e-4d15-a8c2-19e4b7d05a6f";
    private static final String DEVICE = "c0ffee00-1234-4abc-9def-00112233aabb";
    /**
     * bytes(16, 0x11) gives 0x11 through 0x20. The refused-key test starts at 0x12 instead, which
     * differs from this key in every byte.
     */
    private static final byte[] NETWORK_KEY = bytes(16, 0x11);
    private static final byte[] DHM_KEY = bytes(16, 0x5a);

    private GatewayStandIn gateway;
    private GatewaySecurity security;
    private final BlockingQueue<AuthenticationState> states = new LinkedBlockingQueue<>();
    /** Every REST callback: {kind, status, request id, result or error}. */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    /**
     * One object serves as both callbacks of each model call, so sent and ack replies land in the
     * same queue in arrival order. The last slot holds the response for an ack and the error for a
     * sent.
     */
    private class Replies implements RequestSentCallback, PowerStateResponseCallback
    {
        public void onRequestSent(int status, int id, ErrorResponse e) { calls.add(new Object[]{"sent", status, id, e}); }
        public void onAckReceived(PowerStateResponse r, int status, int id, ErrorResponse e) { calls.add(new Object[]{"ack", status, id, r}); }
    }

    private final Replies replies = new Replies();

    private static byte[] bytes(int n, int first)
    {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
            b[i] = (byte) (first + i);
        return b;
    }

    @Before
    public void startGateway() throws Exception
    {
        gateway = new GatewayStandIn();
        security = new GatewaySecurity(gateway, MESH_ID, NETWORK_KEY, DHM_KEY);
        String port = String.valueOf(gateway.getPort());
        Config.setChannel(Config.Channel.CHANNEL_GATEWAY);
        Config.setServerInfo(Config.ServerComponent.CNC, "http", "127.0.0.1", port, "/cgi-bin/csrmesh/cnc");
        Config.setServerInfo(Config.ServerComponent.AUTH, "http", "127.0.0.1", port, "/cgi-bin/csrmesh/security");
        // No minimum ack wait and a retry interval of 20 keep the reply and retry paths short
        // under test.
        Config.setMinWaitingTimeAckResponse(0);
        Config.setRetryInterval(20);
    }

    @After
    public void stopGateway()
    {
        gateway.stop();
    }

    private int authenticate(byte[] networkKey, byte[] dhmKey) throws ApiException
    {
        // states::add makes the listener push every state change into the queue that states(n)
        // reads.
        return MeshSecurityApi.getInstance().startAuthentication("app", DEVICE, MESH_ID, networkKey, dhmKey, states::add);
    }

    /** The states the listener has been told so far, waiting for at least n. */
    private List<AuthenticationState> states(int n) throws InterruptedException
    {
        List<AuthenticationState> seen = new ArrayList<>();
        // Each of the first n states is awaited for up to ten seconds, and a timeout adds null so
        // the list comparison fails. drainTo then picks up any extra states, so an unexpected one
        // also fails the comparison.
        while (seen.size() < n)
            seen.add(states.poll(10, TimeUnit.SECONDS));
        states.drainTo(seen);
        return seen;
    }

    /** The next REST callback, which must be of that kind, status and id: its result or error. */
    private Object next(String kind, int status, int requestId) throws InterruptedException
    {
        Object[] call = calls.poll(10, TimeUnit.SECONDS);
        // Kind, status and id are compared as one string, so a mismatch shows all three at once.
        assertEquals(kind + " " + status + " " + requestId, call[0] + " " + call[1] + " " + call[2]);
        return call[3];
    }

    private int setPower(PowerSetStateRequest.StateEnum state, int multiple) throws ApiException
    {
        PowerSetStateRequest request = new PowerSetStateRequest();
        request.setState(state);
        // The test that expects a sent callback before the ack passes 3 as multiple; every other
        // call passes 1.
        return new PowerModelApi().setState("t1", "s1", "m1", "5", "app", "csrmesh", multiple, 1, true, request, replies, replies);
    }

    private PowerState getPower() throws Exception
    {
        int id = new PowerModelApi().getState("t1", "s1", "m1", "5", "app", "csrmesh", 1, 1, replies, replies);
        // Only the first entry of the acknowledged state list is returned.
        return ((PowerStateResponse) next("ack", 0, id)).getState().get(0);
    }

    @Test
    public void authenticationWithTheGatewaysKeysSucceeds() throws Exception
    {
        assertEquals(0, authenticate(NETWORK_KEY, DHM_KEY));
        // The listener must report exactly in-progress and then authenticated, with nothing after
        // them.
        assertEquals(Arrays.asList(AuthenticationState.AUTHENTICATION_INPROGRESS, AuthenticationState.AUTHENTICATED), states(2));
        assertEquals(AuthenticationState.AUTHENTICATED, MeshSecurityApi.getInstance().getAuthenticationState());
    }

    @Test
    public void aModelCallRoundTripsThroughTheEncryptedSession() throws Exception
    {
        authenticate(NETWORK_KEY, DHM_KEY);
        int id = setPower(PowerSetStateRequest.StateEnum.On, 1);
        assertEquals(PowerState.StateEnum.On, ((PowerStateResponse) next("ack", 0, id)).getState().get(0).getState());
        assertEquals(PowerState.StateEnum.On, getPower().getState());
    }

    @Test
    public void otherKeysAreRefusedAndCallsThenTakeTheNotAuthenticatedPath() throws Exception
    {
        // Each refusal must give a nonzero result and end in NOT_AUTHENTICATED; the second attempt
        // checks a wrong DHM key in the same way.
        assertNotEquals(0, authenticate(bytes(16, 0x12), DHM_KEY));
        assertEquals(Arrays.asList(AuthenticationState.AUTHENTICATION_INPROGRESS, AuthenticationState.NOT_AUTHENTICATED), states(2));
        long start = System.currentTimeMillis();
        assertNotEquals(0, authenticate(NETWORK_KEY, bytes(16, 0x5b)));
        assertTrue("the refused exchange ends the wait", System.currentTimeMillis() - start < 10000);
        assertEquals(Arrays.asList(AuthenticationState.AUTHENTICATION_INPROGRESS, AuthenticationState.NOT_AUTHENTICATED), states(2));

        // With no session, setPower returns -1 and the sent callback reports 401 with id -1
        // instead of a request id.
        assertEquals(-1, setPower(PowerSetStateRequest.StateEnum.On, 1));
        assertEquals(Integer.valueOf(401), ((ErrorResponse) next("sent", 401, -1)).getStatusCode());
    }

    @Test
    public void aReplyBehindA202LinkComesThroughTheSession() throws Exception
    {
        // A two-segment base path, the shape of Config's own default.
        Config.setServerInfo(Config.ServerComponent.CNC, "http", "127.0.0.1", String.valueOf(gateway.getPort()), "/csrmesh/cnc");
        authenticate(NETWORK_KEY, DHM_KEY);
        int id = setPower(PowerSetStateRequest.StateEnum.On, 3);
        // Here a sent callback must come first, followed by the ack carrying the state On.
        next("sent", 0, id);
        assertEquals(PowerState.StateEnum.On, ((PowerStateResponse) next("ack", 0, id)).getState().get(0).getState());
    }

    @Test
    public void aTamperedEnvelopeIsRefusedAndTheNextReplyResyncs() throws Exception
    {
        authenticate(NETWORK_KEY, DHM_KEY);
        byte[] keyCE = MeshSecurityApiImpl.getInstance().getSessionData().getKeyCE();
        // XOR with 1 twice restores the byte, so 0x3c becomes 0x3d and then 0x3c again. The change
        // is made in place in the array getKeyCE returned.
        keyCE[0] ^= 1;
        int id = setPower(PowerSetStateRequest.StateEnum.On, 1);
        // The envelope is refused with 400. The next call, made once the key is restored, must
        // still succeed.
        assertEquals(Integer.valueOf(400), ((ErrorResponse) next("sent", 400, id)).getStatusCode());
        keyCE[0] ^= 1;
        id = setPower(PowerSetStateRequest.StateEnum.Off, 1);
        assertEquals(PowerState.StateEnum.Off, ((PowerStateResponse) next("ack", 0, id)).getState().get(0).getState());
    }

    @Test
    public void anExpiredSessionIsRenewedByKeyExchange() throws Exception
    {
        authenticate(NETWORK_KEY, DHM_KEY);
        // With the lifetime set to 1, this call still gets its ack, and only the call after it is
        // refused.
        security.sessionLifetime = 1;
        int id = setPower(PowerSetStateRequest.StateEnum.Standby, 1);
        next("ack", 0, id);
        // Drains the two states left by the first authentication, so the later states(2) sees only
        // those of the renewal.
        states(2);

        id = setPower(PowerSetStateRequest.StateEnum.On, 1);
        // The expired session shows as a 419 on the sent callback, and the client then runs a new
        // key exchange.
        next("sent", 419, id);
        assertEquals(Arrays.asList(AuthenticationState.AUTHENTICATION_INPROGRESS, AuthenticationState.AUTHENTICATED), states(2));
        // Standby is read back, not On: the call refused with 419 is not carried out after the
        // renewal.
        assertEquals(PowerState.StateEnum.Standby, getPower().getState());
    }
}
