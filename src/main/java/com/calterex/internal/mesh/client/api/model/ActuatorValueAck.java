/*
 * Holds one actuator acknowledgement: an actuator type, its value as a list of integers, and the
 * id of the device that answered. Jackson maps each getter to a capitalised JSON key (Type, Value,
 * DeviceID) and leaves a key out while its field is null. The Swagger annotations only describe
 * the model and take no part in serialization. ActuatorValueAckResponse carries a list of these,
 * and toString renders the three fields as text for logs.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Actuator ValueAck response object.
 * 
 */
@ApiModel(description = "The actual Actuator ValueAck response object")
public class ActuatorValueAck extends CSRModelMessage {

    /**
     * By default Jackson reads and writes these constants by their names, so the JSON Type value
     * must match a constant exactly, such as internal_air_temperature. Renaming a constant changes
     * the value accepted on the wire.
     */
    public enum TypeEnum {
	unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed
    };

    private TypeEnum type = null;
    /**
     * Starts as an empty list rather than null, so NON_NULL does not drop it. A fresh object
     * serializes Value as [] and getValue returns null only after setValue(null).
     */
    private List<Integer> value = new ArrayList<Integer>();
    /**
     * Boxed so that an absent DeviceID stays null and is left out of the JSON instead of appearing
     * as 0.
     */
    private Integer deviceId = null;

    /**
     * Actuator type. The Type field is a 16-bit value that determines the actuator type.
     * 
     * 
     * @return type
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("Type")
    @ApiModelProperty(required = false, value = "Actuator type. The Type field is a 16-bit value that determines the actuator type.")
    public TypeEnum getType() {
	return type;
    }

    public void setType(TypeEnum type) {
	this.type = type;
    }

    /**
     * Actuator value associated to the provided type.
     * 
     * 
     * @return value
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("Value")
    @ApiModelProperty(required = false, value = "Actuator value associated to the provided type.")
    public List<Integer> getValue() {
	// Returns the stored list itself, so changes made through the returned list alter this object.
	return value;
    }

    public void setValue(List<Integer> value) {
	// Keeps the caller's list reference without copying it. Passing null makes getValue return
	// null and removes Value from the JSON.
	this.value = value;
    }

    /**
     * Id of the responding device
     * 
     * 
     * @return deviceId
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
	return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
	this.deviceId = deviceId;
    }

    @Override
    public String toString() {
	// Null fields print as the text null, and the list prints through its own toString. For
	// example, type internal_humidity with an ArrayList value of 1 and 2 gives the lines "  Type:
	// internal_humidity" and "  Value: [1, 2]".
	StringBuilder sb = new StringBuilder();
	sb.append("class ActuatorValueAck {\n");

	sb.append("  Type: ").append(type).append("\n");
	sb.append("  Value: ").append(value).append("\n");
	sb.append("  DeviceID: ").append(deviceId).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
