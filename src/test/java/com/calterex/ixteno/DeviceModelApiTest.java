/*
 * Sends each device model API call through MeshService and checks the Message that comes back.
 * Each call runs over the Bluetooth bearer with a BridgeStandIn, and over the cloud bearer with a
 * GatewayStandIn. On Bluetooth a device is the DeviceModels state attached to a bridge node. On
 * the cloud it is a GatewayDeviceModels.Device registered on the gateway. Tests seed fields on the
 * device (battery, RSSI, group count, info, uuid hash), make the call, then read those fields back
 * from the reply Bundle. The helpers ping, group, parameters and data hold the checks both bearers
 * share.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;

import com.calterex.internal.mesh_le.DeviceModels;
import com.calterex.stubs.GatewayDeviceModels;

import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Round trips of the light, attention, battery, bearer, ping, group, config and data model APIs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelApiTest {
    /**
     * None of these tests connects a bearer in a setUp method, so each test picks its own.
     */
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        // Also stops the gateway when the test used cloud().
        app.close();
    }

    /** The models' state of a device behind the bridge; connects the bridge on first use. */
    private DeviceModels device(int id) throws InterruptedException {
        // Repeated calls reuse the bridge already connected, so setting two fields in a row, as
        // batteryOverBluetooth does, touches one device instead of connecting twice.
        return DeviceModels.of((app.bridge != null ? app.bridge : app.bluetooth()).node(id));
    }

    @Test
    public void lightOverBluetooth() throws Exception {
        device(0x21);
        // Color.argb(200, 10, 20, 30): the alpha of 200 comes back as Level, and the RGB values
        // come back as Red, Green and Blue in the 207 reply.
        int request = LightModelApi.setRgb(0x21, Color.argb(200, 10, 20, 30), 500, true);
        Bundle b = app.await(207).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(200, b.getInt("Level"));
        assertEquals(10, b.getInt("Red"));
        assertEquals(20, b.getInt("Green"));
        assertEquals(30, b.getInt("Blue"));
        // The white level is answered on 231, unlike RGB and colour temperature, which are both
        // answered on 207.
        LightModelApi.setWhite(0x21, 77, 100, true);
        assertEquals(77, app.await(231).getData().getInt("White"));
        LightModelApi.setColorTemperature(0x21, 0x1234, 300);
        assertEquals(0x1234, app.await(207).getData().getInt("ColorTemperature"));
    }

    @Test
    public void lightOverCloud() throws Exception {
        // The cloud path reports Level, Red and Blue the same way, from a device registered on the
        // gateway.
        GatewayDeviceModels.device(app.cloud(), 0x21);
        int request = LightModelApi.setRgb(0x21, Color.argb(200, 10, 20, 30), 500, true);
        Bundle b = app.await(207).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(200, b.getInt("Level"));
        assertEquals(10, b.getInt("Red"));
        assertEquals(30, b.getInt("Blue"));
    }

    @Test
    public void attentionOverBluetooth() throws Exception {
        device(0x22);
        int request = AttentionModelApi.setState(0x22, true, 300);
        Bundle b = app.await(211).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertTrue(b.getBoolean("AttractAttention"));
    }

    @Test
    public void batteryOverBluetooth() throws Exception {
        // Both fields land on the same DeviceModels because device() reuses the bridge.
        device(0x23).batteryLevel = 87;
        device(0x23).batteryState = 2;
        int request = BatteryModelApi.getState(0x23);
        Bundle b = app.await(222).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(87, b.getInt("BatteryLevel"));
        assertEquals(2, b.getInt("BatteryState"));
    }

    @Test
    public void bearerOverBluetooth() throws Exception {
        device(0x24);
        // The set's own 205 reply is taken here, so the next await gets the reply to getState.
        BearerModelApi.setState(0x24, 0x0101, 0x0003, 0x0200);
        app.await(205);
        int request = BearerModelApi.getState(0x24);
        Bundle b = app.await(205).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(0x0101, b.getInt("BearerRelayActive"));
        assertEquals(0x0003, b.getInt("BearerEnabled"));
        assertEquals(0x0200, b.getInt("BearerPromiscuous"));
    }

    /** 0x25, which hears requests with TTL 255 and RSSI -70, echoes the data with them (the RSSI as its octet). */
    private void ping() throws InterruptedException {
        int request = PingModelApi.request(0x25, new byte[] {1, 2, 3, (byte) 0xF4}, 9);
        Bundle b = app.await(210).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xF4}, b.getByteArray("ArbitaryData"));
        assertEquals(255, b.getInt("TTLAtRx"));
        // The RSSI of -70 sent as an unsigned octet: 256 - 70 = 186 = 0xBA.
        assertEquals(0xBA, b.getInt("RSSIAtRx"));
    }

    @Test
    public void pingOverBluetooth() throws Exception {
        device(0x25).rssiAtRx = -70;
        ping();
    }

    @Test
    public void pingOverCloud() throws Exception {
        // The gateway's device carries the same RSSI, so the cloud reply has to match the
        // Bluetooth one value for value.
        GatewayDeviceModels.device(app.cloud(), 0x25).rssiAtRx = -70;
        ping();
    }

    /** 0x26 has 4 group ids per model; index 1 of the light model is set to instance 3, group 0x8001, and read back. */
    private Bundle group() throws InterruptedException {
        // The count comes from groupsPerModel, which both callers set to 4 before calling.
        GroupModelApi.getNumberOfModelGroupIds(0x26, LightModelApi.MODEL_NUMBER);
        assertEquals(4, app.await(203).getData().getInt("NumGroups"));
        GroupModelApi.setModelGroupId(0x26, LightModelApi.MODEL_NUMBER, 1, 3, 0x8001);
        // The set's reply is taken and dropped, so the following await gets the reply to the get.
        app.await(204);
        int request = GroupModelApi.getModelGroupId(0x26, LightModelApi.MODEL_NUMBER, 1);
        Bundle b = app.await(204).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(1, b.getInt("GroupIndex"));
        assertEquals(0x8001, b.getInt("GroupID"));
        return b;
    }

    @Test
    public void groupOverBluetooth() throws Exception {
        device(0x26).groupsPerModel = 4;
        // Only the Bluetooth reply carries the Instance that was given to setModelGroupId.
        assertEquals(3, group().getInt("Instance"));
    }

    /** The cloud's 204 carries no Instance: GroupModelApi leaves it out of the Bundle. */
    @Test
    public void groupOverCloud() throws Exception {
        GatewayDeviceModels.device(app.cloud(), 0x26).groupsPerModel = 4;
        group();
    }

    /** 0x27's network parameters, set and read back. */
    private void parameters() throws InterruptedException {
        // Only TxInterval (300) and TTL (7) are checked, out of the five values set.
        ConfigModelApi.setParameters(0x27, 300, 40, 5, 6, 7);
        app.await(227);
        ConfigModelApi.getParameters(0x27);
        Bundle b = app.await(227).getData();
        assertEquals(300, b.getInt("TxInterval"));
        assertEquals(7, b.getInt("TTL"));
    }

    @Test
    public void configOverBluetooth() throws Exception {
        // The info slot is indexed by the enum's ordinal: VID 0x0A and PID 0x0B as two octets
        // each, least significant first, then four version octets.
        device(0x27).info[DeviceInfo.VID_PID_VERSION.ordinal()] = new byte[] {0x0A, 0, 0x0B, 0, 1, 2, 3, 4};
        parameters();
        int request = ConfigModelApi.getInfo(0x27, DeviceInfo.VID_PID_VERSION);
        Bundle b = app.await(209).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(0x0A, b.getInt("VidInformation"));
        assertEquals(0x0B, b.getInt("PidInformation"));
        // Over Bluetooth the version octets come back reversed (stored as 1,2,3,4, read as
        // 4,3,2,1); the cloud test expects them in stored order.
        assertArrayEquals(new byte[] {4, 3, 2, 1}, b.getByteArray("VersionInformation"));
        ConfigModelApi.setMessageParameters(0x27, 10, 3, 4);
        // The 255 reply echoes the relay repeat count of 3 given to setMessageParameters.
        assertEquals(3, app.await(255).getData().getInt("TxRelayRepeatCount"));
        // The hash passed to setDeviceId is stored on the device first; the 202 reply then reports
        // the new id, 0x30, as its source.
        device(0x27).uuidHash = 0x0102030405060708L;
        ConfigModelApi.setDeviceId(0x27, 0x0102030405060708L, 0x30);
        assertEquals(0x30, app.await(202).getData().getInt("DeviceIdSrc"));
    }

    /** 20 octets to 0x28 acknowledged (a stream), then 3 unacknowledged (a datagram): the device records each. */
    private void data(Supplier<byte[]> received) throws InterruptedException {
        // The octets run 0, 7, 14, and so on up to 133, which wraps past 127 into a negative byte,
        // so every position holds a different value.
        byte[] data = new byte[20];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        // The acknowledged send's 212 reply shows the stream has reached the device before its
        // record is read.
        int request = DataModelApi.sendData(0x28, data, true);
        Bundle b = app.await(212).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertArrayEquals(data, received.get());
        byte[] datagram = {9, (byte) 0xF8, 7};
        // The unacknowledged datagram has no reply to await, so until() polls the device's record
        // instead.
        DataModelApi.sendData(0x28, datagram, false);
        MeshApp.until(() -> Arrays.equals(datagram, received.get()));
    }

    @Test
    public void dataOverBluetooth() throws Exception {
        DeviceModels device = device(0x28);
        // The lambda reads the field on every call, so until() sees the value the device records
        // later.
        data(() -> device.data);
    }

    @Test
    public void dataOverCloud() throws Exception {
        GatewayDeviceModels.Device device = GatewayDeviceModels.device(app.cloud(), 0x28);
        data(() -> device.data);
    }

    @Test
    public void attentionOverCloud() throws Exception {
        app.cloud();
        int request = AttentionModelApi.setState(0x22, true, 300);
        Bundle b = app.await(211).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        // The cloud reply also names the target device as DeviceIdSrc.
        assertEquals(0x22, b.getInt("DeviceIdSrc"));
        assertTrue(b.getBoolean("AttractAttention"));
    }

    @Test
    public void batteryOverCloud() throws Exception {
        GatewayDeviceModels.Device device = GatewayDeviceModels.device(app.cloud(), 0x23);
        device.batteryLevel = 200;
        device.batteryState = 2;
        int request = BatteryModelApi.getState(0x23);
        Bundle b = app.await(222).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        // 200 does not fit a signed byte; the cloud reply stores it as a byte, so it reads back as
        // (byte) 200, which is -56.
        assertEquals((byte) 200, b.getByte("BatteryLevel"));
        assertEquals(2, b.getByte("BatteryState"));
    }

    @Test
    public void configOverCloud() throws Exception {
        GatewayDeviceModels.Device device = GatewayDeviceModels.device(app.cloud(), 0x27);
        device.uuidHash = 0x0102030405060708L;
        // The gateway keeps info by name, not by ordinal.
        device.info.put("VID_PID_Version", new byte[] {0x0A, 0, 0x0B, 0, 1, 2, 3, 4});
        device.info.put("Conformance", new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        device.info.put("Stack_version", new byte[] {8, 7, 6, 5, 4, 3, 2, 1});
        ConfigModelApi.discoverDevice(0x27);
        // The 202 reply to discoverDevice gives the device's 64-bit uuid hash.
        assertEquals(0x0102030405060708L, app.await(202).getData().getLong("UUIDHASH64"));
        parameters();
        int request = ConfigModelApi.getInfo(0x27, DeviceInfo.VID_PID_VERSION);
        Bundle b = app.await(209).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(0x0A, b.getInt("VidInformation"));
        assertEquals(0x0B, b.getInt("PidInformation"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, b.getByteArray("VersionInformation"));
        ConfigModelApi.getInfo(0x27, DeviceInfo.CONFORMANCE);
        b = app.await(209).getData();
        assertEquals(DeviceInfo.CONFORMANCE.ordinal(), b.getInt("Info"));
        // The conformance octets 1 to 8 are read least significant first, which gives
        // 0x0807060504030201.
        assertEquals(0x0807060504030201L, b.getLong("Conformance"));
        ConfigModelApi.getInfo(0x27, DeviceInfo.STACK_VERSION);
        b = app.await(209).getData();
        assertEquals(DeviceInfo.STACK_VERSION.ordinal(), b.getInt("Info"));
        // The stack-version octets 8 down to 1, read the same way, give 0x0102030405060708.
        assertEquals(0x0102030405060708L, b.getLong("StackVersion"));
        ConfigModelApi.setDeviceId(0x27, 0x0102030405060708L, 0x30);
        assertEquals(0x30, app.await(202).getData().getInt("DeviceIdSrc"));
    }

    @Test
    public void errorPaths() throws Exception {
        // 0x10000 is one past the 16-bit range for device ids, so the call throws before anything
        // is sent.
        assertThrows(IllegalArgumentException.class, () -> PingModelApi.request(0x10000, new byte[] {1}, 1));
        // No bearer is enabled yet at this point, and sending data throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> DataModelApi.sendData(0x29, new byte[] {1}, false));
        app.cloud();
        // 0x29 is not registered on the gateway, so instead of 222 the service sends 228, with the
        // expected code and HTTP 404.
        int request = BatteryModelApi.getState(0x29);
        Bundle b = app.await(228).getData();
        assertEquals(request, b.getInt("MESHREQUESTID"));
        assertEquals(222, b.getInt("_EXPECTEDMESSAGE"));
        assertEquals(404, b.getInt("CLOUDSTATUSCODE"));
    }
}
