/*
 * Runs the REST model APIs over HTTP against a local GatewayStandIn and checks what comes back
 * through the callbacks. Before each test, startGateway points Config's CNC and CONFIG components
 * at the gateway's port. The tests then issue calls through PowerModelApi or MeshConfigApi,
 * passing the single replies object. Every callback appends its arguments and its delivering
 * thread to the calls queue. next pops them in arrival order, so each test must consume callbacks
 * in exactly the order the client fires them.
 */
package com.calterex.internal.mesh.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.CreateTenantRequest;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponse;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponse;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponseCallback;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerState;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponseCallback;
import com.calterex.stubs.GatewayStandIn;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST clients over the plain channel, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest
{
    /**
     * Created in startGateway and stopped in stopGateway; its port is what both Config components
     * are pointed at.
     */
    private GatewayStandIn gateway;

    /** Every callback's arguments, in order of arrival: {kind, result, status, request id, error, thread}. */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    /**
     * A single object implementing every callback interface the tests use, so the same instance
     * can be passed as both the sent and the ack callback. Each overload only tags the call with
     * its kind and forwards to add.
     */
    private class Replies implements RequestSentCallback, PowerStateResponseCallback, CreateTenantResponseCallback,
            GetTenantsResponseCallback, TenantInfoResponseCallback
    {
        /**
         * Recorded with a null result, so next("sent", ...) yields {null, error}.
         */
        public void onRequestSent(int status, int id, ErrorResponse e) { add("sent", null, status, id, e); }
        /**
         * The four ack overloads differ only in response type and all record the kind "ack", so
         * tests tell them apart by casting the result.
         */
        public void onAckReceived(PowerStateResponse r, int status, int id, ErrorResponse e) { add("ack", r, status, id, e); }
        public void onAckReceived(CreateTenantResponse r, int status, int id, ErrorResponse e) { add("ack", r, status, id, e); }
        public void onAckReceived(GetTenantsResponse r, int status, int id, ErrorResponse e) { add("ack", r, status, id, e); }
        public void onAckReceived(TenantInfoResponse r, int status, int id, ErrorResponse e) { add("ack", r, status, id, e); }
    }

    /**
     * One instance serves every request in a test, so all their callbacks land in the same calls
     * queue in arrival order.
     */
    private final Replies replies = new Replies();

    private void add(String kind, Object result, int status, int id, ErrorResponse e)
    {
        // The current thread is captured so next can check that delivery happened off the test
        // thread; the blocking queue accepts adds from any thread.
        calls.add(new Object[]{kind, result, status, id, e, Thread.currentThread()});
    }

    /** The next callback, which must be of that kind, with that status and request id: {result, error}. */
    private Object[] next(String kind, int status, int requestId) throws InterruptedException
    {
        // Waits up to 10 seconds; on timeout poll returns null and the test then fails on reading
        // call[0].
        Object[] call = calls.poll(10, TimeUnit.SECONDS);
        // Kind, status and request id are joined into one string so a mismatch shows all three at
        // once, e.g. expected "ack 0 7" against actual "sent 0 7".
        assertEquals(kind + " " + status + " " + requestId, call[0] + " " + call[2] + " " + call[3]);
        // A client that ran callbacks synchronously inside the API call would fail here.
        assertNotSame("delivered off the caller's thread", Thread.currentThread(), call[5]);
        // Kind, status, id and thread are already checked, so only {result, error} is handed back.
        return new Object[]{call[1], call[4]};
    }

    @Before
    public void startGateway() throws Exception
    {
        gateway = new GatewayStandIn();
        // The port is read from the gateway just started and passed on as a string, the form
        // setServerInfo takes.
        String port = String.valueOf(gateway.getPort());
        // Config is static, so these settings apply to every API object the test creates
        // afterwards.
        Config.setChannel(Config.Channel.CHANNEL_CLOUD);
        // Both components share the gateway's port and differ only in base path.
        Config.setServerInfo(Config.ServerComponent.CNC, "http", "127.0.0.1", port, "/csrmesh/cnc");
        Config.setServerInfo(Config.ServerComponent.CONFIG, "http", "127.0.0.1", port, "/csrmesh/config");
        // A zero minimum wait and a 20 ms retry interval keep the client's waiting short, well
        // inside next's 10 second poll.
        Config.setMinWaitingTimeAckResponse(0);
        Config.setRetryInterval(20);
    }

    @After
    public void stopGateway()
    {
        gateway.stop();
    }

    /**
     * Sends a power set with fixed identifiers and device "5", passing replies as both callbacks.
     * multiple is passed straight through, and the returned id is the one later callbacks carry.
     */
    private int setPower(PowerSetStateRequest.StateEnum state, int multiple) throws ApiException
    {
        PowerSetStateRequest request = new PowerSetStateRequest();
        request.setState(state);
        return new PowerModelApi().setState("t1", "s1", "m1", "5", "app", "csrmesh", multiple, 1, true, request, replies, replies);
    }

    @Test
    public void aPowerStateSetIsWhatAGetReturns() throws Exception
    {
        // With multiple 1, the first callback is already the ack with status 0; no sent callback
        // comes first.
        int id = setPower(PowerSetStateRequest.StateEnum.On, 1);
        PowerState set = ((PowerStateResponse) next("ack", 0, id)[0]).getState().get(0);
        assertEquals(PowerState.StateEnum.On, set.getState());

        // A get for the same device must report the state the set left on the gateway, and it
        // echoes device id 5.
        id = new PowerModelApi().getState("t1", "s1", "m1", "5", "app", "csrmesh", 1, 1, replies, replies);
        PowerState got = ((PowerStateResponse) next("ack", 0, id)[0]).getState().get(0);
        assertEquals(PowerState.StateEnum.On, got.getState());
        assertEquals(Integer.valueOf(5), got.getDeviceId());
    }

    /** The host given again without a port (null keeps the stored one): requests still reach the gateway's port. */
    @Test
    public void aHostSetWithoutAPortKeepsTheStoredPort() throws Exception
    {
        // Only the host is given; the get below can reach the gateway only if the port from
        // startGateway is kept, since without it http would use its default port.
        Config.setServerInfo(Config.ServerComponent.CNC, null, "127.0.0.1", null, null);
        int id = new PowerModelApi().getState("t1", "s1", "m1", "5", "app", "csrmesh", 1, 1, replies, replies);
        next("ack", 0, id);
    }

    @Test
    public void aReplyBehindA202LinkArrivesWithTheRequestsId() throws Exception
    {
        // With multiple 3, a sent callback with status 0 and no error comes first, then the ack.
        // Both carry the id returned here, even though the reply is fetched behind the 202 link.
        int id = setPower(PowerSetStateRequest.StateEnum.Standby, 3);
        assertNull(next("sent", 0, id)[1]);
        PowerStateResponse reply = (PowerStateResponse) next("ack", 0, id)[0];
        assertEquals(PowerStateResponse.StatusEnum.Completed, reply.getStatus());
        assertEquals(PowerState.StateEnum.Standby, reply.getState().get(0).getState());
    }

    @Test
    public void aCreatedTenantIsListedAndAnUnknownOneIsAnErrorResponse() throws Exception
    {
        MeshConfigApi api = new MeshConfigApi();
        CreateTenantRequest request = new CreateTenantRequest();
        request.setName("north");
        request.setState(CreateTenantRequest.StateEnum.active);
        // The tenant id is assigned on the gateway side and read back from the ack.
        int id = api.createTenant("app", request, replies);
        String tenantId = ((CreateTenantResponse) next("ack", 0, id)[0]).getTenantId();

        // "find_all" with every filter null lists tenants; only the first entry is checked, as it
        // is the one created above.
        id = api.getTenants("app", "find_all", null, null, null, null, null, replies);
        TenantInfoResponse listed = ((GetTenantsResponse) next("ack", 0, id)[0]).getTenants().get(0);
        // Id, name and state are compared as one string, e.g. "<id> north active".
        assertEquals(tenantId + " north active", listed.getTenantId() + " " + listed.getName() + " " + listed.getState());

        id = api.getTenantInfo("app", "nobody", replies);
        // An unknown tenant still arrives as an ack: status 404, a null result, and an
        // ErrorResponse carrying the same code.
        Object[] failed = next("ack", 404, id);
        assertNull(failed[0]);
        assertEquals(Integer.valueOf(404), ((ErrorResponse) failed[1]).getStatusCode());
    }
}
