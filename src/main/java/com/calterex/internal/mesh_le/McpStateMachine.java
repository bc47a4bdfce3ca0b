/*
 * Turns incoming mesh packets into Android Messages for a client Handler, and builds the reply
 * packets that some exchanges need. The constructor registers numbered states. Each state maps
 * opcodes to handler objects, and can also hold bundle handlers (given only the request Bundle)
 * and packet sources (which produce packets to send). resolveHandle derives the lookup key from
 * the opcode at byte 7. Handlers read fixed byte offsets, post a Message whose what-code and
 * Bundle keys the client relies on, then call markFinish, markCancel or changeState, and may
 * return packets to send back. Stream counters, pending beacon packets, the fragments list and
 * actionBuffer are shared by the handlers; reset clears most of them.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calterex.ixteno.SensorValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>The state machine for the mesh control processor. Each state maps the opcodes it accepts
 * to a handler.</p>
 */
final class McpStateMachine extends MeshStateMachine {
  /**
   * Offset of the chunk DataStreamReadHandler last sent. StreamResetHandler and reset set it back
   * to 0.
   */
  private int streamOffset;
  /**
   * Number of in-order bytes taken from an incoming stream. StreamChunkHandler accepts only the
   * chunk whose position equals this value, and always acknowledges this value. StreamOpenHandler
   * compares against it and overwrites it when it enters state 4.
   */
  private int receivedBytes;
  /** Used to hold set of SET_BEACON_PAYLOAD messages sent by application. */
  private Packet[] pendingPackets;
  /** Fragments collected for a multi-packet reply. */
  private ArrayList<Packet> fragments;

  /**
   * Each handler object is created once and may be registered in several states (sensorReading
   * serves state 2 and state 8), so its code cannot assume which state it runs in.
   */
  private final PacketHandler streamOpen = new StreamOpenHandler();
  private final PacketHandler streamChunk = new StreamChunkHandler();
  private final PacketHandler datagram = new DatagramHandler();
  private final PacketHandler dataStreamRead = new DataStreamReadHandler();
  private final PacketHandler defaultRoute = new RelayHandler();
  private final BundleHandler streamReset = new StreamResetHandler();
  private final PacketHandler beaconSet = new BeaconSetHandler();
  private final PacketHandler beaconPayloadAck = new BeaconPayloadAckHandler();
  /**
   * Packet source of state 14. It walks pendingPackets in order, skips null slots and collects the
   * rest. Only the last non-null entry's hop count decides the outcome: zero drops the whole set
   * and finishes. When nothing was stored, or every slot is null, the request also finishes with
   * no packets.
   */
  private final PacketSource collectPackets = new PacketSource() {
    @Override
    Packet[] nextPackets() {
      ArrayList<Packet> list = new ArrayList<Packet>();
      Packet relay2 = null;
      if (pendingPackets != null) {
        for (Packet relay : pendingPackets) {
          if (relay != null) {
            onPacketReceived(relay);
            relay2 = relay;
            list.add(relay);
          }
        }
        if (relay2 != null && relay2.getHops() == 0) {
          list.clear();
          finishCurrent();
          return null;
        }
        if (relay2 != null) {
          // A fresh array sized to the non-null count is returned, so null slots in pendingPackets
          // never reach the sender.
          Packet[] relay1 = new Packet[list.size()];
          int x = 0;
          for (Packet relayLocal : list) {
            onPacketReceived(relayLocal);
            relay1[x] = relayLocal;
            x++;
          }
          return relay1;
        }
      }
      finishCurrent();
      return null;
    }
  };
  /**
   * Bundle handler of states 15 and 16. It creates the fragments list on first use and empties it
   * otherwise, so both assemblers always append to a non-null, empty list. Returning null sends
   * nothing.
   */
  private final BundleHandler clearFragments = new BundleHandler() {
    @Override
    Packet[] handle(Bundle bundle) {
      if (fragments == null) {
        fragments = new ArrayList<Packet>();
      } else {
        fragments.clear();
      }
      return null;
    }
  };
  /**
   * Packet source of states 15 and 16. It drops partial fragments and both assemblers' counters,
   * then finishes the request without sending.
   */
  private final PacketSource resetAll = new PacketSource() {
    @Override
    Packet[] nextPackets() {
      if (fragments != null) {
        fragments.clear();
      }
      proxyAssembler.reset();
      beaconAssembler.reset();
      finishCurrent();
      return null;
    }
  };
  /**
   * resetAll above refers to this field and proxyAssembler before they are declared. This compiles
   * because the fields are read only when nextPackets runs, not when the anonymous class is built.
   */
  private BeaconPayloadAssembler beaconAssembler = new BeaconPayloadAssembler();
  private final ProxyListAssembler proxyAssembler = new ProxyListAssembler();

  private final PacketHandler deviceInfo = new DeviceInfoHandler();
  private final PacketHandler sensorReading = new SensorReadingHandler();
  private final PacketHandler proposedOpcodes = new ProposedOpcodesHandler();
  private final PacketHandler proposalReject = new ProposalRejectHandler();
  private final PacketHandler interest = new InterestHandler();
  private final PacketHandler diagnosticStats = new DiagnosticStatsHandler();
  private final PacketHandler watchdogStats = new WatchdogStatsHandler();

  private final PacketHandler actuatorConfig = new ActuatorConfigHandler();
  private final PacketHandler actuatorReading = new ActuatorReadingHandler();
  private final PacketHandler sensorTypes = new SensorTypesHandler();
  private final PacketHandler actuatorTypes = new ActuatorTypesHandler();

  private final PacketHandler actionTx = new ActionTxHandler();

  /**
   * Collects the fragments of an incoming action across ActionRxHandler calls. It is null when no
   * first fragment has been seen, or after a complete action was posted.
   */
  byte[] actionBuffer = null;
  private final PacketHandler actionRx = new ActionRxHandler();
  private final PacketHandler neighbourStats = new NeighbourStatsHandler();

  /**
   * Builds the state table. Each addState or addStateWithLimit call returns a builder, and the
   * chained calls add single-byte opcode handlers, two-byte handlers (addVendorHandler with -17
   * and a second byte), bundle handlers and packet sources. The opcode keys are the signed byte
   * values that resolveHandle produces.
   */
  McpStateMachine(long timeout, Handler out) {
    // The first argument equals the id of the state registered first below, the one with the
    // default relay handler.
    super(2, timeout, out);
    /**
     * The idle state takes unsolicited packets; anything without its own handler goes to the
     * relay handler.
     */
    addState(2, "MCP: IDLE")
      .setDefaultHandler(defaultRoute)
      .addHandler((byte) 112, streamOpen)
      .addHandler((byte) 115, datagram)
      .addHandler((byte) 113, streamChunk)
      .addHandler((byte) 38, sensorReading)
      .addHandler((byte) 40, sensorReading)
      .addVendorHandler((byte) -17, (byte) 17, proposalReject)
      .addVendorHandler((byte) -17,
              (byte) 16, proposedOpcodes)
      .addVendorHandler((byte) -17, (byte) 3, neighbourStats)
      .addHandler((byte) 26, actuatorConfig)
      .addVendorHandler((byte) -17, (byte) 48, interest)
      .addHandler((byte) 12, deviceInfo)
      .addHandler((byte) 53, actuatorReading)
      .addHandler((byte) 33, sensorTypes)
      .addHandler((byte) 49, actuatorTypes)
      .addHandler((byte) 80, actionRx)
      .addHandler((byte) -17, diagnosticStats)
      .addHandler((byte) 0, watchdogStats);

    /** Sending a data stream to a device. */
    addState(3, "MCP:DATASTREAM")
      .addHandler((byte) 114, dataStreamRead)
      .addBundleHandler(streamReset).setExclusive();

    // The action exchange runs in both directions. In state 12, ActionTxHandler answers each
    // opcode-81 acknowledgement with the next fragment. In state 13, ActionRxHandler takes
    // fragments and acknowledges each one with an opcode-81 packet.
    addState(12, "MCP:ACTION TX")
      .addHandler((byte) 81, actionTx);

    addState(13, "MCP:ACTION RX")
      .addHandler((byte) 80, actionRx);

    // DataStreamReadHandler switches to this state after sending its end-of-stream packet. The
    // device's next opcode-114 reply goes to BeaconSetHandler, which checks the length it reports.
    addState(6, "MCP:FLUSH END").addHandler((byte) 114, beaconSet);

    addStateWithLimit(7, "MCP:CONFIG GET INFO",
      209).addHandler((byte) 12, deviceInfo);

    /** This 'sub-machine' handles rx of stream chunks */
    addState(4, "MCP: STREAM RX").addHandler((byte) 112, streamOpen)
      .addHandler((byte) 113, streamChunk).setExclusive();

    /** States that wait for a single reply. */
    addStateWithLimit(8, "MCP: WAIT SENSOR VALUE",
        217)
            .addHandler((byte) 40, sensorReading);
    // These single-reply states each accept one opcode. Their handlers post the reply and call
    // markFinish.
    addStateWithLimit(10, "MCP: WAIT ACTUATOR VALUE",
        221)
            .addHandler((byte) 53, actuatorReading);
    addStateWithLimit(9, "MCP: WAIT SENSOR TYPES",
          218)
            .addHandler((byte) 33, sensorTypes);
    addStateWithLimit(11, "MCP: WAIT ACTUATOR TYPES",
        220)
            .addHandler((byte) 49, actuatorTypes);
    // Setting a beacon payload: collectPackets supplies the packets stored by onMultiPacket, and
    // beaconPayloadAck uses the device's acknowledgement mask to choose which ones to send again.
    addStateWithLimit(14, "MCP:SET BEACON PAYLOAD",
       240)
            .addPacketSource(collectPackets)
            .addHandler((byte) 103, beaconPayloadAck);
    // Reading a beacon payload: clearFragments and resetAll empty the shared fragment list and the
    // assembler counters, and beaconAssembler collects opcode-102 fragments until the count in
    // their header is reached.
    addStateWithLimit(15, "MCP:GET BEACON PAYLOAD",
        243)
            .addBundleHandler(clearFragments)
            .addPacketSource(resetAll)
            .addHandler((byte) 102, beaconAssembler);
    // Same fragment handling as state 15, but opcode-111 fragments are assembled into proxy group
    // and device lists.
    addStateWithLimit(16, "MCP:GET PROXY FROM DEVICES",
        247)
            .addBundleHandler(clearFragments)
            .addPacketSource(resetAll)
            .addHandler((byte) 111, proxyAssembler);
    // Here diagnosticStats is keyed by the two-byte pair (-17, 0x42). In state 2 it is keyed by
    // the single byte -17.
    addStateWithLimit(17, "MCP: DIAGNOSTIC STATS",
        259)
            .addVendorHandler((byte) -17, (byte) 0x42, diagnosticStats);
    addStateWithLimit(18, "MCP: WATCHDOG MESSAGE STATS",
        262)
            .addHandler((byte) 0, watchdogStats);
  }

  /**
   * Clears the stream counters, drops pending beacon packets and empties fragments but keeps the
   * list object. actionBuffer and the assembler counters are not touched here; resetAll clears the
   * counters.
   */
  @Override
  void reset(long timeout) {
    super.reset(timeout);
    streamOffset = 0;
    receivedBytes = 0;

    if (pendingPackets != null) {
      // onMultiPacket stores the caller's array itself, so filling it with null also empties that
      // array for any other holder before the reference is dropped.
      Arrays.fill(pendingPackets, null);
      pendingPackets = null;
    }

    if (fragments != null) {
      fragments.clear();
    }
  }

  /**
   * Keeps the packets to send for the current request.
   */
  @Override
  void onMultiPacket(Packet[] packets) {
    // A null argument is ignored, so any set stored earlier stays until reset or
    // BeaconPayloadAckHandler clears it.
    if (packets != null) {
      pendingPackets = packets;
    }
  }

  /**
   * Passes a datagram with a known opcode on to the client while idle.
   */
  protected boolean relayDatagram(int opcode, Packet packet) {
    boolean processed = true;
    // Forwarding happens only in state 2, and only when awaitHandler lists the low 16 bits of the
    // opcode as seen. Otherwise false is returned and RelayHandler drops the packet.
    if (getStateId() == 2
        && McpProcessor.awaitHandler().containsSeenId(opcode & 0xFFFF)) {

      byte[] tmp = packet.getDataCopy();
      // The payload starts at offset 7, so it includes the opcode byte. For example, 12 data bytes
      // give a 5-byte payload.
      byte[] payload = new byte[tmp.length - 7];
      System.arraycopy(tmp, 7, payload, 0, payload.length);
      Message localMessage = Message.obtain(getOutHandler(), 265);
      Bundle bundle = new Bundle();
      // Bytes 3–4 hold the source device id and bytes 5–6 the destination. Every handler below
      // reads the same layout.
      int deviceIdSrc = packet.readInt(3, 2, true);
      int destDeviceId = packet.readInt(5, 2, true);
      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      bundle.putInt("DESTDEVICEID", destDeviceId);
      bundle.putByteArray("DatagramOctets", payload);
      localMessage.setData(bundle);
      localMessage.sendToTarget();
    } else {
      processed = false;
    }
    return processed;
  }

  private SensorValue.SensorType parseSensorType(byte[] b) {
    // Combines two bytes low-first: {0x03, 0x00} gives index 3, and {0x00, 0x01} gives 256. b[1]
    // is sign-extended, so a high byte of 0x80 or more gives a negative index. That case, like any
    // index past the enum's end, ends in the catch and returns null.
    int i = ((b[1] << 8) | (b[0] & 0xFF));
    SensorValue.SensorType st = null;
    try {
      st = SensorValue.SensorType.values()[i];
    } catch (Exception e) {
      /** Unknown type, null is returned. */
    }
    return st;
  }

  @Override
  protected int resolveHandle(Packet receivedPacket) {
    // getByte sign-extends, so an opcode byte 0xEF becomes -17, matching the (byte) -17 keys in
    // the constructor.
    int opcode = receivedPacket.getByte(7);
    int handle;
    if (McpProcessor.isExtendedOpcode((byte) opcode)) {
      // An extended opcode needs at least 9 data bytes, because its key is the two-byte value at
      // 7–8. A shorter packet throws instead of being routed.
      if (receivedPacket.getDataLength() > 8) {
        handle = receivedPacket.readInt(7, 2, false);
      } else {
        throw new IllegalArgumentException("Two byte opcode expected.");
      }
    } else {
      handle = opcode;
    }
    return handle;
  }

  /**
   * Tells the client which reply was received for its request.
   */
  @Override
  void onResponse(Packet receivedPacket) {
    // In state 1 the reply code comes from the message table entry for the expected opcode. In
    // every other state it comes from getClientResponse. Both branches post message 201 with the
    // same destination and request-handle fields.
    if (getStateId() == 1) {
      int expectedMessage =
          McpMessageProcessor.findMessage(getExpectedOp()).getMessageWhat();
      Bundle b = new Bundle();
      Message message = Message.obtain(getOutHandler(), 201);
      b.putInt("_EXPECTEDMESSAGE", expectedMessage);
      b.putInt("DESTDEVICEID", McpProcessor.awaitHandler()
          .getDeviceIdentifier(receivedPacket));
      b.putInt("MESHREQUESTID", getUniqueHandle());
      message.setData(b);
      message.sendToTarget();
    } else {
      Bundle b = new Bundle();
      Message message = Message.obtain(getOutHandler(), 201);
      b.putInt("_EXPECTEDMESSAGE", getClientResponse());
      b.putInt("DESTDEVICEID", McpProcessor.awaitHandler()
          .getDeviceIdentifier(receivedPacket));
      b.putInt("MESHREQUESTID", getUniqueHandle());
      message.setData(b);
      message.sendToTarget();
    }
  }

  @Override
  void onCancelled() {
    // Carries only the request handle, so the client can match the cancellation to its pending
    // request.
    Bundle b = new Bundle();
    Message message = Message.obtain(getOutHandler(), 224);
    b.putInt("MESHREQUESTID", getUniqueHandle());
    message.setData(b);
    message.sendToTarget();
  }

  /** Handlers... */

  private class NeighbourStatsHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {

      // Layout: source at 3, part number at 9, then two 4-byte neighbour records at 10–13 and
      // 14–17. Each record holds a two-byte id, a one-byte rate and a one-byte RSSI.
      int rawSrcAddress = packet.readInt(3,2,true);
      int part = packet.readInt(9, 1, false);
      int network1 = packet.readInt(10, 2, true);
      int network1Rate = packet.readInt(12, 1, false);
      int network1Rssi = (packet.readInt(13, 1 , false));
      int network2 = packet.readInt(14, 2, true);
      int network2Rate = packet.readInt(16, 1, false);
      int network2Rssi = (packet.readInt(17, 1, false));

      final Bundle b = new Bundle();
      final Message msg = Message.obtain(getOutHandler(), 233);
      b.putInt("DeviceIdSrc", rawSrcAddress);
      b.putInt("PART", part);
      b.putInt("NEIGHBOUR1_ID", network1);
      b.putInt("NEIGHBOUR1_RATE", network1Rate);
      b.putInt("NEIGHBOUR1_RSSI", network1Rssi);
      b.putInt("NEIGHBOUR2_ID", network2);
      b.putInt("NEIGHBOUR2_RATE", network2Rate);
      b.putInt("NEIGHBOUR2_RSSI", network2Rssi);

      msg.setData(b);
      msg.sendToTarget();

      markFinish();
      return null;
    }
  }

  /**
   * Rebuilds an action sent in fragments. Byte 8 carries sequence info: the top two bits are the
   * fragment index (0 for the first), and the low five bits plus one give the reported action id.
   * Once a fragment carries the MeshMessages.CHANNEL bit, the whole buffer is decoded and posted.
   * Every accepted fragment is acknowledged.
   */
  private class ActionRxHandler extends PacketHandler {

    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {

      int seqInfo = packet.readInt(8,1,false);
      packet.readInt(5,2,true);
      int sourceDevice = packet.readInt(3,2,true);

      // The last data byte is a transaction byte, echoed back in the acknowledgement.
      byte tid = packet.getByte(packet.getDataCopy().length-1);

      // The action data lies between byte 9 and the trailing transaction byte. For example, 18
      // data bytes give 8 bytes of action data.
      byte [] data = packet.readBytes(9,packet.getDataLength() - 9 - 1, false);

      final int SEQ_NUM_MASK = 0xC0;
      // Index 0 starts a new buffer and discards any partial one. Any other index is appended to
      // what is held.
      switch(seqInfo & SEQ_NUM_MASK){
        case 0:
          /** First fragment...*/
          actionBuffer = new byte[(data.length)];
          System.arraycopy(data, 0, actionBuffer, 0, data.length);
          break;
        default:
          if(actionBuffer == null) {
            /** The first fragment was missed, so this action is discarded. */
            return null;
          }
          // The buffer grows by copying into a larger array: 8 bytes held plus an 8-byte fragment
          // give 16.
          int oldLength = actionBuffer.length;
          byte [] tmpAction = new byte[oldLength + data.length];
          System.arraycopy(actionBuffer,0, tmpAction, 0, oldLength);
          System.arraycopy(data,0, tmpAction, oldLength, data.length);
          actionBuffer = tmpAction;
          break;
      }

      if((MeshMessages.CHANNEL & seqInfo) == MeshMessages.CHANNEL){

        Bundle outBundle = new Bundle();
        Message message= Message.obtain(getOutHandler(), 234);

        outBundle.putInt("MESHREQUESTID", getUniqueHandle());
        outBundle.putInt("DeviceIdSrc", sourceDevice);
        // For example, seqInfo 0x23 has low bits 3, so ActionId is 4.
        outBundle.putInt("ActionId",
            (seqInfo & 0x1f) + 1);
        // Byte 1 of the buffer gives the length L of a variable field, and the later offsets are
        // measured from it. With L = 4: sacLocation 6, time type at 8, start parameter at 9–12,
        // repeat time at 13–15, repeat count at 16–17.
        final int SENDER_SRC_DEVICE_LENGTH = ByteUtils.readInt(actionBuffer, 1, 1, false);

        // Offsets of the fields that follow the action data.
        int offset = 2 + SENDER_SRC_DEVICE_LENGTH;
        int sacLocation = offset;

        offset += 2;
        int timeType = offset;

        offset += 1;
        int stParamLocation = offset;

        offset += 4;
        int rtLocation = offset;

        offset += 3;
        int rNumLocation = offset;

        // The target device id is the two-byte field at offsets 2–3 of the reassembled buffer.
        int srcDeviceId = ByteUtils.readInt(actionBuffer,0x02, 2, true);

        int timetype = ByteUtils.readInt(actionBuffer,timeType, 1, true);
        outBundle.putInt("ACTIONTIMETYPE",timetype);

        int timeBuf;
        long datum;

        timeBuf =  ByteUtils.readInt(actionBuffer,stParamLocation, 4, true);

        // Geofence and recurring types convert the 4-byte value with MeshMessages.toMeshTime. The
        // two regular-time types pass it raw. Any other time type adds no ACTIONSTARTTIME.
        if (timetype == SCENE_TIME_TYPE_GEOFENCE
            ||timetype == SCENE_TIME_TYPE_RECURRING) {

          datum = MeshMessages.toMeshTime(timeBuf);

          outBundle.putLong("ACTIONSTARTTIME", datum);
        }
        else if (timetype == SCENE_TIME_TYPE_REGULAR_TIME
            || timetype == SCENE_TIME_TYPE_RECURRING_REGULAR_TIME)
        {
          outBundle.putLong("ACTIONSTARTTIME", timeBuf);
        }

        outBundle.putInt("ACTIONTARGETDEVID", srcDeviceId);

        if (timetype == SCENE_TIME_TYPE_RECURRING
            ||timetype == SCENE_TIME_TYPE_RECURRING_REGULAR_TIME)
        {
          // The repeat fields are read only when the buffer ends exactly after the two-byte count:
          // 18 bytes in the L = 4 example. Otherwise the error is logged, the repeat keys are left
          // out, and the action is still posted.
          if(actionBuffer.length == rNumLocation + 2) {
            datum = ByteUtils.readInt(actionBuffer,rtLocation, 3, true);
            outBundle.putLong("ACTIONREPEATTIME", datum);

            datum = ByteUtils.readInt(actionBuffer,rNumLocation, 2, true);
            outBundle.putInt("ACTIONNUMREPEATS", (int)datum);
          }
          else {
            Log.e("Mesh:McpStateMachine", "Invalid packet received. Action time type indicates " +
                "recurring fields should be present.");
          }
        }

        outBundle.putParcelable("Action",
            MeshActionDecoder.decode(ByteUtils.copyBytes(actionBuffer, 2, sacLocation, false)));

        message.setData(outBundle);
        message.sendToTarget();

        // Clearing the buffer means the next action must begin with an index-0 fragment. The
        // acknowledgement below is still built and returned after markCancel.
        actionBuffer = null;
        markCancel();
      }

      // The 10-byte acknowledgement goes to the fragment's source with opcode 81. It echoes the
      // sequence byte at offset 8 and the transaction byte at offset 9.
      Packet pkt = McpProcessor.awaitHandler().buildPacket(10,
          (byte) 81, McpProcessor.awaitHandler().getSequence(),sourceDevice);
      pkt.writeInt(seqInfo,8,1,true);
      pkt.writeInt(tid,9,1,false);
      return new Packet[] {pkt};
    }

    /**
     * Time-type codes compared against the byte at the timeType offset.
     */
    private static final int SCENE_TIME_TYPE_GEOFENCE = 2;
    private static final int SCENE_TIME_TYPE_RECURRING = 3;
    private static final int SCENE_TIME_TYPE_REGULAR_TIME = 4;
    private static final int SCENE_TIME_TYPE_RECURRING_REGULAR_TIME = 5;

  }

  /**
   * Sends the next fragment of the action payload each time the device acknowledges one, and
   * reports when the whole action has been sent.
   */
  public class ActionTxHandler extends PacketHandler {
    /**
     * Handles a device acknowledgement in state 12, using "Payload", "ActionID" and "TID" from the
     * request Bundle. For a 20-byte payload: an ack of block 0 sends bytes 8–15; an ack of block 1
     * sends bytes 16–19, marked last; an ack of block 2 gives offset 24, which is past the end, so
     * message 235 is posted and the request finishes.
     */
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      Packet[] output = null;
      byte [] inPayload = in.getByteArray("Payload");
      Packet pkt;
      int seqInfo = packet.readInt(8,1,false);
      int actionId = in.getInt("ActionID");

      // An ack is ignored unless it carries every bit of actionId, so acks for another action do
      // not advance this one.
      if(inPayload == null || ((actionId & seqInfo) != actionId)) {
        return output;
      }

      // Every valid ack restarts the timeout before the next fragment is chosen.
      scheduleTimeout();

      /** acknowledged fragment */
      int block = ((seqInfo >>> 6) & 3);
      if (block < 0 || block > MeshMessages.SEQUENCE_MASK) {
        return output = null;
      }
      /** next fragment */
      block++;
      int offset = (block * 8);
      if (block > MeshMessages.SEQUENCE_MASK || offset >= inPayload.length) {
        /** Report that the action has been sent. */
        final Bundle outBundle = new Bundle();
        final Message message = Message.obtain(getOutHandler(), 235);

        outBundle.putInt("MESHREQUESTID", getUniqueHandle());
        int rawSrcAddress = packet.readInt(3,2,true);
        outBundle.putInt("DeviceIdSrc", rawSrcAddress);
        // The reported id is one more than the request's value, the same +1 as ActionRxHandler's
        // ActionId.
        outBundle.putInt("ActionId", actionId + 1);

        message.setData(outBundle);
        message.sendToTarget();

        markFinish();
        return output;
      }
      int length = Math.min(8, (inPayload.length - offset));
      boolean last = (offset + length) == inPayload.length;

      // Outgoing sequence byte: bits 0–4 hold the action id, bit 5 the last-fragment flag and bits
      // 6–7 the block index. For example, id 4, block 2 and last give 0x04 | 0x20 | 0x80 = 0xA4.
      actionId = (actionId & 0x1f);
      seqInfo = (actionId
          | ((last ? 1 : 0) << 5)
          | ((block & 3) << 6));
      int rawSrcAddress = packet.readInt(3,2,true);

      // Packet size is 10 plus the chunk: data at offset 9 and the transaction byte right after
      // it, at 9 + length.
      pkt = McpProcessor.awaitHandler().buildPacket(10 + length, (byte) 80,
          McpProcessor.awaitHandler().getSequence(), rawSrcAddress);
      pkt.writeInt(seqInfo, 8, 1, true);
      pkt.writeBytes(inPayload, offset, 9, length, false);
      pkt.writeInt(in.getInt("TID"), length + 9, 1, false);

      output = new Packet[] {pkt};
      return output;
    }
  }

  /**
   * The reply body runs from byte 8 up to, but not including, the last data byte. It is read as
   * two-byte type codes, so 15 data bytes give 6 bytes and 3 codes. An odd trailing byte is
   * ignored, and codes that parseSensorType cannot map are dropped.
   */
  private class ActuatorTypesHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      byte [] buf;

      final int size = packet.getDataLength() - 8 - 1;
      buf = packet.readBytes(8, size, false);
      final int numTypes = buf.length /2;
      ArrayList<Integer> types = new ArrayList<Integer>();
      for (int x = 0 ; x < numTypes; x++) {
        byte[] potential = Arrays.copyOfRange(buf, x * 2, (x * 2) + 2);
        SensorValue.SensorType st = parseSensorType(potential);
        if (st != null) {
          types.add(st.ordinal());
        }
      }

      Bundle outBundle = new Bundle();
      Message message = Message.obtain(getOutHandler(), getClientResponse());
      outBundle.putInt("DeviceIdSrc",
          packet.readInt(3, 2, true));
      outBundle.putInt("MESHREQUESTID", getUniqueHandle());
      outBundle.putIntegerArrayList("Types", types);

      message.setData(outBundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  /**
   * Parses exactly as ActuatorTypesHandler does. The posted code comes from getClientResponse.
   */
  private class SensorTypesHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      byte [] buf;

      final int size = packet.getDataLength() - 8 - 1;
      buf = packet.readBytes(8, size, false);
      final int numTypes = buf.length /2;
      ArrayList<Integer> types = new ArrayList<Integer>();
      for (int x = 0 ; x < numTypes; x++) {
        byte[] potential = Arrays.copyOfRange(buf, x * 2, (x * 2) + 2);
        SensorValue.SensorType st = parseSensorType(potential);
        if (st != null) {
          types.add(st.ordinal());
        }
      }

      Bundle outBundle = new Bundle();
      Message message = Message.obtain(getOutHandler(), getClientResponse());
      outBundle.putInt("DeviceIdSrc",
          packet.readInt(3, 2, true));
      outBundle.putInt("MESHREQUESTID", getUniqueHandle());
      outBundle.putIntegerArrayList("Types", types);

      message.setData(outBundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  private class ActuatorReadingHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      // Parsing starts at byte 8. An IllegalArgumentException leaves sensors null, so no message
      // is posted, but markFinish still ends the request.
      List<SensorValue> sensors = null;
      try {
        sensors = McpProcessor.awaitHandler().parseSensorValues(packet.getDataCopy(), 8);
      } catch (IllegalArgumentException e) {
        /** ignore invalid sensor data */
      }
      if (sensors != null && sensors.size() > 0) {
        // The Type field reads the same two bytes at offset 8 where parseSensorValues begins.
        int sensorType = packet.readInt(8, 2, true);
        int rawSrcAddress = packet.readInt(3,2,true);
        Bundle outBundle = new Bundle();
        Message message = Message.obtain(getOutHandler(), getClientResponse());
        outBundle.putInt("DeviceIdSrc", rawSrcAddress);
        outBundle.putInt("MESHREQUESTID", getUniqueHandle());
        outBundle.putInt("Type", sensorType);
        outBundle.putParcelable("Value", sensors.get(0));

        message.setData(outBundle);
        message.sendToTarget();
      }

      markFinish();
      return null;
    }
  }

  private class ActuatorConfigHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      Message message = Message.obtain(getOutHandler(),
          257);
      Bundle outBundle = new Bundle();
      // The source id and config values are copied from the request Bundle, not the packet. Only
      // the destination comes from the packet, at bytes 5–6.
      outBundle.putInt("DeviceIdSrc",
          in.getInt("DeviceIdSrc"));
      int rawDestAddress = packet.readInt(5,2,true);
      outBundle.putInt("DESTDEVICEID",
          rawDestAddress);
      outBundle.putInt("MESHREQUESTID", getUniqueHandle());
      outBundle.putInt("CompanyCode",
          in.getInt("CompanyCode"));
      outBundle.putInt("TypeEncoding",
          in.getInt("TypeEncoding"));
      outBundle.putInt("LotSize",
          in.getInt("LotSize"));
      outBundle.putInt("TargetDestination",
          in.getInt("TargetDestination"));

      message.setData(outBundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  private class WatchdogStatsHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      final Message message = Message.obtain(getOutHandler(), 262);
      final Bundle bundle = new Bundle();
      int deviceIdSrc = packet.readInt(3,2,true);
      // The size byte at offset 8 is reported as read. The byte array always covers everything
      // from offset 9 to the end, whatever that byte says.
      int respLength = packet.readInt(8, 1, true);
      byte [] rspData = packet.readBytes(9, (packet.getDataLength() - 9), true);

      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      bundle.putInt("DESTDEVICEID", packet.readInt(5,2,true));
      bundle.putInt("MESHREQUESTID", getUniqueHandle());
      bundle.putInt("RspSize", respLength);
      bundle.putByteArray("RandomData", rspData);

      message.setData(bundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  private class DiagnosticStatsHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      final Message message = Message.obtain(getOutHandler(), 259);
      final Bundle bundle = new Bundle();
      int deviceIdSrc = packet.readInt(3,2,true);
      // Type sits at 9–10, followed by a fixed 7-byte blob at 11–17.
      int type = packet.readInt(9, 2, true);
      byte [] dataBlob = packet.readBytes(11, 7, true);

      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      bundle.putInt("DESTDEVICEID", packet.readInt(5,2,true));
      bundle.putInt("MESHREQUESTID", getUniqueHandle());
      bundle.putInt("type", type);
      bundle.putByteArray("data", dataBlob);

      message.setData(bundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  private class InterestHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      final Message message = Message.obtain(
          getOutHandler(), 258);
      final Bundle bundle = new Bundle();
      int deviceIdSrc = packet.readInt(3,2,true);
      // The interest id is the 8 bytes at 9–16.
      byte [] interestData = packet.readBytes(9, 8, true);

      bundle.putInt("DeviceIdSrc", deviceIdSrc);
      bundle.putInt("DESTDEVICEID", packet.readInt(5,2,true));
      bundle.putInt("MESHREQUESTID", getUniqueHandle());
      bundle.putByteArray("InterestId", interestData);

      message.setData(bundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  private class ProposalRejectHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      final Message message = Message.obtain(
          getOutHandler(), 264);
      final Bundle bundle = new Bundle();

      // Layout: hash at 9–14, proposed opcode at 15–16, reason byte at 17. No source id is
      // reported.
      int proposedOpcode = packet.readInt(15,2,true);
      bundle.putByteArray("hash", packet.readBytes(9, 6, true));
      bundle.putInt("proposedOpcode", proposedOpcode);
      bundle.putByte("reason", packet.getByte(17));

      message.setData(bundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  /** Rejects proposed opcodes that are already in use and reports the others to the client. */
  private class ProposedOpcodesHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {

      // Checks each opcode from the base at 15–16 through base + count − 1, where the count is the
      // unsigned byte 17. Base 0x0100 with count 3 checks 256, 257 and 258. Each opcode already in
      // use gets its own reply packet. The rest are posted together in message 256 with the hash.
      final int baseOpcode = packet.readInt(15, 2, true);
      final int proposalCount = packet.getByte(17) & 0xff;
      final ArrayList<Integer> opcodesNotProposed = new ArrayList<Integer>();
      final ArrayList<Packet> reproposals = new ArrayList<Packet>();

      for (int x = baseOpcode; x < baseOpcode + proposalCount; x++) {
        if (ProxyUtils.isOpcodeInUse(x)) {

          int rawSrcAddress = packet.readInt(3,2,true);
          byte [] hash = packet.readBytes(9, 6, true);
          // The reply is sent to the proposer. It carries 17 at byte 8, the pair that state 2
          // routes to ProposalRejectHandler, and 1 at byte 17, the position ProposalRejectHandler
          // reads as the reason.
          final Packet reprop = McpProcessor
            .awaitHandler()
            .buildPacket(16 + 2, (byte) -17,
                McpProcessor.awaitHandler().getSequence(), rawSrcAddress);
          reprop.writeInt(17, 8, 1, true);
          reprop.writeInt(17, 8, 1, true);
          reprop.writeInt(x, 15, 2, true);
          reprop.writeBytes(hash, 0, 9, 6, true);
          reprop.writeInt(1, 17, 1, true);
          reproposals.add(reprop);
        } else {
          opcodesNotProposed.add(x);
        }
      }

      if (opcodesNotProposed.size() > 0) {
        final Message message = Message.obtain(getOutHandler(), 256);
        final Bundle bundle = new Bundle();
        bundle.putByteArray("hash", packet.readBytes(9, 6, true));
        bundle.putIntegerArrayList("proposedOpcodes", opcodesNotProposed);

        message.setData(bundle);
        message.sendToTarget();
      }

      markFinish();

      // When no opcode conflicts, null is returned and nothing is sent.
      Packet[] array = null;
      if (reproposals.size() > 0) {
        array = new Packet[reproposals.size()];
        for (int x = 0; x < reproposals.size(); x++) {
          array[x] = reproposals.get(x);
        }
      }
      return array;
    }
  }

  private class SensorReadingHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      /** At most two sensor values are reported */
      List<SensorValue> sensors = null;
      try {
        sensors = McpProcessor.awaitHandler().parseSensorValues(packet.getDataCopy(), 8);
      } catch (IllegalArgumentException e) {
        /** ignore invalid sensor data */
      }
      // At most the first two parsed values are posted, as Value and Value2. An empty or invalid
      // parse posts nothing but still finishes.
      if (sensors != null && sensors.size() > 0) {
        int rawSrcAddress = packet.readInt(3,2,true);
        Bundle outBundle = new Bundle();
        Message message = Message.obtain(getOutHandler(), 217);
        outBundle.putInt("MESHREQUESTID", getUniqueHandle());
        outBundle.putInt("DeviceIdSrc", rawSrcAddress);
        outBundle.putParcelable("Value", sensors.get(0));
        if (sensors.size() > 1) {
          outBundle.putParcelable("Value2", sensors.get(1));
        }

        message.setData(outBundle);
        message.sendToTarget();
      }
      markFinish();
      return null;
    }
  }

  private class DeviceInfoHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      // Byte 8 selects the layout by matching InfoField ordinals. VID/PID/version uses two-byte
      // fields at 9 and 11 plus 4 version bytes at 13–16. Appearance is 3 bytes. Conformance,
      // stack version and any unknown type use 8 bytes. Unknown types share the "Information" key
      // with appearance.
      int infoType = packet.getByte(8);
      Bundle message = new Bundle();

      message.putInt("MESHREQUESTID", getUniqueHandle());
      message.putInt("DeviceIdSrc", packet.readInt(3,2, true));
      message.putInt("Info", infoType);

      if (infoType == MeshInfoCommands.InfoField.VID_PID_VERSION.ordinal()) {
        int vidInformation = packet.readInt(9, 2, true);
        int pidInformation = packet.readInt(11, 2, true);
        byte [] versionInformation = packet.readBytes(13, 4, true);

        message.putInt("VidInformation", vidInformation);
        message.putInt("PidInformation", pidInformation);
        message.putByteArray("VersionInformation", versionInformation);
      } else if (infoType == MeshInfoCommands.InfoField.APPEARANCE.ordinal()) {
        long appearance = packet.readLong(9, 3, true);
        message.putLong("Information", appearance);
      } else if (infoType == MeshInfoCommands.InfoField.CONFORMANCE.ordinal()) {
        long conformance = packet.readLong(9, 8, true);
        message.putLong("Conformance", conformance);
      } else if (infoType == MeshInfoCommands.InfoField.STACK_VERSION.ordinal()) {
        long stackVersion = packet.readLong(9, 8, true);
        message.putLong("StackVersion", stackVersion);
      } else {
        long information = packet.readLong(9, 8, true);
        message.putLong("Information", information);
      }

      // markFinish runs before the reply is posted. The message is still sent afterwards.
      markFinish();

      Message replyMessage = Message
          .obtain(getOutHandler(), getClientResponse());
      replyMessage.setData(message);
      replyMessage.sendToTarget();

      return null;
    }
  }

  /**
   * Rebuilds a proxy list from opcode-111 fragments. In byte 8, the low 7 bits give the fragment
   * index, and a set top bit marks the fragment holding the highest index. groupCount starts at
   * −1, so the list cannot complete until that marked fragment arrives. For example, headers 0x00,
   * 0x01 and 0x82 set groupCount to 2, and the list completes after all three arrive, in any
   * order.
   */
  private class ProxyListAssembler extends PacketHandler {
    private int groupCount = -1;
    private int totalLength = 0;

    public void reset() {
      groupCount = -1;
      totalLength = 0;
    }

    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      Packet[] array = null;
      int localOpCode = packet.getByte(8);
      int localLength;
      boolean fragment = (((localLength = localOpCode & 255) >> 7 == 1));
      if (fragment) {
        localLength &= 0x7f;
        localLength++;
        groupCount = localLength - 1;
      } else {
        localLength &= 0x7f;
        localLength++;
      }
      /** Added to make the sorting easier..*/
      packet.setOrder(localLength - 1);
      // A fragment whose index is already held is ignored, so a retransmission cannot be counted
      // twice toward completion.
      for (Packet p1 : fragments) {
        int n1 = p1.getByte(8) & 0x7f;
        int n2 = localLength - 1;
        if (n1 == n2) {
          /** Already have this fragment so bail out */
          return null;
        }
      }

      fragments.add(packet);

      // totalLength counts whole packets, headers included, so the buffer is larger than needed.
      // output is trimmed to the bytes actually written.
      totalLength += packet.getDataLength();

      /** Test for complete list..*/
      if (fragments.size() == (groupCount + 1)) {

        Collections.sort(fragments);

        /** Concatenate the fragment payloads. */
        final ByteBuffer buffer = ByteBuffer.allocate(totalLength);
        for (Packet p1 : fragments) {
          // Each fragment's payload starts at offset 10. Sorting by setOrder puts them in index
          // order before joining.
          buffer.put(p1.readBytes(10, p1.getDataLength() - 10, false));
        }
        byte [] output = new byte[buffer.position()];
        ((Buffer) buffer).rewind();
        buffer.get(output);

        // The request ends and the counters reset before parsing, so a malformed list finishes
        // without a message. The fragments list is emptied only by clearFragments or resetAll.
        markFinish();
        reset();

        if (output.length < 3) {
          return array;
        }
        // The assembled list starts with a one-byte group count, then a two-byte low-first device
        // count, then low-first two-byte ids: groups first, then devices. For example, {2, 1, 0,
        // a, b, c, d, e, f} gives 2 groups and 1 device, and passes the check because 6 bytes
        // remain for 3 ids.
        int rawSrcAddress = (int) output[0];
        int rawDestAddress = ((output[2] & 255) << 8) + (output[1] & 255) & 0xffff;
        int position = 3;
        if (rawSrcAddress < 0
            || output.length - position < 2 * (rawSrcAddress + rawDestAddress)) {
          return array;
        }
        final int [] proxyGroups = new int [rawSrcAddress];
        for (int x = 0; x < rawSrcAddress; x++) {
          proxyGroups[x] = ((output[position + 1] & 255) << 8) + (output[position+0] & 255) & 0xffff;
          position += 2;
        }

        final int [] proxies = new int [rawDestAddress];
        for (int x = 0; x < rawDestAddress; x++) {
          proxies[x] = ((output[position + 1] & 255) << 8) + (output[position+0] & 255) & 0xffff;
          position += 2;
        }

        // The ids are taken from the packet that completed the set, which need not be the index-0
        // fragment.
        int rawSrcDeviceId = packet.readInt(3, 2, true);
        final Message message = Message.obtain(getOutHandler(), getClientResponse());
        Bundle b = new Bundle();
        b.putInt("MESHREQUESTID", getUniqueHandle());
        b.putInt("DeviceIdSrc", rawSrcDeviceId);
        b.putInt("DESTDEVICEID", packet.readInt(5, 2, true));
        b.putInt("ProxyGroupsNumber", rawSrcAddress);
        b.putIntArray("ProxyGroups", proxyGroups);
        b.putInt("ProxyDevicesNumber", rawDestAddress);
        b.putIntArray("ProxyDevices", proxies);
        message.setData(b);
        message.sendToTarget();
      }
      return array;
    }
  }

  /**
   * Rebuilds a beacon payload from opcode-102 fragments. The upper nibble of byte 8 is one less
   * than the fragment count, and the whole byte sets the sort order. There is no duplicate check,
   * so completion only counts fragments. For example, a header of 0x20 means the payload is
   * complete at 3 fragments.
   */
  private final class BeaconPayloadAssembler extends PacketHandler {

    /** Total length of the data set. */
    private int totalLength = 0;

    public void reset() {
      totalLength = 0;
    }

    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      final byte found = packet.getByte(8);
      packet.setOrder(found);

      fragments.add(packet);
      /** Calculate payload length */
      totalLength += packet.getDataLength();

      final int so = found & 0xff;
      // For any byte value 0–255 this yields its upper nibble: 0x2A gives 2.
      final int ml = (so & ~0xf) >>> 4;
      if (fragments.size() == ml + 1) {

        Collections.sort(fragments);

        /** Concatenate the fragment payloads. */
        final ByteBuffer buffer = ByteBuffer.allocate(totalLength);
        byte payloadType = -1;
        for (int x = 0; x < fragments.size(); x++) {
          Packet p1 = fragments.get(x);
          // The first fragment after sorting carries the payload type at byte 11, and its data
          // starts at 14. Later fragments' data starts at 9.
          if (x == 0 ) {
            /** Start packet has more info in header */
            int dl = p1.getDataLength() - 14;
            payloadType = p1.getByte(11);
            buffer.put(p1.readBytes(14, dl, false));
          }
          else {
            buffer.put(p1.readBytes(9, p1.getDataLength() - 9, false));
          }
        }

        markFinish();
        reset();

        byte [] output = new byte[buffer.position()];
        ((Buffer) buffer).rewind();
        buffer.get(output);

        int rawSrcAddress = packet.readInt(3,2,true);
        int rawDestAddress = packet.readInt(5,2,true);
        Message message = Message.obtain(getOutHandler(), getClientResponse());
        Bundle b = new Bundle();
        b.putInt("MESHREQUESTID", getUniqueHandle());
        b.putInt("DeviceIdSrc", rawSrcAddress);
        b.putInt("DESTDEVICEID", rawDestAddress);
        b.putByte("BeaconPayloadType", payloadType);
        b.putByteArray("DatagramOctets", output);
        message.setData(b);
        message.sendToTarget();
      }

      return null;
    }
  }

  private class BeaconPayloadAckHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      Packet[] out = null;

      // Reads the payload type at 8, the acknowledgement mask at 9–10 and the id at 11–12, and
      // posts all three before deciding what to resend.
      final byte beaconPayloadType = packet.getByte(8);
      final int beaconPayloadACK = packet.readInt(9, 2, true);
      final int beaconPayloadID = packet.readInt(11, 2, true);

      final Message message = Message.obtain(getOutHandler(), getClientResponse());
      Bundle b = new Bundle();
      b.putInt("DeviceIdSrc",
          in.getInt("DeviceIdSrc"));
      b.putInt("DESTDEVICEID", packet.readInt(5,2,true));
      b.putInt("MESHREQUESTID", getUniqueHandle());
      b.putByte("BeaconPayloadType", beaconPayloadType);
      b.putInt("BeaconPayloadAck", beaconPayloadACK);
      b.putInt("BeaconPayloadID", beaconPayloadID);
      message.setData(b);
      message.sendToTarget();

      // Decision order: a mask of 0 means every packet arrived, so the pending set is dropped and
      // the request ends. An id of 0xFFFF sends the last non-null pending packet again. Otherwise
      // the mask selects packets to send again.
      if (beaconPayloadACK == 0) { /** Nothing left to resend */
        Arrays.fill(pendingPackets, null);
        pendingPackets =  null;
        markFinish();
      } else {
        if (beaconPayloadID == 0xffff) {
          /** Resend the last pending packet */
          if (pendingPackets != null) {
            Packet lastMeshMessage = null;
            // The search runs from the end, so only the newest stored packet is sent. If every
            // slot is null, the request finishes.
            for (int x = pendingPackets.length-1; x >= 0; x--) {
              if (pendingPackets[x] != null) {
                lastMeshMessage = pendingPackets[x];
                onPacketReceived(lastMeshMessage);
                return out = new Packet [] {lastMeshMessage};
              }
            }
            if (out == null) {
              markFinish();
            }
          }
        } else {
          if (pendingPackets != null && pendingPackets.length > 0) {
            /** List of pkts to be returned based on retry list */
            ArrayList<Packet> newPackets = new ArrayList<Packet>();
            int iv = 1;
            /** The ack bits cover at most 16 packets */
            for (int x = 0; x < 16 && x < pendingPackets.length; x++) {
              if ((beaconPayloadACK & iv) == iv) {
                onPacketReceived(pendingPackets[x]);
                newPackets.add(pendingPackets[x]);
              } else {
                  /** Packet was received, no need to resend it */
                pendingPackets[x] = null;
              }
              iv <<= 1;
            }

            if (newPackets.size() == 0) {
              markFinish();
              return out;
            } else {
              /** Return packets in new array */
              out = new Packet[newPackets.size()];
              int x = 0;
              for (Packet p1 : newPackets) {
                out[x++] = p1;
              }
            }

          }
          // Reached with out null when no packets are stored, so the request finishes instead of
          // waiting.
          if (out == null) {
            markFinish();
          }
        }
      }
      return out;
    }
  }

  private class BeaconSetHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      // The device reports the stream length it received at 8–9. Only when that equals the length
      // of the request's DATASTREAM is the data posted and the request finished. Otherwise nothing
      // happens and the state keeps waiting.
      final int datagramLength = packet.readInt(8, 2, true);
      final byte [] toSend = in.getByteArray("DATASTREAM");
      if (toSend != null && toSend.length == datagramLength) {
        int rawSrcDeviceId = in.getInt("DeviceIdSrc");
        final Message message = Message.obtain(getOutHandler(), getClientResponse());
        Bundle b = new Bundle();
        b.putInt("MESHREQUESTID", getUniqueHandle());
        b.putInt("DeviceIdSrc", rawSrcDeviceId);
        b.putByteArray("DatagramOctets", toSend);
        message.setData(b);
        message.sendToTarget();
        markFinish();
      }

      return null;
    }
  }

  private class StreamResetHandler extends BundleHandler {
    @Override
    Packet[] handle(Bundle bundle) {
      // Runs with the request Bundle in state 3. It restarts the outgoing stream from offset 0 and
      // enables retries.
      streamOffset = 0;
      setRetryEnabled(true);
      return null;
    }
  }

  private class RelayHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      // McpMessageProcessor's table is tried first, and a handled packet finishes the request.
      // Failing that, relayDatagram may forward it. If neither accepts it, the packet is dropped
      // without a reply.
      if (McpMessageProcessor.dispatch(opCode, getOutHandler(), getUniqueHandle(), packet)) {
        markFinish();
      } else if (!relayDatagram(opCode, packet)) {
      }
      return null;
    }
  }

  private class DataStreamReadHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      Packet[] out = null;

      // A Bundle without DATASTREAM cannot be streamed, so the error is logged and the request
      // finishes without sending.
      if (in != null && in.containsKey("DATASTREAM")) {

        byte [] toSend = in.getByteArray("DATASTREAM");
        int rawSrcAddress = packet.readInt(3,2,true);
        // The device's reply gives the next offset it wants. For a 20-byte stream, requests for 0,
        // 8 and 16 get bytes 0–7, 8–15 and 16–19 (a 14-byte packet). A request for 20 gets the end
        // packet, and the state changes to 6.
        int nextChunkStart = packet.readInt(8, 2, true);
        scheduleTimeout();
        if (nextChunkStart < toSend.length) {
          streamOffset = nextChunkStart;
          int sizeRemaining = toSend.length - streamOffset;
          int chunkSize = Math.min(sizeRemaining, 8);
          final Packet p = McpProcessor.awaitHandler().buildPacket(10 + chunkSize,
              (byte) 113, McpProcessor.awaitHandler().getSequence(),
              rawSrcAddress);
          // Chunk packet layout: stream offset at 8–9, data from 10. The 10 + chunkSize length
          // fits this layout.
          p.writeInt(streamOffset, 8, 2, true);
          p.writeBytes(toSend, streamOffset, 10, chunkSize, false);
          out = new Packet[] {p};
        } else {
          final Packet p = McpProcessor.awaitHandler().buildPacket(10,
              (byte) 112, McpProcessor.awaitHandler().getSequence(),
              rawSrcAddress);
          // The end packet carries the total stream length, which BeaconSetHandler later compares
          // against the length the device reports.
          p.writeInt(in.getByteArray("DATASTREAM").length, 8, 2, true);
          out = new Packet[] {p};
          /** Next is flush... */
          changeState(6);
        }
      } else {
        Log.e("Mesh:McpStateMachine", "Failed to get state data!");
        markFinish();
      }
      return out;
    }
  }

  private final class DatagramHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      Bundle outBundle = new Bundle();
      outBundle.putByteArray("DatagramOctets",
        packet.readBytes(8, packet.getDataLength() - 8, false));
      outBundle.putInt("DeviceIdSrc",
          packet.readInt(3,2,true));
      outBundle.putInt("DESTDEVICEID",
          packet.readInt(5,2,true));
      outBundle.putInt("MESHREQUESTID", getUniqueHandle());
      Message message = Message.obtain(getOutHandler(), 214);
      message.setData(outBundle);
      message.sendToTarget();

      markFinish();
      return null;
    }
  }

  private final class StreamChunkHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      /** Take the chunk if it is the next one expected, then acknowledge the bytes received */
      int streamPosition = packet.readInt(8, 2, true);

      int rawSrcAddress = packet.readInt(3,2,true);
      // Only the chunk starting exactly at receivedBytes is accepted. Duplicates and out-of-order
      // chunks are dropped but still answered. For example, with 16 bytes held, a chunk at 8 is
      // ignored and the acknowledgement says 16. The timeout restarts only when a chunk is
      // accepted.
      if (streamPosition == receivedBytes) {
        byte [] toRead = packet.readBytes(10, packet.getDataLength() - 10, false);

        Bundle outBundle = new Bundle();
        receivedBytes += toRead.length;
        outBundle.putByteArray("DatagramOctets", toRead);
        outBundle.putInt("StreamSN", streamPosition);
        outBundle.putInt("MESHREQUESTID", getUniqueHandle());
        outBundle.putInt("DeviceIdSrc", rawSrcAddress);
        outBundle.putInt("DESTDEVICEID",
            packet.readInt(5,2,true));

        Message message = Message.obtain(getOutHandler(), 213);
        message.setData(outBundle);
        message.sendToTarget();

        scheduleTimeout();
      }

      Packet oirp = McpProcessor.awaitHandler().buildPacket(10,
          (byte) 114, McpProcessor.awaitHandler().getSequence(),
          rawSrcAddress);
      // The acknowledgement always reports the in-order total, telling the sender where to resume.
      oirp.writeInt(receivedBytes, 8, 2, true);
      return new Packet[] {oirp};
    }
  }

  private final class StreamOpenHandler extends PacketHandler {
    @Override
    Packet[] handle(Packet packet, Bundle in, int opCode) {
      // The announced length at 8–9 is always echoed in an opcode-114 reply. A nonzero length of
      // at least receivedBytes moves to state 0, posts message 215 and finishes. Otherwise the
      // machine enters state 4 and receivedBytes takes the announced value. For example, with
      // receivedBytes 0, a length of 0 enters state 4 and a length of 24 finishes.
      int streamOutLength = packet.readInt(8, 2, true);
      int rawSrcAddress = packet.readInt(3,2,true);
      final Packet oirp = McpProcessor.awaitHandler().buildPacket(10,
          (byte) 114,
          McpProcessor.awaitHandler().getSequence(), rawSrcAddress);
      oirp.writeInt(streamOutLength, 8, 2, true);
      if (streamOutLength != 0 && streamOutLength >= receivedBytes) {
        changeState(0);

        final Bundle outBundle = new Bundle();
        final Message message = Message.obtain(getOutHandler(), 215);
        outBundle.putInt("MESHREQUESTID", getUniqueHandle());
        outBundle.putInt("DeviceIdSrc",
           rawSrcAddress);
        outBundle.putInt("DESTDEVICEID",
            packet.readInt(5,2,true));
        outBundle.putInt("_ Data length", streamOutLength);
        message.setData(outBundle);
        message.sendToTarget();

        markFinish();
      } else {
        changeState(4);
        receivedBytes = streamOutLength;
      }
      return new Packet[] {oirp};
    }
  }
}
