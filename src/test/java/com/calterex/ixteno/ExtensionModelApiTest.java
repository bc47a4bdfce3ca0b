package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calterex.internal.mesh_le.MeshSecurity;

import java.util.Arrays;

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
        ExtensionModelApi.request("first.provider", 0x8C00, 4);
        ExtensionModelApi.request("second.provider", 0x8C02, 2);
        Bundle reject = app.await(264).getData();
        assertEquals(0x8C02, reject.getInt("proposedOpcode"));
        assertEquals(1, reject.getByte("reason"));
        byte[] hash = MeshSecurity.sha256("second.provider");
        assertArrayEquals(Arrays.copyOfRange(hash, hash.length - 6, hash.length), reject.getByteArray("hash"));
    }

    /** A response opcode range registered, and a message issued on an extension opcode read back by that opcode. */
    @Test
    public void issuedMessageComesBackByItsOpcodeOverCloud() throws Exception {
        app.cloud();
        // The REST calls run one after another, so the message is issued before it is looked up.
        ExtensionModelApi.sendMessage(0x0102, 0x8C30, new byte[] {1, 2, 3});
        int request = ExtensionModelApi.registerForResponseOpcode(0x8C20, 2);
        assertEquals(request, app.await(267).getData().getInt("MESHREQUESTID"));
        request = ExtensionModelApi.opcodeMessage(0x8C30, 0);
        Bundle datagram = app.await(265).getData();
        assertEquals(request, datagram.getInt("MESHREQUESTID"));
        assertArrayEquals(new byte[] {1, 2, 3}, datagram.getByteArray("DatagramOctets"));
    }
}
