/*
 * Exercises ExtensionModelApi's opcode negotiation and messaging over the Bluetooth bearer, with a
 * BridgeStandIn, and over the cloud bearer, with a GatewayStandIn. Two providers propose
 * overlapping opcode ranges to show how a clash is reported. Over Bluetooth it comes back as a 264
 * reject with a reason and six hash octets. Over the cloud it comes back as a list of
 * ExtensionConflict entries. A device-side proposal shows the app splitting a range into opcodes
 * it forwards (256) and opcodes it rejects back to the device. The cloud tests also issue a
 * message on an opcode and read it back as a 265 datagram.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calterex.internal.mesh.client.api.model.ExtensionConflict;
import com.calterex.internal.mesh_le.BridgeStandIn;
import com.calterex.internal.mesh_le.MeshSecurity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /** A second provider proposing opcodes that the first one holds is rejected by the mesh. */
    @Test
    public void aClashingProposalIsRejectedOverBluetooth() throws Exception {
        app.bluetooth();
        // 0x8C00 with a count of 4 reserves 0x8C00 to 0x8C03, so the second range, 0x8C02 to
        // 0x8C03, overlaps it.
        ExtensionModelApi.request("first.provider", 0x8C00, 4);
        ExtensionModelApi.request("second.provider", 0x8C02, 2);
        Bundle reject = app.await(264).getData();
        assertEquals(0x8C02, reject.getInt("proposedOpcode"));
        assertEquals(1, reject.getByte("reason"));
        byte[] hash = MeshSecurity.sha256("second.provider");
        // The reject's hash is the last six octets of the SHA-256 of the provider's name.
        assertArrayEquals(Arrays.copyOfRange(hash, hash.length - 6, hash.length), reject.getByteArray("hash"));
    }

    /** A device proposes 0x8C20..0x8C23 while the app listens on 0x8C22..0x8C23: those two are rejected to the device. */
    @Test
    public void proposalClashingPastItsBaseIsRejectedToTheProposer() throws Exception {
        BridgeStandIn bridge = app.bluetooth();
        // The 267 reply confirms the range is held before the device makes its proposal.
        ExtensionModelApi.registerForResponseOpcode(0x8C22, 2);
        app.await(267);
        // The frame from device 0x0103 holds the octets 0xEF 0x10, six hash octets 1 to 6, the
        // base 0x8C20 least significant first, and a count of 4, which covers 0x8C20 to 0x8C23.
        bridge.sendFrom(0x0103, 0, new byte[] {(byte) 0xEF, 0x10, 1, 2, 3, 4, 5, 6, 0x20, (byte) 0x8C, 4});
        // Only the non-clashing 0x8C20 and 0x8C21 reach the app, in the 256 proposal.
        assertEquals(Arrays.asList(0x8C20, 0x8C21), app.await(256).getData().getIntegerArrayList("proposedOpcodes"));
        List<byte[]> heard = bridge.node(0x0103).heard;
        MeshApp.until(() -> heard.size() == 2);
        for (int i = 0; i < 2; i++) {
            byte[] reject = heard.get(i);
            // Octets 7 to 17 of each frame the device heard: 0xEF 0x11, the same hash octets, one
            // clashing opcode (0x8C22, then 0x8C23) and reason 1.
            assertArrayEquals(new byte[] {(byte) 0xEF, 0x11, 1, 2, 3, 4, 5, 6, (byte) (0x22 + i), (byte) 0x8C, 1},
                    Arrays.copyOfRange(reject, 7, 18));
        }
    }

    /** The same over the gateway: the first proposal reserves its range (no conflict), the clashing one gets one. */
    @Test
    public void aClashingProposalIsRejectedOverCloud() throws Exception {
        app.cloud();
        ExtensionModelApi.request("first.provider", 0x8C00, 4);
        // An empty ExtentionConflict list marks the first proposal as granted.
        assertEquals(0, ((List<?>) app.await(264).getData().getSerializable("ExtentionConflict")).size());
        ExtensionModelApi.request("second.provider", 0x8C02, 2);
        List<?> conflicts = (List<?>) app.await(264).getData().getSerializable("ExtentionConflict");
        assertEquals(1, conflicts.size());
        ExtensionConflict conflict = (ExtensionConflict) conflicts.get(0);
        assertEquals(0x8C02, (int) conflict.getProposedOpCode());
        // The cloud carries the six hash octets in reverse order.
        byte[] hash = MeshSecurity.sha256("second.provider");
        List<Integer> reversed = new ArrayList<Integer>();
        // Walks from the last hash octet back six places, masking each to an unsigned value, to
        // match the order the cloud uses.
        for (int i = hash.length - 1; i >= hash.length - 6; i--)
            reversed.add(hash[i] & 0xFF);
        assertEquals(reversed, conflict.getExtensionHash());
    }

    /** A response opcode range registered, and a message issued on an extension opcode read back by that opcode. */
    @Test
    public void issuedMessageComesBackByItsOpcodeOverCloud() throws Exception {
        app.cloud();
        // The REST calls run one after another, so the message is issued before it is looked up.
        ExtensionModelApi.sendMessage(0x0102, 0x8C30, new byte[] {1, 2, 3});
        int request = ExtensionModelApi.registerForResponseOpcode(0x8C20, 2);
        assertEquals(request, app.await(267).getData().getInt("MESHREQUESTID"));
        // Looks up what sendMessage issued on 0x8C30 above.
        request = ExtensionModelApi.opcodeMessage(0x8C30, 0);
        Bundle datagram = app.await(265).getData();
        assertEquals(request, datagram.getInt("MESHREQUESTID"));
        assertArrayEquals(new byte[] {1, 2, 3}, datagram.getByteArray("DatagramOctets"));
    }

    /** An opcode no message was issued on: the gateway's list is empty, and the octets are too. */
    @Test
    public void anOpcodeNoDeviceRepliedOnComesBackEmptyOverCloud() throws Exception {
        app.cloud();
        // Nothing was sent on 0x8C31, yet a reply still comes, carrying an empty octet array
        // rather than none.
        int request = ExtensionModelApi.opcodeMessage(0x8C31, 0);
        Bundle datagram = app.await(265).getData();
        assertEquals(request, datagram.getInt("MESHREQUESTID"));
        assertArrayEquals(new byte[0], datagram.getByteArray("DatagramOctets"));
    }
}
