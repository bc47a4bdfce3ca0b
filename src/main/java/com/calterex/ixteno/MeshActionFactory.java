/*
 * Builds MeshAction objects for mesh model operations, with one static factory per operation that
 * checks its arguments before creating the action. In most factories the device address goes
 * through MeshHelper.validateDeviceId and numeric fields are range-checked against their field
 * widths. A REST request model from the mesh client API is then filled with the same values and
 * attached, through setRestModelMessage, to the action returned by the MeshAction static method of
 * the same name. A few factories return the MeshAction with no REST request. Enum arguments reach
 * the REST enums by ordinal, and byte arrays become lists of sign-extended Integers. A failed
 * check throws before the MeshAction is created.
 */
package com.calterex.ixteno;

import android.graphics.Color;
import android.util.Base64;

import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.AssetGetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BatteryGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyGetDevicesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BearerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.ConfigDiscoverDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ConfigResetDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.FirmwareGetVersionRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.LightGetStateRequest;
import com.calterex.internal.mesh.client.api.model.LightGetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PowerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerToggleStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh.client.api.model.TimeGetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh_le.HashUtils;
import com.calterex.internal.mesh_le.ByteUtils;

import java.util.Arrays;

/**
 * Action builder adds the REST payload into the action after creating it.
 */
public final class MeshActionFactory {

	/**
	 * Only the address is validated here. The other five values go to MeshAction unchecked, and no
	 * REST request model is built or attached.
	 */
	public static MeshAction LargeObjectTransferModelApiAnnounce(int deviceId, int companyCode, int transferTypeEncoding, int objectLotSize, int objectVersion, int targetDestination) {
		MeshHelper.validateDeviceId(deviceId);

		return MeshAction.LargeObjectTransferModelApiAnnounce(deviceId, companyCode, transferTypeEncoding, objectLotSize, objectVersion, targetDestination);
	}

	/**
	 * Turns a flag into 0 or 1 so it can index a REST enum's values() array. False selects the
	 * first constant and true the second, so the order of constants in those enums decides what
	 * each flag means.
	 */
	private static int booleanToInt(boolean b) {
		return b ? 1 : 0;
	}




	/**
	 * Maps the sensor type onto FirstTypeEnum by ordinal, so both enums must list their constants
	 * in the same order. A SensorType whose ordinal is past the REST enum's last index raises
	 * ArrayIndexOutOfBoundsException from values().
	 */
	public static MeshAction ActuatorModelApiGetTypes(int deviceId, SensorValue.SensorType firstSensorType) {
		MeshHelper.validateDeviceId(deviceId);
		if (firstSensorType == null) {
			throw new IllegalArgumentException("firstType cannot be null.");
		}
		if (firstSensorType.ordinal() > SensorValue.SensorType.values().length - 1) {
			throw new IllegalArgumentException("firstType cannot be bigger than " + (SensorValue.SensorType.values().length - 1));
		}
		ActuatorGetTypesRequest request = new ActuatorGetTypesRequest();
		// Example: a SensorType with ordinal 2 selects FirstTypeEnum.values()[2], whatever that
		// constant is named.
		request.setFirstType(ActuatorGetTypesRequest.FirstTypeEnum.values()[firstSensorType.ordinal()]);
		MeshAction action = MeshAction.ActuatorModelApiGetTypes(deviceId, firstSensorType);
		action.setRestModelMessage(request);

		return action;

	}

	/**
	 * Asks an actuator for the value of one type. Null is refused, and so is the first SensorType
	 * constant, ordinal 0, because the check is on position rather than on a named constant.
	 */
	public static MeshAction ActuatorModelApiGetValue(int deviceId, SensorValue.SensorType type) {
		MeshHelper.validateDeviceId(deviceId);
		if (type == null) {
			throw new IllegalArgumentException("type can't be null");
		}
		if (type.ordinal() <= 0) {
			throw new IllegalArgumentException("type can't be 0 or less");

		}

		ActuatorGetValueAckRequest getValue = new ActuatorGetValueAckRequest();
		// Ordinal mapping again, so a SensorType with ordinal 3 becomes TypeEnum.values()[3] in
		// the acknowledged get request.
		getValue.setType(ActuatorGetValueAckRequest.TypeEnum.values()[type.ordinal()]);
		MeshAction action = MeshAction.ActuatorModelApiGetValue(deviceId, type);
		action.setRestModelMessage(getValue);
		return action;
	}

	/**
	 * Sends one encoded sensor value to an actuator. The bytes come from
	 * SensorValue.getEncodedValue and are copied one by one into an Integer list for the REST
	 * body. The acknowledge flag is passed only to MeshAction.ActuatorModelApiSetValue, and the
	 * REST request built here does not receive it.
	 */
	public static MeshAction ActuatorModelApiSetValue(int addr, SensorValue sensorValue, boolean acknowledge) {

		MeshHelper.validateDeviceId(addr);
		if (sensorValue == null) {
			throw new IllegalArgumentException("Sensor cannot be null.");
		}

		// UNKNOWN is screened by equality before its ordinal is used to pick the REST TypeEnum
		// constant.
		if (sensorValue.getType() == SensorValue.SensorType.UNKNOWN) {
			throw new IllegalArgumentException("Invalid sensor type.");
		}

		ActuatorSetValueRequest actuatorSetValueRequest = new ActuatorSetValueRequest();
		actuatorSetValueRequest.setType(ActuatorSetValueRequest.TypeEnum.values()[sensorValue.getType().ordinal()]);
		byte[] value = sensorValue.getEncodedValue();
		// Java bytes are signed, so the cast sign-extends: an encoded byte 0xFF becomes -1 in the
		// list, while 0x7F stays 127.
		Integer[] temp = new Integer[value.length];
		for (int i = 0; i < value.length; i++) {
			temp[i] = (int) value[i];
		}
		actuatorSetValueRequest.setValue(Arrays.asList(temp));
		MeshAction action = MeshAction.ActuatorModelApiSetValue(addr, sensorValue, acknowledge);
		action.setRestModelMessage(actuatorSetValueRequest);

		return action;

	}

	/**
	 * The asset state query has no parameters, so an empty AssetGetStateRequest is attached.
	 */
	public static MeshAction AssetModelApiGetState(int destinationId) {
		MeshHelper.validateDeviceId(destinationId);
		AssetGetStateRequest getState = new AssetGetStateRequest();
		MeshAction action = MeshAction.AssetModelApiGetState(destinationId);
		action.setRestModelMessage(getState);
		return action;
	}

	/**
	 * Copies the six asset settings into the request without range checks. interval2 is stored as
	 * announceInterval, numAnnonuces as numAnnounces and txPowerLevel as txPower.
	 */
	public static MeshAction AssetModelApiSetState(int deviceID, int interval, int sideEffects, int toDestinationId, int txPowerLevel, int numAnnonuces,
			int interval2) {
		MeshHelper.validateDeviceId(deviceID);
		AssetSetStateRequest setState = new AssetSetStateRequest();
		setState.setInterval(interval);
		setState.setSideEffects(sideEffects);
		setState.setToDestinationId(toDestinationId);
		setState.setTxPower(txPowerLevel);
		setState.setNumAnnounces(numAnnonuces);
		setState.setAnnounceInterval(interval2);
		MeshAction action = MeshAction.AssetModelApiSetState(deviceID, interval, sideEffects, toDestinationId, txPowerLevel, numAnnonuces, interval2);
		action.setRestModelMessage(setState);
		return action;
	}

	/**
	 * Duration is capped at 65535, the largest 16-bit value. The attract flag becomes the
	 * AttractAttentionEnum constant at index 0 or 1 through booleanToInt.
	 */
	public static MeshAction AttentionModelApiSetState(int id, boolean attractAttention, int duration) {

		MeshHelper.validateDeviceId(id);
		if (duration > 65535) // 0xFFFF is the maximum allowed value
		{
			throw new IllegalArgumentException("Duration cannot be larger than 65535");
		}

		AttentionSetStateRequest setState = new AttentionSetStateRequest();
		setState.setAttractAttention(AttentionSetStateRequest.AttractAttentionEnum.values()[booleanToInt(attractAttention)]);
		setState.setDuration(duration);
		MeshAction action = MeshAction.AttentionModelApiSetState(id, attractAttention, duration);
		action.setRestModelMessage(setState);
		return action;
	}

	/**
	 * Battery query with no parameters; the REST body is an empty BatteryGetStateRequest.
	 */
	public static MeshAction BatteryModelApiGetState(int id) {
		MeshHelper.validateDeviceId(id);

		BatteryGetStateRequest batteryGetStateRequest = new BatteryGetStateRequest();

		MeshAction action = MeshAction.BatteryModelApiGetState(id);
		action.setRestModelMessage(batteryGetStateRequest);

		return action;
	}

	/**
	 * Bearer state query with no parameters; an empty request is attached.
	 */
	public static MeshAction BearerModelApiGetState(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);
		BearerGetStateRequest bearerGetStateRequest = new BearerGetStateRequest();
		MeshAction action = MeshAction.BearerModelApiGetState(deviceID);
		action.setRestModelMessage(bearerGetStateRequest);
		return action;
	}

	/**
	 * Each of the three bearer values must fit an unsigned 16-bit field, 0 through 65535. For
	 * example, 70000 for bearerEnabled throws before the request is built, and the checks run in
	 * parameter order, so the first bad value is the one reported.
	 */
	public static MeshAction BearerModelApiSetState(int deviceID, int bearerRelayActive, int bearerEnabled, int bearerPromiscuous) {
		MeshHelper.validateDeviceId(deviceID);
		if ((bearerRelayActive < 0) || (bearerRelayActive > 65535)) {
			throw new IllegalArgumentException("bearerRelayActive is a 16-bit field.");
		}
		if ((bearerEnabled < 0) || (bearerEnabled > 65535)) {
			throw new IllegalArgumentException("bearerEnabled is a 16-bit field.");
		}
		if ((bearerPromiscuous < 0) || (bearerPromiscuous > 65535)) {
			throw new IllegalArgumentException("promiscuous is a 16-bit field.");
		}
		BearerSetStateRequest bearerModelApiSetState = new BearerSetStateRequest();
		bearerModelApiSetState.setBearerRelayActive(bearerRelayActive);
		bearerModelApiSetState.setBearerEnabled(bearerEnabled);
		bearerModelApiSetState.setBearerPromiscuous(bearerPromiscuous);
		MeshAction action = MeshAction.BearerModelApiSetState(deviceID, bearerRelayActive, bearerEnabled, bearerPromiscuous);
		action.setRestModelMessage(bearerModelApiSetState);
		return action;
	}

	/**
	 * Requests the payload of one beacon type. BeaconType maps to PayloadTypeEnum by ordinal, so
	 * the two enums must keep the same order.
	 */
	public static MeshAction BeaconModelApiGetBeaconPayload(int deviceID, BeaconType type) {
		MeshHelper.validateDeviceId(deviceID);
		if (type == null) {
			throw new IllegalArgumentException("payloadType cannot be null.");
		}
		BeaconGetPayloadRequest beaconGetPayloadRequest = new BeaconGetPayloadRequest();
		beaconGetPayloadRequest.setPayloadType(BeaconGetPayloadRequest.PayloadTypeEnum.values()[type.ordinal()]);
		MeshAction action = MeshAction.BeaconModelApiGetBeaconPayload(deviceID, type);
		action.setRestModelMessage(beaconGetPayloadRequest);
		return action;
	}


	/**
	 * There are no arguments beyond the address, and the request object is attached even though it
	 * is empty.
	 */
	public static MeshAction BeaconModelApiGetBeaconTypes(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);
		// Set up the model request object with the known data.
		BeaconGetTypesRequest beaconGetTypesRequest = new BeaconGetTypesRequest();
		MeshAction action = MeshAction.BeaconModelApiGetBeaconTypes(deviceID);
		action.setRestModelMessage(beaconGetTypesRequest);

		return action;
	}

	/**
	 * Queries the status of one beacon type. The ordinal of BeaconType selects the
	 * BeaconGetBeaconStatusRequest.BeaconTypeEnum constant at the same position.
	 */
	public static MeshAction BeaconModelApiGetStatus(int deviceID, BeaconType type) {
		MeshHelper.validateDeviceId(deviceID);
		if (type == null) {
			throw new IllegalArgumentException("type cannot be null.");
		}
		BeaconGetBeaconStatusRequest beaconGetBeaconStatusRequest = new BeaconGetBeaconStatusRequest();
		beaconGetBeaconStatusRequest.setBeaconType(BeaconGetBeaconStatusRequest.BeaconTypeEnum.values()[type.ordinal()]);
		MeshAction action = MeshAction.BeaconModelApiGetStatus(deviceID, type);
		action.setRestModelMessage(beaconGetBeaconStatusRequest);

		return action;
	}

	/**
	 * Configures one beacon type. Only beaconInterval and txPower are range-checked. The two mesh
	 * service timing values go through as given and are stored as meshInterval and meshTime.
	 */
	public static MeshAction BeaconModelApiSetStatus(int deviceID, BeaconType type, int beaconInterval, int meshServiceInterval, int meshServiceTime,
			int txPower) {

		MeshHelper.validateDeviceId(deviceID);
		// Beacon interval must be 0 to 100 inclusive, so 101 throws.
		if ((beaconInterval < 0) || (beaconInterval > 100)) {
			throw new IllegalArgumentException(String.format("Beacon interval must be in range of 0x%4x and 0x%4x centiseconds.", 0, 100));
		}

		// TX power is a signed value from -127 to 127. Here type is dereferenced for its ordinal
		// without a null check, so a null type ends in NullPointerException.
		if ((txPower < -127) || (txPower > 127)) {
			throw new IllegalArgumentException(String.format("Beacon TX Power must be in range of 0x%4x and 0x%4x dbM.", -127, 127));
		}

		BeaconSetStatusRequest setBeaconStatus = new BeaconSetStatusRequest();
		setBeaconStatus.setBeaconType(BeaconSetStatusRequest.BeaconTypeEnum.values()[type.ordinal()]);
		setBeaconStatus.setBeaconInterval(beaconInterval);
		setBeaconStatus.setMeshInterval(meshServiceInterval);
		setBeaconStatus.setMeshTime(meshServiceTime);
		setBeaconStatus.setTXPower(txPower);
		MeshAction action = MeshAction.BeaconModelApiSetStatus(deviceID, type, beaconInterval, meshServiceInterval, meshServiceTime, txPower);
		action.setRestModelMessage(setBeaconStatus);

		return action;
	}

	/**
	 * Adds one to eight device or group addresses to a beacon proxy. groupNotDevice and firstSet
	 * are not sent as separate fields; both are folded into the count sent as numDevices.
	 */
	public static MeshAction BeaconProxyModelApiAddProxy(int addr, boolean groupNotDevice, boolean firstSet, int[] deviceAddresses) {
		MeshHelper.validateDeviceId(addr);
		// An empty array or one with more than 8 addresses is refused. A null array fails on
		// length with NullPointerException.
		if (deviceAddresses.length < 1 || deviceAddresses.length > 8) {
			throw new IllegalArgumentException(String.format("Device Addresses array is out of range 0x%4x and 0x%4x.", 1, 8));

		}
		BeaconProxyAddRequest beaconProxyAddRequest = new BeaconProxyAddRequest();

		// The device count carries the group flag (0x40) and the clear-queue flag (0x80)
		int actual = deviceAddresses.length;
		byte expected = (byte) actual;

		if (groupNotDevice) {
			// Modify to expected value in case of Groups
			expected = (byte) (expected | 0x40);
		}

		// The 0x80 bit is set only for the first set of addresses, so follow-up calls with
		// firstSet false send just the count, plus 0x40 for groups.
		if (firstSet) {
			expected = (byte) (expected | 0x80);
		}

		// Example: three group addresses with firstSet true give 3 | 0x40 | 0x80 = 0xC3. As a
		// signed byte that is -61, and widening to int keeps -61, which is the value stored. With
		// firstSet false the result is 0x43, or 67.
		beaconProxyAddRequest.setNumDevices((int) expected);
		// Addresses are boxed into Integer in their given order. They are not range-checked or
		// deduplicated here.
		Integer[] add = new Integer[deviceAddresses.length];
		for (int i = 0; i < deviceAddresses.length; i++) {
			add[i] = deviceAddresses[i];
		}

		beaconProxyAddRequest.setDeviceAddresses(Arrays.asList(add));

		MeshAction action = MeshAction.BeaconProxyModelApiAddProxy(addr, groupNotDevice, firstSet, deviceAddresses);
		action.setRestModelMessage(beaconProxyAddRequest);
		return action;
	}

	public static MeshAction BeaconProxyModelApiGetProxyDevices(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);
		BeaconProxyGetDevicesRequest beaconProxyGetDevicesRequest = new BeaconProxyGetDevicesRequest();
		MeshAction action = MeshAction.BeaconProxyModelApiGetProxyDevices(deviceID);
		action.setRestModelMessage(beaconProxyGetDevicesRequest);
		return action;
	}

	/**
	 * Removes proxy addresses. The count byte carries only the 0x40 group flag and has no
	 * first-set bit. The array length is not bounded here, so an empty array gives a count of 0,
	 * and a null array throws NullPointerException on length.
	 */
	public static MeshAction BeaconProxyModelApiRemoveProxy(int addr, boolean groupNotDevice, int[] deviceAddresses) {
		MeshHelper.validateDeviceId(addr);
		BeaconProxyRemoveRequest beaconProxyRemoveRequest = new BeaconProxyRemoveRequest();

		int actual = deviceAddresses.length;
		byte expected = (byte) actual;

		if (groupNotDevice) {
			// Modify to expected value in case of Groups
			expected = (byte) (expected | 0x40);
		}

		beaconProxyRemoveRequest.setNumDevices((int) expected);
		Integer[] remove = new Integer[deviceAddresses.length];
		for (int i = 0; i < deviceAddresses.length; i++) {
			remove[i] = deviceAddresses[i];
		}

		beaconProxyRemoveRequest.setDeviceAddresses(Arrays.asList(remove));
		MeshAction action = MeshAction.BeaconProxyModelApiRemoveProxy(addr, groupNotDevice, deviceAddresses);
		action.setRestModelMessage(beaconProxyRemoveRequest);

		return action;
	}

	/**
	 * Discovery takes no parameters beyond the address; an empty request is attached.
	 */
	public static MeshAction ConfigModelApiDiscoverDevice(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);
		ConfigDiscoverDeviceRequest discoverDeviceRequest = new ConfigDiscoverDeviceRequest();
		MeshAction action = MeshAction.ConfigModelApiDiscoverDevice(deviceID);
		action.setRestModelMessage(discoverDeviceRequest);
		return action;
	}

	/**
	 * Maps DeviceInfo onto InfoEnum by ordinal. A null type raises NullPointerException from
	 * ordinal().
	 */
	public static MeshAction ConfigModelApiGetInfo(int deviceID, DeviceInfo type) {
		MeshHelper.validateDeviceId(deviceID);
		ConfigGetInfoRequest request = new ConfigGetInfoRequest();
		request.setInfo(ConfigGetInfoRequest.InfoEnum.values()[type.ordinal()]);
		MeshAction action = MeshAction.ConfigModelApiGetInfo(deviceID, type);
		action.setRestModelMessage(request);

		return action;
	}

	/**
	 * Message parameter query with no arguments; an empty request is attached.
	 */
	public static MeshAction ConfigModelApiGetMessageParameters(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);
		ConfigGetMessageParamsRequest addRx = new ConfigGetMessageParamsRequest();
		MeshAction action = MeshAction.ConfigModelApiGetMessageParameters(deviceID);
		action.setRestModelMessage(addRx);

		return action;
	}

	/**
	 * Parameter query with no arguments; an empty ConfigGetParametersRequest is attached.
	 */
	public static MeshAction ConfigModelApiGetParameters(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);
		ConfigGetParametersRequest getParameters = new ConfigGetParametersRequest();
		MeshAction action = MeshAction.ConfigModelApiGetParameters(deviceID);
		action.setRestModelMessage(getParameters);

		return action;
	}

	/**
	 * Signs the 64-bit device hash with the reset key and sends only the signature in the REST
	 * body. The address is not passed through validateDeviceId in this factory, so it reaches
	 * MeshAction as given.
	 */
	public static MeshAction ConfigModelApiResetDevice(int deviceID, long deviceHash, byte[] resetKey) {
		ConfigResetDeviceRequest resetDeviceRequest = new ConfigResetDeviceRequest();

		// Construct the device hash array from the long value
		byte[] deviceHashArray = new byte[8];
		// The long is spread into 8 bytes with the same putBytes order flag used for the device
		// hash in ConfigModelApiSetDeviceId, so both factories encode a hash the same way.
		ByteUtils.putBytes(deviceHash, deviceHashArray, 0, 8, true);
		byte[] signature = null;

		// Any exception thrown while signing is rethrown as IllegalArgumentException naming the
		// reset key, without the original exception attached as its cause.
		try {
			// Generate the signature
			signature = HashUtils.computeSignature(deviceHashArray, resetKey, 8);
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid resetKey.");
		}

		// A null result with no exception is reported as a bad device hash instead.
		if (signature == null) {
			throw new IllegalArgumentException("Invalid deviceHash.");
		}

		// Signature bytes are sign-extended into the list, so a byte 0xF0 is sent as -16.
		Integer[] temp = new Integer[signature.length];
		for (int i = 0; i < signature.length; i++) {
			temp[i] = (int) signature[i];
		}
		resetDeviceRequest.setSignature(Arrays.asList(temp));
		MeshAction action = MeshAction.ConfigModelApiResetDevice(deviceID, deviceHash, resetKey);
		action.setRestModelMessage(resetDeviceRequest);

		return action;
	}

	/**
	 * Assigns a new device id to the node whose 64-bit hash is given. The hash is split into 8
	 * bytes, and each byte is sign-extended into the Integer list.
	 */
	public static MeshAction ConfigModelApiSetDeviceId(int addr, long deviceHashVal, int deviceId) {
		MeshHelper.validateDeviceId(addr);
		// Ids run from 1 to 65535, so 0 and 65536 both throw.
		if ((deviceId < 1) || (deviceId > 65535)) {
			throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 1, 65535));
		}
		ConfigSetDeviceIdentifierRequest setDeviceIdentifierRequest = new ConfigSetDeviceIdentifierRequest();
		byte[] deviceHash = new byte[8];
		// Example: a hash byte of 0x9A appears in the list as -102.
		ByteUtils.putBytes(deviceHashVal, deviceHash, 0, 8, true);

		Integer[] temp = new Integer[deviceHash.length];
		for (int i = 0; i < deviceHash.length; i++) {
			temp[i] = (int) deviceHash[i];
		}
		setDeviceIdentifierRequest.setDeviceHash(Arrays.asList(temp));
		setDeviceIdentifierRequest.setDeviceId(deviceId);
		MeshAction action = MeshAction.ConfigModelApiSetDeviceId(addr, deviceHashVal, deviceId);
		action.setRestModelMessage(setDeviceIdentifierRequest);
		return action;
	}

	/**
	 * Queue size and both repeat counts must each fit one unsigned byte, 0 to 255, so 256 for any
	 * of them throws. relayPolicyCount is stored as deviceRepeatCount in the request.
	 */
	public static MeshAction ConfigModelApiSetMessageParameters(int deviceID, int queueSize, int relayCount, int relayPolicyCount) {
		MeshHelper.validateDeviceId(deviceID);
		if (queueSize < 0 || relayCount < 0 || relayPolicyCount < 0 || queueSize > 255 || relayCount > 255 || relayPolicyCount > 255) {
			throw new IllegalArgumentException("All parameters must be in range 0-255");
		}
		ConfigSetMessageParamsRequest addRx = new ConfigSetMessageParamsRequest();
		addRx.setTxQueueSize(queueSize);
		addRx.setRelayRepeatCount(relayCount);
		addRx.setDeviceRepeatCount(relayPolicyCount);
		MeshAction action = MeshAction.ConfigModelApiSetMessageParameters(deviceID, queueSize, relayCount, relayPolicyCount);
		action.setRestModelMessage(addRx);

		return action;
	}

	/**
	 * txInterval and txDuration are unsigned 16-bit values; rxDutyCycle, txPower and timeToLive
	 * are unsigned 8-bit values. The checks run in this order, so with txDuration 70000 and
	 * timeToLive 300 the txDuration error is the one thrown.
	 */
	public static MeshAction ConfigModelApiSetParameters(int deviceID, int txInterval, int txDuration, int rxDutyCycle, int txPower, int timeToLive) {
		MeshHelper.validateDeviceId(deviceID);

		if ((txInterval < 0) || (txInterval > 65535)) {
			throw new IllegalArgumentException("txInterval parameter is out of range.");
		}
		if ((txDuration < 0) || (txDuration > 65535)) {
			throw new IllegalArgumentException("txDuration parameter is out of range.");
		}

		if ((rxDutyCycle < 0) || (rxDutyCycle > 255)) {
			throw new IllegalArgumentException("rxDutyCycle parameter is out of range.");
		}

		if ((txPower < 0) || (txPower > 255)) {
			throw new IllegalArgumentException("txPower parameter is out of range.");
		}

		if ((timeToLive < 0) || (timeToLive > 255)) {
			throw new IllegalArgumentException("timeToLive parameter is out of range.");
		}

		// Set up the model request object with the known data.
		ConfigSetParametersRequest setParameters = new ConfigSetParametersRequest();
		setParameters.setTxInterval(txInterval);
		setParameters.setTxDuration(txDuration);
		setParameters.setRxDutyCycle(rxDutyCycle);
		setParameters.setTxPower(txPower);
		setParameters.setTimeToLive(timeToLive);

		MeshAction action = MeshAction.ConfigModelApiSetParameters(deviceID, txInterval, txDuration, rxDutyCycle, txPower, timeToLive);
		action.setRestModelMessage(setParameters);

		return action;
	}

	/**
	 * Accepts 0 to 10 data bytes, so an empty array is allowed and 11 bytes throw. A null array
	 * throws NullPointerException on length.
	 */
	public static MeshAction DataModelApiSendData(int deviceId, byte[] message) {
		MeshHelper.validateDeviceId(deviceId);
		if (message.length > 10) {
			throw new IllegalArgumentException("Maximum data length is 10 bytes");
		}
		DataSendRequest dataSendRequest = new DataSendRequest();
		Integer[] temp = new Integer[message.length];
		for (int i = 0; i < (message.length); i++) {
			// Each byte is sign-extended into dataOctets, so 0x80 is sent as -128.
			temp[i] = (int) message[i];

		}

		dataSendRequest.setDataOctets(Arrays.asList(temp));
		MeshAction action = MeshAction.DataModelApiSendData(deviceId, message);
		action.setRestModelMessage(dataSendRequest);
		return action;
	}

	/**
	 * Only the address is validated. subState goes to MeshAction unchecked, and no REST request is
	 * attached.
	 */
	public static MeshAction DiagnosticModelApiGetStats(int addr, int subState) {
		MeshHelper.validateDeviceId(addr);

		return MeshAction.DiagnosticModelApiGetStats(addr, subState);
	}

	/**
	 * Takes no device address. The notice is built from the hash string and two opcodes, with
	 * proposedOpcode 0 to 65535 and rejectedOpCode 0 to 255, and is returned without a REST
	 * request.
	 */
	public static MeshAction ExtensionModelApiNotifyConflict(String hash, int proposedOpcode, int rejectedOpCode) {
		if (hash == null) {
			throw new IllegalArgumentException("providerCode can't be null.");
		}
		if ((proposedOpcode < 0) || (proposedOpcode > 65535)) {
			throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
		}

		if ((rejectedOpCode < 0) || (rejectedOpCode > 255)) {
			throw new IllegalArgumentException("Reason value must be between 0 and 0xFF");
		}

		return MeshAction.ExtensionModelApiNotifyConflict(hash, proposedOpcode, rejectedOpCode);
	}

	/**
	 * Hashes the string with HashUtils.computeExtensionHash and sends that hash together with the
	 * proposed opcode, 0 to 65535, and the range, 0 to 127.
	 */
	public static MeshAction ExtensionModelApiRequestExtension(String hash, int proposedOpcode, int range) {
		if (hash == null) {
			throw new IllegalArgumentException("providerCode value can't be null.");
		}
		if ((proposedOpcode < 0) || (proposedOpcode > 65535)) {
			throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
		}
		if ((range < 0) || (range > 127)) {
			throw new IllegalArgumentException("range value must be between 0 and 127");
		}

		MeshAction action = null;
		// If the hash comes back null, no action is built and the method returns null instead of
		// throwing, so callers must check the result before using it.
		byte[] hashed = HashUtils.computeExtensionHash(hash);
		if (hashed != null) {
			ExtensionRequestRequest extensionRequestRequest = new ExtensionRequestRequest();

			Integer[] temp = new Integer[hashed.length];
			for (int i = 0; i < hashed.length; i++) {
				temp[i] = (int) hashed[i];
			}

			extensionRequestRequest.setExtensionHash(Arrays.asList(temp));
			extensionRequestRequest.setProposedOpCode(proposedOpcode);
			extensionRequestRequest.setRange(range);

			// The MeshAction receives the original string, while the REST request carries the hash
			// bytes, each sign-extended like the other byte payloads.
			action = MeshAction.ExtensionModelApiRequestExtension(hash, proposedOpcode, range);
			action.setRestModelMessage(extensionRequestRequest);
		}

		return action;
	}

	/**
	 * Sends raw bytes under an opcode that must fit one unsigned byte. Unlike the other byte
	 * payloads, the data goes into the REST body as a Base64 string rather than a list of
	 * integers.
	 */
	public static MeshAction ExtensionModelApiSendMessage(int destAddress, int targetOpcode, byte[] data) {

		MeshHelper.validateDeviceId(destAddress);
		if (data == null) {
			throw new IllegalArgumentException("data can't be null.");
		}
		// Up to 10 bytes pass, including 10 itself; 11 throws. A null array was already refused
		// above with its own message.
		if (data.length > 10) {
			throw new IllegalArgumentException("data length must be lower than 10");
		}
		if ((targetOpcode < 0) || (targetOpcode > 255)) {
			throw new IllegalArgumentException("Opcode must be between 0x00 and 0xFF");
		}

		IssueExtendedOpcodeMessageRequest issueExtendedOpcodeMessageRequest = new IssueExtendedOpcodeMessageRequest();
		// After the 0 to 255 check, the 0xFFFF mask leaves the value unchanged, so 0xA5 stays
		// 0xA5.
		issueExtendedOpcodeMessageRequest.setOpcode(targetOpcode & 0xFFFF);
		// NO_WRAP keeps the Base64 text on one line with no trailing newline. For example, the
		// three bytes 01 02 03 encode to AQID.
		String base64EncodedData = Base64.encodeToString(data, Base64.NO_WRAP);
		issueExtendedOpcodeMessageRequest.setPayload(base64EncodedData);

		MeshAction action = MeshAction.ExtensionModelApiSendMessage(destAddress, targetOpcode, data);
		action.setRestModelMessage(issueExtendedOpcodeMessageRequest);

		return action;
	}

	/**
	 * Firmware version query with no parameters; an empty request is attached.
	 */
	public static MeshAction FirmwareModelApiGetVersionInfo(int address) {

		MeshHelper.validateDeviceId(address);
		FirmwareGetVersionRequest firmwareGetVersionRequest = new FirmwareGetVersionRequest();
		MeshAction action = MeshAction.FirmwareModelApiGetVersionInfo(address);
		action.setRestModelMessage(firmwareGetVersionRequest);

		return action;
	}

	/**
	 * Only the address is validated, and no REST request is attached to the returned action.
	 */
	public static MeshAction FirmwareModelApiSetUpdateRequired(int id) {

		MeshHelper.validateDeviceId(id);

		return MeshAction.FirmwareModelApiSetUpdateRequired(id);
	}

	/**
	 * Reads one group id slot of a model. Both model and groupIndex are single unsigned bytes, 0
	 * to 255.
	 */
	public static MeshAction GroupModelApiGetModelGroupId(int deviceId, int model, int groupIndex) {
		MeshHelper.validateDeviceId(deviceId);

		if (model < 0 || model > 255) {
			throw new IllegalArgumentException("model field range is 0 to 255");
		}

		if (groupIndex < 0 || groupIndex > 255) {
			throw new IllegalArgumentException("groupIndex field range is 0 to 255");
		}

		GroupGetModelGroupidRequest groupGetModelGroupidRequest = new GroupGetModelGroupidRequest();
		groupGetModelGroupidRequest.setModel(model);
		groupGetModelGroupidRequest.setGroupIndex(groupIndex);

		MeshAction action = MeshAction.GroupModelApiGetModelGroupId(deviceId, model, groupIndex);
		action.setRestModelMessage(groupGetModelGroupidRequest);

		return action;
	}

	/**
	 * Asks how many group id slots a model has; model must be 0 to 255.
	 */
	public static MeshAction GroupModelApiGetNumberOfModelGroupIds(int deviceId, int model) {
		MeshHelper.validateDeviceId(deviceId);
		if ((model < 0) || (model > 255)) {
			throw new IllegalArgumentException("model field range is 0 to 255");
		}

		// Set up the model request object with the known data.
		GroupGetNumberOfModelGroupidsRequest groupGetNumberOfModelGroupidsRequest = new GroupGetNumberOfModelGroupidsRequest();
		groupGetNumberOfModelGroupidsRequest.setModel(model);

		MeshAction action = MeshAction.GroupModelApiGetNumberOfModelGroupIds(deviceId, model);
		action.setRestModelMessage(groupGetNumberOfModelGroupidsRequest);

		return action;
	}

	/**
	 * Writes a group id into one slot. model, groupIndex and instance are 8-bit values, while
	 * groupId is 16-bit, so 65535 is accepted and 65536 throws.
	 */
	public static MeshAction GroupModelApiSetModelGroupId(int deviceId, int model, int groupIndex, int instance, int groupId) {
		MeshHelper.validateDeviceId(deviceId);

		if ((model < 0) || (model > 255)) {
			throw new IllegalArgumentException("model field range is 0 to 255");
		}

		if ((groupIndex < 0) || (groupIndex > 255)) {
			throw new IllegalArgumentException("groupIndex field range is 0 to 255");
		}

		if ((instance < 0) || (instance > 255)) {
			throw new IllegalArgumentException("instance field range is 0 to 255");
		}

		if ((groupId < 0) || (groupId > 65535)) {
			throw new IllegalArgumentException("groupId field range is 0 to 65535");
		}

		// Set up the model request object with the known data.
		GroupSetModelGroupidRequest groupSetModelGroupidRequest = new GroupSetModelGroupidRequest();
		groupSetModelGroupidRequest.setModel(model);
		groupSetModelGroupidRequest.setGroupIndex(groupIndex);
		groupSetModelGroupidRequest.setInstance(instance);
		groupSetModelGroupidRequest.setGroupId(groupId);

		MeshAction action = MeshAction.GroupModelApiSetModelGroupId(deviceId, model, groupIndex, instance, groupId);
		action.setRestModelMessage(groupSetModelGroupidRequest);

		return action;
	}

	/**
	 * Light state query with no parameters; an empty request is attached.
	 */
	public static MeshAction LightModelApiGetState(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);
		// Set up the model request object with the known data.
		LightGetStateRequest lightGetStateRequest = new LightGetStateRequest();

		MeshAction action = MeshAction.LightModelApiGetState(deviceID);
		action.setRestModelMessage(lightGetStateRequest);

		return action;
	}

	/**
	 * White level query with no parameters; an empty LightGetWhiteRequest is attached.
	 */
	public static MeshAction LightModelApiGetWhite(int deviceId) {
		MeshHelper.validateDeviceId(deviceId);
		LightGetWhiteRequest lightGetWhiteRequest = new LightGetWhiteRequest();
		MeshAction action = MeshAction.LightModelApiGetWhite(deviceId);
		action.setRestModelMessage(lightGetWhiteRequest);

		return action;
	}

	/**
	 * Colour temperature and transition duration are both unsigned 16-bit values. Duration is
	 * checked first. The address is not passed through validateDeviceId in this factory.
	 */
	public static MeshAction LightModelApiSetColorTemperature(int deviceId, int colorTemperature, int tempDuration) {

		if ((tempDuration < 0) || (tempDuration > 65535)) {
			throw new IllegalArgumentException("duration field range is 0 to 65535");
		}

		if ((colorTemperature < 0) || (colorTemperature > 65535)) {
			throw new IllegalArgumentException("colorTemperature field range is 0 to 65535");
		}

		LightSetColorTempRequest setColorTempRequest = new LightSetColorTempRequest();
		setColorTempRequest.setColorTemperature(colorTemperature);
		setColorTempRequest.setTempDuration(tempDuration);

		MeshAction action = MeshAction.LightModelApiSetColorTemperature(deviceId, colorTemperature, tempDuration);
		action.setRestModelMessage(setColorTempRequest);

		return action;
	}

	/**
	 * Level is one unsigned byte. The acknowledge flag is passed only to MeshAction and is not set
	 * on the REST request.
	 */
	public static MeshAction LightModelApiSetLevel(int deviceID, int level, boolean acknowledge) {
		MeshHelper.validateDeviceId(deviceID);

		if ((level < 0) || (level > 255)) {
			throw new IllegalArgumentException("Level must be between 0 and 255");
		}
		// Set up the model request object with the known data.
		LightSetLevelRequest setLevel = new LightSetLevelRequest();
		setLevel.setLevel(level);

		MeshAction action = MeshAction.LightModelApiSetLevel(deviceID, level, acknowledge);
		action.setRestModelMessage(setLevel);

		return action;
	}

	/**
	 * Sets the power state, level and envelope timing of a light in one message. level is 8-bit;
	 * duration, sustain and decay are 16-bit. Checks run in parameter order, so with level 300 and
	 * decay -1 the level error is reported.
	 */
	public static MeshAction LightModelApiSetPowerLevel(int deviceId, PowerState powerState, int level, int duration, int sustain, int decay,
			boolean acknowledge) {
		MeshHelper.validateDeviceId(deviceId);

		if (powerState == null) {
			throw new IllegalArgumentException("powerState can't be null.");
		}

		if ((level < 0) || (level > 255)) {
			throw new IllegalArgumentException("level field range is 0 to 255");
		}

		if ((duration < 0) || (duration > 65535)) {
			throw new IllegalArgumentException("duration field range is 0 to 65535");
		}

		if ((sustain < 0) || (sustain > 65535)) {
			throw new IllegalArgumentException("sustain field range is 0 to 65535");
		}

		if ((decay < 0) || (decay > 65535)) {
			throw new IllegalArgumentException("decay field range is 0 to 65535");
		}

		LightSetPowerLevelRequest setPowerLevel = new LightSetPowerLevelRequest();
		// PowerState maps to PowerEnum by ordinal, so the two enums must keep the same order.
		// duration is stored as levelDuration.
		setPowerLevel.setPower(LightSetPowerLevelRequest.PowerEnum.values()[powerState.ordinal()]);
		setPowerLevel.setLevel(level);
		setPowerLevel.setLevelDuration(duration);
		setPowerLevel.setSustain(sustain);
		setPowerLevel.setDecay(decay);
		MeshAction action = MeshAction.LightModelApiSetPowerLevel(deviceId, powerState, level, duration, sustain, decay, acknowledge);
		action.setRestModelMessage(setPowerLevel);

		return action;
	}

	/**
	 * Splits a packed ARGB int into the request's level and colour channels with
	 * android.graphics.Color, using the alpha byte as the level. The color itself is not
	 * range-checked, because any int unpacks to four bytes.
	 */
	public static MeshAction LightModelApiSetRgb(int deviceId, int color, int colorDuration, boolean acknowledge) {
		MeshHelper.validateDeviceId(deviceId);
		if ((colorDuration < 0) || (colorDuration > 65535)) {
			throw new IllegalArgumentException("colorDuration field range is 0 to 65535");
		}
		// Set up the model request object with the known data.
		LightSetRgbRequest setRgbRequest = new LightSetRgbRequest();
		// Example: 0x80FF8000 gives level 128, red 255, green 128 and blue 0.
		setRgbRequest.setLevel(Color.alpha(color));
		setRgbRequest.setRed(Color.red(color));
		setRgbRequest.setGreen(Color.green(color));
		setRgbRequest.setBlue(Color.blue(color));
		setRgbRequest.setColorDuration(colorDuration);

		MeshAction action = MeshAction.LightModelApiSetRgb(deviceId, color, colorDuration, acknowledge);
		action.setRestModelMessage(setRgbRequest);

		return action;
	}

	/**
	 * White level is 0 to 255 and its transition duration is 0 to 65535. The acknowledge flag goes
	 * only to MeshAction.
	 */
	public static MeshAction LightModelApiSetWhite(int deviceID, int level, int duration, boolean acknowledge) {
		MeshHelper.validateDeviceId(deviceID);

		if ((level < 0) || (level > 255)) {
			throw new IllegalArgumentException("level field range is 0 to 255");
		}
		if ((duration < 0) || (duration > 65535)) {
			throw new IllegalArgumentException("duration field range is 0 to 65535");
		}

		// Set up the model request object with the known data.
		LightSetWhiteRequest setWhiteRequest = new LightSetWhiteRequest();
		setWhiteRequest.setLevel(level);
		setWhiteRequest.setDuration(duration);

		MeshAction action = MeshAction.LightModelApiSetWhite(deviceID, level, duration, acknowledge);
		action.setRestModelMessage(setWhiteRequest);

		return action;
	}

	/**
	 * Ping data must be 1 to 4 bytes, and the response TTL must fit one unsigned byte.
	 */
	public static MeshAction PingModelApiRequest(int deviceID, byte[] arbitraryData, int rspTTL) {
		MeshHelper.validateDeviceId(deviceID);

		// Null is tested before length, so null, empty and over-long data all raise the same
		// IllegalArgumentException rather than a NullPointerException.
		if (arbitraryData == null || arbitraryData.length == 0 || arbitraryData.length > 4) {
			throw new IllegalArgumentException("Invalid data field. Max data length is 4");
		}

		if ((rspTTL < 0) || (rspTTL > 255)) {
			throw new IllegalArgumentException("rspTTL must be between 0 and 255");
		}

		PingRequestRequest pingRequest = new PingRequestRequest();

		Integer[] temp = new Integer[arbitraryData.length];
		for (int i = 0; i < arbitraryData.length; i++) {
			temp[i] = (int) arbitraryData[i];
		}
		pingRequest.setArbitraryData(Arrays.asList(temp));
		pingRequest.setRspTTl(rspTTL);

		MeshAction action = MeshAction.PingModelApiRequest(deviceID, arbitraryData, rspTTL);
		action.setRestModelMessage(pingRequest);

		return action;
	}

	/**
	 * Power state query with no parameters; an empty request is attached.
	 */
	public static MeshAction PowerModelApiGetState(int deviceID) {
		MeshHelper.validateDeviceId(deviceID);

		PowerGetStateRequest powerGetStateRequest = new PowerGetStateRequest();
		MeshAction action = MeshAction.PowerModelApiGetState(deviceID);
		action.setRestModelMessage(powerGetStateRequest);

		return action;
	}


	/**
	 * A null state raises IllegalStateException here rather than the IllegalArgumentException used
	 * by the other factories, so callers that catch only the latter will not catch it.
	 */
	public static MeshAction PowerModelApiSetState(int deviceId, PowerState state, boolean acknowledge) {
		MeshHelper.validateDeviceId(deviceId);
		if (state == null) {
			throw new IllegalStateException("state can't be null.");
		}

		PowerSetStateRequest powerSetStateRequest = new PowerSetStateRequest();
		// The PowerState ordinal picks StateEnum's constant at the same position.
		powerSetStateRequest.setState(PowerSetStateRequest.StateEnum.values()[state.ordinal()]);

		MeshAction action = MeshAction.PowerModelApiSetState(deviceId, state, acknowledge);
		action.setRestModelMessage(powerSetStateRequest);

		return action;
	}

	/**
	 * The toggle carries no value, so only the acknowledge flag reaches MeshAction, and the REST
	 * body is empty.
	 */
	public static MeshAction PowerModelApiToggleState(int deviceId, boolean acknowledge) {
		MeshHelper.validateDeviceId(deviceId);

		PowerToggleStateRequest powerToggleStateRequest = new PowerToggleStateRequest();
		MeshAction action = MeshAction.PowerModelApiToggleState(deviceId, acknowledge);
		action.setRestModelMessage(powerToggleStateRequest);

		return action;
	}

	/**
	 * Sensor type maps to SensorGetStateRequest.TypeEnum by ordinal after the null check.
	 */
	public static MeshAction SensorModelApiGetState(int addr, SensorValue.SensorType SensorType) {
		MeshHelper.validateDeviceId(addr);
		if (SensorType == null) {
			throw new IllegalArgumentException("sensorType can't be null");
		}

		SensorGetStateRequest getState = new SensorGetStateRequest();
		getState.setType(SensorGetStateRequest.TypeEnum.values()[SensorType.ordinal()]);
		MeshAction action = MeshAction.SensorModelApiGetState(addr, SensorType);
		action.setRestModelMessage(getState);

		return action;
	}

	/**
	 * Sensor type listing starts from the given type, which maps to FirstTypeEnum by ordinal.
	 */
	public static MeshAction SensorModelApiGetTypes(int addr, SensorValue.SensorType sensorType) {
		MeshHelper.validateDeviceId(addr);
		if (sensorType == null) {
			throw new IllegalArgumentException("firstType cannot be null.");
		}

		SensorGetTypesRequest getTypes = new SensorGetTypesRequest();
		getTypes.setFirstType(SensorGetTypesRequest.FirstTypeEnum.values()[sensorType.ordinal()]);
		MeshAction action = MeshAction.SensorModelApiGetTypes(addr, sensorType);
		action.setRestModelMessage(getTypes);
		return action;
	}

	/**
	 * Reads one or two sensor values in a single request. sensorType1 is required, and UNKNOWN in
	 * either slot throws.
	 */
	public static MeshAction SensorModelApiGetValue(int deviceId, SensorValue.SensorType sensorType1, SensorValue.SensorType sensorType2) {
		MeshHelper.validateDeviceId(deviceId);
		if (sensorType1 == null) {
			throw new IllegalArgumentException("type1 cannot be null.");
		}

		if ((sensorType1 == SensorValue.SensorType.UNKNOWN) || ((sensorType2 != null) && (sensorType2 == SensorValue.SensorType.UNKNOWN))) {
			throw new IllegalArgumentException("Invalid sensor type.");
		}

		SensorReadValueRequest readValue = new SensorReadValueRequest();
		readValue.setType(SensorReadValueRequest.TypeEnum.values()[sensorType1.ordinal()]);
		// When sensorType2 is null, Type2 is left unset and the request asks for one value only.
		if (sensorType2 != null) {
			readValue.setType2(SensorReadValueRequest.Type2Enum.values()[sensorType2.ordinal()]);
		}

		MeshAction action = MeshAction.SensorModelApiGetValue(deviceId, sensorType1, sensorType2);
		action.setRestModelMessage(readValue);

		return action;
	}

	/**
	 * Sets the report repeat interval of one sensor type. The interval is copied without a range
	 * check.
	 */
	public static MeshAction SensorModelApiSetState(int addr, SensorValue.SensorType sensorType, int interval) {
		MeshHelper.validateDeviceId(addr);
		if (sensorType == null) {
			throw new IllegalArgumentException("sensorType can't be null");
		}

		SensorSetStateRequest setState = new SensorSetStateRequest();
		setState.setType(SensorSetStateRequest.TypeEnum.values()[sensorType.ordinal()]);
		setState.setRepeatInterval((int) interval);

		MeshAction action = MeshAction.SensorModelApiSetState(addr, sensorType, interval);
		action.setRestModelMessage(setState);

		return action;
	}

	/**
	 * Writes one or two encoded sensor values. sensorValue1 must be non-null and not UNKNOWN. Its
	 * bytes are sign-extended into the value list.
	 */
	public static MeshAction SensorModelApiSetValue(int addr, SensorValue sensorValue1, SensorValue sensorValue2, boolean acknowledge) {
		MeshHelper.validateDeviceId(addr);
		if (sensorValue1 == null) {
			throw new IllegalArgumentException("sensor1 cannot be null.");
		}

		if (sensorValue1.getType() == SensorValue.SensorType.UNKNOWN) {
			throw new IllegalArgumentException("Invalid sensor1 type.");
		}

		SensorWriteValueRequest writeValue = new SensorWriteValueRequest();
		writeValue.setType(SensorWriteValueRequest.TypeEnum.values()[sensorValue1.getType().ordinal()]);

		byte[] sensor1 = sensorValue1.getEncodedValue();
		Integer[] temp = new Integer[sensor1.length];
		for (int i = 0; i < sensor1.length; i++) {
			temp[i] = (int) sensor1[i];
		}

		writeValue.setValue(Arrays.asList(temp));

		// The second type and value are set only when sensorValue2 is present. Its bytes go
		// through the same sign-extending copy, so 0xFE becomes -2.
		if (sensorValue2 != null) {
			writeValue.setType2(SensorWriteValueRequest.Type2Enum.values()[sensorValue2.getType().ordinal()]);
			byte[] sensor2 = sensorValue2.getEncodedValue();
			Integer[] temp2 = new Integer[sensor2.length];
			for (int i = 0; i < sensor2.length; i++) {
				temp2[i] = (int) sensor2[i];
			}

			writeValue.setValue2(Arrays.asList(temp2));
		}

		MeshAction action = MeshAction.SensorModelApiSetValue(addr, sensorValue1, sensorValue2, acknowledge);
		action.setRestModelMessage(writeValue);

		return action;
	}

	/**
	 * Time query with no parameters; an empty request is attached.
	 */
	public static MeshAction TimeModelApiGetState(int addr) {
		MeshHelper.validateDeviceId(addr);
		TimeGetStateRequest getState = new TimeGetStateRequest();
		MeshAction action = MeshAction.TimeModelApiGetState(addr);
		action.setRestModelMessage(getState);
		return action;
	}

	/**
	 * The interval must be non-negative, and nothing else bounds it here beyond the int range.
	 */
	public static MeshAction TimeModelApiSetState(int addr, int interval) {
		MeshHelper.validateDeviceId(addr);
		if (interval < 0) {
			throw new IllegalArgumentException("timeInterval can't be negative.");
		}

		// Set up the model request object with the known data.
		TimeSetStateRequest TimeSetStateRequest = new TimeSetStateRequest();
		TimeSetStateRequest.setInterval(interval);

		MeshAction action = MeshAction.TimeModelApiSetState(addr, interval);
		action.setRestModelMessage(TimeSetStateRequest);
		return action;
	}

	/**
	 * Only the address is validated, and no REST request is attached.
	 */
	public static MeshAction TrackerModelApiClearCache(int id) {
		MeshHelper.validateDeviceId(id);

		return MeshAction.TrackerModelApiClearCache(id);
	}

	/**
	 * Only the tracker address is validated; assetDeviceId is copied into the request unchecked.
	 */
	public static MeshAction TrackerModelApiFind(int addr, int assetDeviceId) {
		MeshHelper.validateDeviceId(addr);

		TrackerFindRequest find = new TrackerFindRequest();
		find.setAssetDeviceId(assetDeviceId);
		MeshAction action = MeshAction.TrackerModelApiFind(addr, assetDeviceId);
		action.setRestModelMessage(find);
		return action;
	}

	/**
	 * missingReplyParts must be non-negative and is sent as exactly four bytes.
	 */
	public static MeshAction TuningModelApiGetStats(int destAddress, int missingReplyParts) {
		MeshHelper.validateDeviceId(destAddress);
		if (missingReplyParts < 0) {
			throw new IllegalArgumentException("part cannot be negative.");
		}

		TuningGetStatsRequest getStats = new TuningGetStatsRequest();
		// Example: 258 is 0x00000102, which yields the bytes 02 01 00 00 and the list [2, 1, 0,
		// 0].
		byte[] part = new byte[4];
		// Little-endian, as TuningModelApi.getStats and the Bluetooth action write it.
		ByteUtils.putBytes(missingReplyParts, part, 0, 4, true);

		// Bytes with the top bit set sign-extend, so a low byte of 0xC8 (200) appears as -56.
		Integer[] temp = new Integer[4];
		for (int i = 0; i < 4; i++) {
			temp[i] = (int) part[i];
		}
		getStats.setMissingReplyParts(Arrays.asList(temp));

		MeshAction action = MeshAction.TuningModelApiGetStats(destAddress, missingReplyParts);

		action.setRestModelMessage(getStats);

		return action;
	}

	/**
	 * Copies six tuning values unchecked under different request names. numeratorInt becomes the
	 * high-traffic numerator, numeratorReg the normal-traffic numerator, normalThreshold becomes
	 * normalGoalValue, maxScanLoad becomes highGoalValue and currentScanLoad becomes
	 * currentScanDutyCycle.
	 */
	public static MeshAction TuningModelApiSetConfig(int addr, int numeratorInt, int numeratorReg, int denominator, int normalThreshold,
			int maxScanLoad, int currentScanLoad, boolean ackRequest) {
		MeshHelper.validateDeviceId(addr);

		TuningSetConfigRequest setConfigRequest = new TuningSetConfigRequest();
		setConfigRequest.setNumeratorHighTrafficNeighRatio(numeratorInt);
		setConfigRequest.setNumeratorNormalTrafficNeighRatio(numeratorReg);
		setConfigRequest.setDenominatorTrafficNeighRatio(denominator);
		setConfigRequest.setNormalGoalValue(normalThreshold);
		setConfigRequest.setHighGoalValue(maxScanLoad);
		setConfigRequest.setCurrentScanDutyCycle(currentScanLoad);
		// ackRequest selects AckRequestEnum index 1 when true and 0 when false, through
		// booleanToInt.
		setConfigRequest.setAckRequest(TuningSetConfigRequest.AckRequestEnum.values()[booleanToInt(ackRequest)]);
		MeshAction action = MeshAction.TuningModelApiSetConfig(addr, numeratorInt, numeratorReg, denominator, normalThreshold, maxScanLoad, currentScanLoad,
				ackRequest);
		action.setRestModelMessage(setConfigRequest);

		return action;
	}

	/**
	 * Sets the watchdog interval and activeAfterTime without range checks; only the address is
	 * validated.
	 */
	public static MeshAction WatchdogModelApiSetInterval(int id, int interval, int activeAfterTime) {
		MeshHelper.validateDeviceId(id);
		WatchdogSetIntervalRequest intervalRequest = new WatchdogSetIntervalRequest();
		intervalRequest.setInterval(interval);
		intervalRequest.setActiveAfterTime(activeAfterTime);

		MeshAction action = MeshAction.WatchdogModelApiSetInterval(id, interval, activeAfterTime);
		action.setRestModelMessage(intervalRequest);

		return action;
	}
}
