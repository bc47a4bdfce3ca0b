/*
 * Runs the mesh core with no radio. setUp swaps BearerManager's singleton for a subclass that only
 * records outgoing frames. It then starts PacketDispatcher's threads and points McpProcessor and
 * MaspProtocol at a handler that copies messages into received. frame builds inbound frames by
 * encrypting a plain MCP payload with the network key and appending an 8-byte MIC and a TTL byte.
 * decrypt reverses this for outgoing frames. The bearer is replaced before the threads start, and
 * tearDown stops the handlers, then the threads, then the bearer.
 */
package com.calterex.internal.mesh_le;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelUuid;

import com.calterex.ixteno.PowerState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The MCP/MASP core between the model calls and the bearer: frames that reach BearerManager.sendBytes
 * are captured, device frames go in through PacketDispatcher.enqueueInbound as LeManager delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshCoreTest {

    /**
     * Frames the replaced bearer would have sent, in sending order.
     */
    private final LinkedBlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private HandlerThread app;

    @Before
    public void setUp() throws Exception {
        // The private static instance field is set by reflection, so later
        // BearerManager.getInstance calls return the recording subclass.
        Field bearer = BearerManager.class.getDeclaredField("instance");
        bearer.setAccessible(true);
        bearer.set(null, new BearerManager() {
            @Override
            void sendBytes(byte[] data) {
                sent.add(data);
            }
        });
        app = new HandlerThread("app");
        app.start();
        Handler handler = new Handler(app.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy, because the original message is recycled after handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        PacketDispatcher.getInstance().startThreads();
        McpProcessor.awaitHandler().setMessageHandler(handler);
        // Both processors report to the same handler, so MCP replies and MASP events share
        // received, and next checks whichever arrives first.
        MaspProtocol.awaitHandler().setMessageHandler(handler);
    }

    @After
    public void tearDown() {
        McpProcessor.awaitHandler().shutdown();
        MaspProtocol.awaitHandler().shutdown();
        PacketDispatcher.getInstance().stopThreads();
        BearerManager.getInstance().shutdown();
        app.quit();
    }

    @Test
    public void powerRequestRoundTrip() throws Exception {
        int requestId = PowerModelApi.setPowerState(0x1234, PowerState.ON, true);
        byte[] out = sent.poll(5, SECONDS);
        // 20 bytes = 11 encrypted + 8 MIC + 1 TTL, and the TTL of an outgoing frame is 255.
        assertEquals(20, out.length);
        assertEquals((byte) 255, out[19]);
        byte[] plain = decrypt(out);
        // source 0x8000, destination 0x1234, Power set with acknowledgement, the state, then the tid.
        assertArrayEquals(new byte[]{0x00, (byte) 0x80, 0x34, 0x12, (byte) 0x89, 1, (byte) PowerState.ON.ordinal()},
            Arrays.copyOfRange(plain, 3, 10));

        // The reply reuses the request's tid from plain[10] and reports power 1. It is matched to
        // the request, so the request id comes back with source 0x1234 and destination 0x8000.
        deliver(frame(powerReply(0x1234, 7, 1, plain[10])));
        Bundle reply = next(208).getData();
        assertEquals(0x1234, reply.getInt("DeviceIdSrc"));
        assertEquals(0x8000, reply.getInt("DESTDEVICEID"));
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(1, reply.getInt("Power"));
    }

    @Test
    public void requestWithoutReplyIsResentThenReported() throws Exception {
        // With one retry the request goes out twice and then times out.
        PacketDispatcher.getInstance().setRetryCount(1);
        int requestId = PowerModelApi.requestPowerState(0x42);
        byte[] first = decrypt(sent.poll(5, SECONDS));
        byte[] resent = null;
        for (int i = 0; i < 50 && resent == null; i++) {
            // The shadow clock moves 200 ms per round, and the dispatcher gets up to 100 ms of
            // real time to send. At most 50 rounds run, i.e. 10 s of clock time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            resent = sent.poll(100, MILLISECONDS);
        }
        assertNotNull(resent);
        // Bytes 3 to 9 (addresses, opcode and tid) must match between the first send and the
        // resend.
        assertArrayEquals(Arrays.copyOfRange(first, 3, 10), Arrays.copyOfRange(decrypt(resent), 3, 10));

        Message timeout = null;
        for (int i = 0; i < 50 && timeout == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            timeout = received.poll(100, MILLISECONDS);
        }
        // After the last retry, the app gets what 201 naming the awaited reply (208), the device
        // and the request id.
        assertEquals(201, timeout.what);
        assertEquals(208, timeout.getData().getInt("_EXPECTEDMESSAGE"));
        assertEquals(0x42, timeout.getData().getInt("DESTDEVICEID"));
        assertEquals(requestId, timeout.getData().getInt("MESHREQUESTID"));
    }

    @Test
    public void inboundDropsBadMicOverlongAndDuplicateFrames() throws Exception {
        int requestId = PowerModelApi.requestPowerState(0x42);
        // For a get, the tid sits at plain[9], one earlier than in a set, because a get carries no
        // state byte.
        byte tid = decrypt(sent.poll(5, SECONDS))[9];
        byte[] badMic = frame(powerReply(0x42, 1, 1, tid));
        // Byte 12 lies in the MIC, which occupies bytes 11 to 18 of a 20-byte frame, so the frame
        // fails verification.
        badMic[12] ^= 1;
        // 19 plain bytes with the tid last make a 28-byte frame that carries a valid MIC but must
        // still be dropped as too long.
        byte[] overlong = Arrays.copyOf(powerReply(0x42, 2, 1, tid), 19);
        overlong[18] = tid;
        byte[] good = frame(powerReply(0x42, 3, 2, tid));
        deliver(badMic);
        deliver(frame(overlong));
        // Only the good frame, with power 2, may produce a reply; the two before it would have
        // been reported first if they had been accepted.
        deliver(good);
        Bundle reply = next(208).getData();
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(2, reply.getInt("Power"));

        // The same frame again is dropped; a new one from the device is reported as unsolicited.
        deliver(good);
        deliver(frame(powerReply(0x42, 4, 3, tid)));
        // Power 3 arrives as the next message, so the repeated power-2 frame produced nothing in
        // between.
        assertEquals(3, next(208).getData().getInt("Power"));
    }

    @Test
    public void queuedRequestGetsItsReply() throws Exception {
        int[] requestIds = new int[12];
        byte[] tids = new byte[12];
        // Ten workers take the first ten requests; the eleventh waits for one of them to finish.
        for (int device = 1; device <= 11; device++) {
            // Both arrays are indexed by device number 1 to 11; index 0 is unused.
            requestIds[device] = PowerModelApi.requestPowerState(device);
        }
        for (int i = 0; i < 10; i++) {
            byte[] plain = decrypt(sent.poll(5, SECONDS));
            // plain[5] is the destination's low byte, which equals the device number here.
            tids[plain[5]] = plain[9];
        }
        // Answering device 1 frees a worker, and only then is the eleventh request sent.
        deliver(frame(powerReply(1, 1, 1, tids[1])));
        assertEquals(requestIds[1], next(208).getData().getInt("MESHREQUESTID"));

        byte[] queued = decrypt(sent.poll(5, SECONDS));
        assertEquals(11, queued[5]);
        deliver(frame(powerReply(11, 2, 1, queued[9])));
        assertEquals(requestIds[11], next(208).getData().getInt("MESHREQUESTID"));
    }

    @Test
    public void registeredResponseOpcodesRelayDatagramsAndRejectProposals() throws Exception {
        // A range of two response opcodes, as ExtensionModelApi.registerForResponseOpcode registers it over Bluetooth.
        HashPackets.repeatSend(0x8C10, 2);
        // Message id 1, source 0x0102, destination 0x8000, then opcode 8C 11, which lies in the
        // registered range 0x8C10 to 0x8C11. It is reported as what 265 with the octets from the
        // opcode on.
        deliver(frame(new byte[]{1, 0, 0, 0x02, 0x01, 0x00, (byte) 0x80, (byte) 0x8C, 0x11, 0x33, 0x44}));
        Bundle datagram = next(265).getData();
        assertEquals(0x0102, datagram.getInt("DeviceIdSrc"));
        assertArrayEquals(new byte[]{(byte) 0x8C, 0x11, 0x33, 0x44}, datagram.getByteArray("DatagramOctets"));

        // A device proposes 0x8C0F..0x8C11: the two in use are rejected, the free one is reported.
        deliver(frame(new byte[]{2, 0, 0, 0x02, 0x01, 0x00, (byte) 0x80, (byte) 0xEF, 0x10, 1, 2, 3, 4, 5, 6, 0x0F, (byte) 0x8C, 3}));
        // The frame proposes three opcodes from 0x8C0F (written 0F 8C, then the count 3). Only
        // 0x8C0F is free, so it alone is reported as what 256.
        assertEquals(Arrays.asList(0x8C0F), next(256).getData().getIntegerArrayList("proposedOpcodes"));
        // One reject goes out for each proposed opcode already registered, two here, and each is
        // checked at bytes 8 and 17.
        for (int i = 0; i < 2; i++) {
            byte[] reject = decrypt(sent.poll(5, SECONDS));
            assertEquals(0x11, reject[8]);
            assertEquals(1, reject[17]);
        }
    }

    @Test
    public void uuidAdvertsOfTwoDevicesAreBothReported() throws Exception {
        for (UUID uuid : new UUID[]{new UUID(1, 2), new UUID(3, 4)}) {
            // An 18-byte advert: 1 first, then the UUID's low and then high 64 bits.
            byte[] advert = new byte[18];
            advert[0] = 1;
            ByteUtils.writeLong(uuid.getLeastSignificantBits(), advert, 1, 8, true);
            ByteUtils.writeLong(uuid.getMostSignificantBits(), advert, 9, 8, true);
            // Extended to 27 bytes: the MIC under the MASP key fills bytes 18 to 25, and the last
            // byte stays 0.
            byte[] frame = Arrays.copyOf(advert, 27);
            System.arraycopy(MeshSecurity.computeMic("MASPKEY", advert), 0, frame, 18, 8);
            deliver(frame);
            // Each device's UUID is reported as what 101, so the second device's distinct UUID is
            // not suppressed after the first.
            assertEquals(new ParcelUuid(uuid), next(101).getData().getParcelable("UUID"));
        }
    }

    /**
     * Builds an 11-byte plain reply: message id, two zero bytes, the device low byte first,
     * destination 0x8000 low byte first, opcode bytes 89 05, the power and the tid. Different
     * message ids keep otherwise equal frames from being dropped as duplicates.
     */
    private static byte[] powerReply(int device, int messageId, int power, byte tid) {
        return new byte[]{(byte) messageId, 0, 0, (byte) device, (byte) (device >> 8), 0x00, (byte) 0x80,
            (byte) 0x89, 0x05, (byte) power, tid};
    }

    /** A device's frame: the MCP payload encrypted with the network key, its MIC and a TTL. */
    private static byte[] frame(byte[] plain) throws CryptoException {
        byte[] encrypted = McpCrypto.encrypt(plain, MeshSecurity.getKey("NETKEY"));
        byte[] frame = Arrays.copyOf(encrypted, encrypted.length + 9);
        System.arraycopy(MeshSecurity.computeMic("NETKEY", encrypted), 0, frame, encrypted.length, 8);
        frame[frame.length - 1] = 5;
        return frame;
    }

    /** Checks the MIC of a frame sent to the bearer and returns its decrypted MCP payload. */
    private static byte[] decrypt(byte[] frame) throws CryptoException {
        // The last 9 bytes are the MIC and the TTL. The MIC is recomputed over the rest and
        // compared; the TTL byte is not checked.
        byte[] encrypted = Arrays.copyOf(frame, frame.length - 9);
        assertArrayEquals(MeshSecurity.computeMic("NETKEY", encrypted), Arrays.copyOfRange(frame, encrypted.length, frame.length - 1));
        return McpCrypto.decrypt(encrypted, MeshSecurity.getKey("NETKEY"));
    }

    private static void deliver(byte[] frame) {
        // Queued as an MTL Packet and handled on the dispatcher's threads, so results are read
        // from received.
        PacketDispatcher.getInstance().enqueueInbound(new Packet(Packet.Protocol.MTL, frame, 0));
    }

    private Message next(int what) throws InterruptedException {
        // Only the next message is examined: an unexpected one fails on its what rather than being
        // skipped.
        Message message = received.poll(5, SECONDS);
        assertNotNull("no message " + what, message);
        assertEquals(what, message.what);
        return message;
    }
}
