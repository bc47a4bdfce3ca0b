/*
 * Drives the association and network-security calls of app.service against the MaspDevice that
 * app.bluetooth() returns. Its devices record what they receive (device id, keys, IV, attention),
 * and every payload sent is appended to masp.payloads, which sent() counts by first byte. Results
 * come back through app.await by message number. Resend timers depend on Robolectric's
 * ShadowSystemClock, which runClock advances, so retries happen without real waiting.
 */
package com.calterex.ixteno;

import static com.calterex.ixteno.MeshApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.ParcelUuid;

import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MaspDevice;
import com.calterex.internal.mesh_le.MeshSecurity;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Association (MASP) and network security over the Bluetooth bearer, against the devices of a bridge stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssociationTest {
    private final MeshApp app = new MeshApp();
    private MaspDevice masp;

    @Before
    public void setUp() throws Exception {
        // Every test in this class uses the Bluetooth bearer, and masp is the device side of it.
        masp = app.bluetooth().masp;
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void associateDeviceThenResetIt() throws Exception {
        MaspDevice.Device device = masp.device(UUID.randomUUID(), 0x1234567890L);
        // The device's own auth code is passed, so the code check succeeds, unlike in
        // wrongAuthorisationCodeFails.
        int request = app.service.associateDevice(hash(device), device.authCode, true, 0x0105);
        // The 216 message carrying the hash arrives before the 102 reply that completes the
        // association.
        assertEquals(hash(device), app.await(216).getData().getInt("UUIDHASH31"));
        Bundle done = app.await(102).getData();
        assertEquals(request, done.getInt("MESHREQUESTID"));
        assertEquals(0x0105, done.getInt("DeviceIdSrc"));
        // After 102 the device holds the requested id and the network key that MeshSecurity stores
        // under "NETKEY". The reset key it reports equals the device's own.
        assertEquals(0x0105, device.deviceId);
        assertArrayEquals(MeshSecurity.getKey("NETKEY"), device.networkKey);
        assertArrayEquals(device.resetKey, done.getByteArray("EXTRA_RESET_KEY"));

        app.service.resetDevice(0x0105, done.getByteArray("EXTRA_RESET_KEY"));
        // until polls, because the device clears its reset key only once it has handled the reset.
        until(() -> device.resetKey == null);
    }

    @Test
    public void wrongAuthorisationCodeFails() throws Exception {
        // A 100 ms resend interval and two retries let the mismatched code fail within the one
        // second that runClock advances.
        app.service.setResendInterval(100);
        app.service.setRetryCount(2);
        MaspDevice.Device device = masp.device(UUID.randomUUID(), 1111);
        int request = app.service.associateDevice(hash(device), 2222, true, 0x0106);
        // The clock is advanced only after a message with first byte 8 has gone out, so the
        // exchange has begun before time passes.
        until(() -> sent(8) > 0);
        runClock();
        Bundle failed = app.await(201).getData();
        assertEquals(102, failed.getInt("_EXPECTEDMESSAGE"));
        assertEquals(request, failed.getInt("MESHREQUESTID"));
        // A failed association leaves the device with id 0.
        assertEquals(0, device.deviceId);
    }

    @Test
    public void advertiseForAssociationStopThenAssociate() throws Exception {
        app.service.setResendInterval(100);
        UUID uuid = UUID.randomUUID();
        app.service.advertiseForAssociation("lamp", uuid, true, 77);
        runClock();
        // With a 100 ms resend interval, one second of clock sends the opcode 1 advert at least
        // twice.
        assertTrue(sent(1) >= 2);
        app.service.stopAdvertiseForAssociation();
        app.await(224);
        // Once the stop is acknowledged as 224, advancing the clock adds no payloads.
        int sent = masp.payloads.size();
        runClock();
        assertEquals(sent, masp.payloads.size());

        byte[] key = MeshSecurity.sha256("other network");
        // This provisioner answers the next advert with id 0x0107, a 16-byte key derived from a
        // different phrase, and code 77.
        masp.provisioner = masp.new Provisioner(0x0107, Arrays.copyOf(key, 16), true, 77);
        app.service.advertiseForAssociation("lamp", uuid, true, 77);
        Bundle handed = app.await(104).getData();
        assertEquals(0x0107, handed.getInt("DeviceIdSrc"));
        assertEquals(MeshService.getDeviceHash31FromUuid(uuid), handed.getInt("UUIDHASH31"));
        // The app receives the provisioner's key with its 16 bytes reversed.
        assertArrayEquals(ByteUtils.copyBytes(key, 0, 16, true), handed.getByteArray("_NetworkKey"));
        assertArrayEquals(masp.provisioner.secret, handed.getByteArray("EXTRA_RESET_KEY"));
        // The last acknowledgement goes out once, not again on each timeout.
        until(() -> sent(13) >= 2);
        runClock();
        // Exactly two opcode 13 messages, even after a further second of clock.
        assertEquals(2, sent(13));

        // Advertised again without a code after the coded run: the confirmation uses no code.
        masp.provisioner = masp.new Provisioner(0x0109, Arrays.copyOf(key, 16), false, 0);
        app.service.advertiseForAssociation("attic-fan", UUID.randomUUID(), false, 0);
        assertEquals(0x0109, app.await(104).getData().getInt("DeviceIdSrc"));
    }

    @Test
    public void updateNetworkSecurity() throws Exception {
        MaspDevice.Device device = masp.device(UUID.randomUUID(), 0);
        app.service.associateDevice(hash(device), 0, false, 0x0108);
        byte[] resetKey = app.await(102).getData().getByteArray("EXTRA_RESET_KEY");
        byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};
        // SECRESULT reports what the device took: 3 when it needed both key and IV, 2 for the IV
        // only, 1 for the key only, 0 for neither. So key counts 1 and IV counts 2.
        int request = app.service.updateNetworkSecurity(0x0108, resetKey, "new pass phrase", iv);
        Bundle result = app.await(108).getData();
        assertEquals(request, result.getInt("MESHREQUESTID"));
        assertEquals(3, result.getInt("SECRESULT"));
        assertArrayEquals(iv, device.networkIv);
        assertArrayEquals(networkKey("new pass phrase"), device.networkKey);

        // The device asks for the IV only, then for the key only; the app answers each request.
        device.needsKey = false;
        byte[] iv2 = {9, 9, 9, 9, 9, 9, 9, 9};
        // requestKeyIv builds the device's request from needsKey and needsIv, and the app answers
        // only the parts asked for.
        request = app.service.respondNetworkSecurityStatus(0x0108, device.requestKeyIv(), resetKey, "new pass phrase", iv2);
        result = app.await(108).getData();
        assertEquals(request, result.getInt("MESHREQUESTID"));
        assertEquals(2, result.getInt("SECRESULT"));
        assertArrayEquals(iv2, device.networkIv);

        device.needsKey = true;
        device.needsIv = false;
        request = app.service.respondNetworkSecurityStatus(0x0108, device.requestKeyIv(), resetKey, "other pass phrase", iv2);
        result = app.await(108).getData();
        assertEquals(request, result.getInt("MESHREQUESTID"));
        assertEquals(1, result.getInt("SECRESULT"));
        // Only the key changes here; the IV stays iv2 from the previous step.
        assertArrayEquals(networkKey("other pass phrase"), device.networkKey);

        // A device that needs neither only checks the end of the exchange.
        device.needsKey = false;
        request = app.service.updateNetworkSecurity(0x0108, resetKey, "other pass phrase", iv2);
        result = app.await(108).getData();
        assertEquals(request, result.getInt("MESHREQUESTID"));
        assertEquals(0, result.getInt("SECRESULT"));
    }

    @Test
    public void preAssociationAdvertsAttentionAndPublicKey() throws Exception {
        MaspDevice.Device device = masp.device(UUID.randomUUID(), 0);
        app.service.setDeviceDiscoveryFilterEnabled(true);
        masp.advertise(device);
        // With the discovery filter on, the advert is still reported as 101, with the UUID, its
        // hash and a TTL of 15.
        Bundle advert = app.await(101).getData();
        assertEquals(new ParcelUuid(device.uuid), advert.getParcelable("UUID"));
        assertEquals(hash(device), advert.getInt("UUIDHASH31"));
        assertEquals(15, advert.getInt("TTL"));

        app.service.setAttentionPreAssociation(hash(device), true, 3000);
        byte[] key = Arrays.copyOf(MeshSecurity.sha256("public"), 16);
        app.service.broadcastPublicNetworkKey(key);
        // The device applies all three asynchronously, so they are polled together with until.
        until(() -> device.attention && device.attentionDuration == 3000 && Arrays.equals(key, device.publicNetworkKey));
    }

    private long sent(int opcode) {
        // Counts the payloads whose first byte equals the opcode.
        return masp.payloads.stream().filter(p -> p[0] == opcode).count();
    }

    /** Lets the library's resend timers (100 ms) run: 1 s of the clock in steps. */
    private static void runClock() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // The real sleep gives the library's threads time to act on each clock step before the
            // next one.
            Thread.sleep(20);
        }
    }

    private static int hash(MaspDevice.Device device) {
        return MeshService.getDeviceHash31FromUuid(device.uuid);
    }

    /** The network key as MeshSecurity keeps it: the last 16 bytes of SHA-256(pass phrase, "\0MCP"), reversed. */
    private static byte[] networkKey(String passPhrase) {
        return ByteUtils.copyBytes(MeshSecurity.sha256(passPhrase + "\0MCP"), 16, 16, true);
    }
}
