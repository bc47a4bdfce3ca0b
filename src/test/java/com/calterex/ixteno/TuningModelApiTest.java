/*
 * Sets the tuning configuration of device 0x0701 over each bearer and checks that the 238
 * acknowledgement echoes every value. It then reads neighbour statistics from 0x0702 as message
 * 233.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuningModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The expected values follow setConfig's arguments in order: 3, 2, 8, 40, 90, 25.
     */
    private static void assertConfig(Bundle ack) {
        assertEquals(3, ack.getInt("NumeratorHighTrafficNeighRatio"));
        assertEquals(2, ack.getInt("NumeratorNormalTrafficNeighRatio"));
        assertEquals(8, ack.getInt("DenominatorTrafficNeighRatio"));
        assertEquals(40, ack.getInt("NormalGoalValue"));
        assertEquals(90, ack.getInt("HighGoalValue"));
        assertEquals(25, ack.getInt("DutyCycleCurrentlyAssociated"));
    }

    /** 0x0702 heard the one answer of 0x0701, its only neighbour. */
    private void assertNeighbour() throws InterruptedException {
        // Part 0 is requested, and PART in the reply must match it.
        TuningModelApi.getStats(0x0702, 0);
        Bundle stats = app.await(233).getData();
        assertEquals(0, stats.getInt("PART"));
        assertEquals(0x0701, stats.getInt("NEIGHBOUR1_ID"));
        assertEquals(1, stats.getInt("NEIGHBOUR1_RATE"));
        // A zero ID in the second slot means no second neighbour was recorded.
        assertEquals(0, stats.getInt("NEIGHBOUR2_ID"));
    }

    @Test
    public void setConfigOverBluetooth() throws Exception {
        app.bluetooth();
        int request = TuningModelApi.setConfig(0x0701, 3, 2, 8, 40, 90, 25, true);
        Bundle ack = app.await(238).getData();
        assertEquals(request, ack.getInt("MESHREQUESTID"));
        assertConfig(ack);
        assertNeighbour();
    }

    @Test
    public void setConfigOverCloud() throws Exception {
        app.cloud();
        TuningModelApi.setConfig(0x0701, 3, 2, 8, 40, 90, 25, true);
        assertConfig(app.await(238).getData());
        // Also runs on the cloud bearer, so the statistics request must go through whichever
        // bearer is active.
        assertNeighbour();
    }
}
