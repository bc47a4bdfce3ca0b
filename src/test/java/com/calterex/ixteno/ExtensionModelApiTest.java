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
}
