/*
 * Holds one sensor reading as a type plus a byte array sized by that type, and moves it across
 * Android parcels. The enum's ordinal serves as the type number and its size field as the value
 * width. getEncodedType writes the ordinal through ByteUtils, and the static getEncodedValueSize
 * maps a raw type number back to a width. Parceling writes the ordinal and then the bytes, and
 * CREATOR rebuilds the value in that same order.
 */
package com.calterex.ixteno;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.internal.mesh_le.ByteUtils;

/**
 * One sensor (or actuator) value: a sensor type and its encoded value bytes. On the wire a value
 * is the 2-byte little-endian type followed by the value, whose width is set by the type.
 */
public class SensorValue implements Parcelable {

    /**
     * The sensor types. The ordinal is the 16-bit type number sent on the wire, so the order is
     * that of the REST API's sensor type enums. Each type has a fixed value width in octets.
     */
    public enum SensorType {
        /**
         * UNKNOWN is type number 0, and each constant's argument is its value width:
         * INTERNAL_AIR_TEMPERATURE, for example, is type 1 with 2 octets.
         */
        UNKNOWN(1),
        INTERNAL_AIR_TEMPERATURE(2),
        EXTERNAL_AIR_TEMPERATURE(2),
        DESIRED_AIR_TEMPERATURE(2),
        INTERNAL_HUMIDITY(1),
        EXTERNAL_HUMIDITY(1),
        EXTERNAL_DEWPOINT(2),
        INTERNAL_DOOR(1),
        EXTERNAL_DOOR(1),
        INTERNAL_WINDOW(1),
        EXTERNAL_WINDOW(1),
        SOLAR_ENERGY(2),
        NUMBER_OF_ACTIVATIONS(2),
        FRIDGE_TEMPERATURE(2),
        DESIRED_FRIDGE_TEMPERATURE(2),
        FREEZER_TEMPERATURE(2),
        DESIRED_FREEZER_TEMPERATURE(2),
        OVEN_TEMPERATURE(2),
        DESIRED_OVEN_TEMPERATURE(2),
        SEAT_OCCUPIED(1),
        WASHING_MACHINE_STATE(1),
        DISH_WASHER_STATE(1),
        CLOTHES_DRYER_STATE(1),
        TOASTER_STATE(1),
        CARBON_DIOXIDE(2),
        CARBON_MONOXIDE(1),
        SMOKE(1),
        WATER_LEVEL(1),
        HOT_WATER_TEMPERATURE(2),
        COLD_WATER_TEMPERATURE(2),
        DESIRED_WATER_TEMPERATURE(2),
        COOKER_HOB_BACK_LEFT_STATE(1),
        DESIRED_COOKER_HOB_BACK_LEFT_STATE(1),
        COOKER_HOB_FRONT_LEFT_STATE(1),
        DESIRED_COOKER_HOB_FRONT_LEFT_STATE(1),
        COOKER_HOB_BACK_MIDDLE_STATE(1),
        DESIRED_COOKER_HOB_BACK_MIDDLE_STATE(1),
        COOKER_HOB_FRONT_MIDDLE_STATE(1),
        DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE(1),
        COOKER_HOB_BACK_RIGHT_STATE(1),
        DESIRED_COOKER_HOB_BACK_RIGHT_STATE(1),
        COOKER_HOB_FRONT_RIGHT_STATE(1),
        DESIRED_COOKER_HOB_FRONT_RIGHT_STATE(1),
        DESIRED_WAKEUP_ALARM_TIME(3),
        DESIRED_SECOND_WAKEUP_ALARM_TIME(3),
        PASSIVE_INFRARED_STATE(1),
        WATER_FLOWING(1),
        DESIRED_WATER_FLOW(1),
        AUDIO_LEVEL(1),
        DESIRED_AUDIO_LEVEL(1),
        FAN_SPEED(1),
        DESIRED_FAN_SPEED(1),
        WIND_SPEED(2),
        WIND_SPEED_GUST(2),
        WIND_DIRECTION(2),
        WIND_DIRECTION_GUST(2),
        RAIN_FALL_LAST_HOUR(2),
        RAIN_FALL_TODAY(2),
        BAROMETRIC_PRESSURE(2),
        SOIL_TEMPERATURE(2),
        SOIL_MOISURE(1),
        WINDOW_COVER_POSITION(1),
        DESIRED_WINDOW_COVER_POSITION(1),
        GENERIC_1_BYTE(1),
        GENERIC_2_BYTE(2),
        /**
         * Each typed generic carries one octet more than the plain width in its name, so
         * GENERIC_2_BYTE_TYPED takes 3 octets where GENERIC_2_BYTE takes 2.
         */
        GENERIC_1_BYTE_TYPED(2),
        GENERIC_2_BYTE_TYPED(3),
        GENERIC_3_BYTE_TYPED(4);

        private final int size;

        SensorType(int size) {
            this.size = size;
        }
    }

    private final SensorType type;
    private byte[] encodedValue;

    /**
     * Creates a value of the given type; its value bytes start as zeros.
     *
     * @param type The sensor type.
     */
    public SensorValue(SensorType type) {
        this.type = type;
        // A zero-filled array of exactly the type's width, so a fresh value already has the right
        // length for the wire.
        this.encodedValue = new byte[type.size];
    }

    /**
     * Get the number of value octets that a type carries.
     *
     * @param type The type number, an ordinal of SensorType.
     * @return The width of the value in octets.
     */
    public static int getEncodedValueSize(int type) {
        // The number indexes values() directly, so one outside 0 to the last ordinal throws
        // ArrayIndexOutOfBoundsException. For example, 5 gives EXTERNAL_HUMIDITY's width of 1.
        return SensorType.values()[type].size;
    }

    /**
     * @return The sensor type.
     */
    public SensorType getType() {
        return type;
    }

    /**
     * @return The type number as sent on the wire: 2 bytes, little-endian.
     */
    public byte[] getEncodedType() {
        byte[] encodedType = new byte[2];
        // For example, INTERNAL_HUMIDITY, ordinal 4, becomes the bytes 04 00.
        ByteUtils.writeInt(type.ordinal(), encodedType, 0, 2, true);
        return encodedType;
    }

    /**
     * @return The value bytes as sent on the wire.
     */
    public byte[] getEncodedValue() {
        // The field's own array is returned, not a copy, so changes made by the caller change this
        // value.
        return encodedValue;
    }

    /**
     * @param encodedValue The value bytes as sent on the wire.
     */
    public void setEncodedValue(byte[] encodedValue) {
        // The array is stored as given with no check against the type's width, so afterwards its
        // length can differ from getEncodedValueSize.
        this.encodedValue = encodedValue;
    }

    /**
     * @return The number of value octets that this value's type carries.
     */
    public int getEncodedValueSize() {
        return type.size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The type goes first as an int and the bytes after it; createFromParcel reads them in
        // this same order.
        out.writeInt(type.ordinal());
        out.writeByteArray(encodedValue);
    }

    public static final Parcelable.Creator<SensorValue> CREATOR = new Parcelable.Creator<SensorValue>() {
        @Override
        public SensorValue createFromParcel(Parcel in) {
            // An ordinal the enum lacks throws here. The constructor's zero array is replaced at
            // once by the parcelled bytes.
            SensorValue value = new SensorValue(SensorType.values()[in.readInt()]);
            value.setEncodedValue(in.createByteArray());
            return value;
        }

        @Override
        public SensorValue[] newArray(int size) {
            return new SensorValue[size];
        }
    };
}
