package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one device's answer to a types query: the sensor types it reported, plus its DeviceID.
 * Because each entry carries its own DeviceID, several can share one SensorTypesResponse.
 */
@ApiModel(description = "The actual Sensor Types response object")
public class SensorTypes  extends CSRModelMessage{

    /**
     * Jackson writes and reads these constants by name, so each constant name is the exact JSON
     * string. Renaming one changes the wire value. With Jackson's default settings, an incoming
     * name not listed here fails deserialization.
     */
    public enum TypesEnum {

        unknown,
        internal_air_temperature,
        external_air_temperature,
        desired_air_temperature,
        internal_humidity,
        external_humidity,
        external_dewpoint,
        internal_door,
        external_door,
        internal_window,
        external_window,
        solar_energy,
        number_of_activations,
        fridge_temperature,
        desired_fridge_temperature,
        freezer_temperature,
        desired_freezer_temperature,
        oven_temperature,
        desired_oven_temperature,
        seat_occupied,
        washing_machine_state,
        dish_washer_state,
        clothes_dryer_state,
        toaster_state,
        carbon_dioxide,
        carbon_monoxide,
        smoke,
        water_level,
        hot_water_temperature,
        cold_water_temperature,
        desired_water_temperature,
        cooker_hob_back_left_state,
        desired_cooker_hob_back_left_state,
        cooker_hob_front_left_state,
        desired_cooker_hob_front_left_state,
        cooker_hob_back_middle_state,
        desired_cooker_hob_back_middle_state,
        cooker_hob_front_middle_state,
        desired_cooker_hob_front_middle_state,
        cooker_hob_back_right_state,
        desired_cooker_hob_back_right_state,
        cooker_hob_front_right_state,
        desired_cooker_hob_front_right_state,
        desired_wakeup_alarm_time,
        desired_second_wakeup_alarm_time,
        passive_infrared_state,
        water_flowing,
        desired_water_flow,
        audio_level,
        desired_audio_level,
        fan_speed,
        desired_fan_speed,
        wind_speed,
        wind_speed_gust,
        wind_direction,
        wind_direction_gust,
        rain_fall_last_hour,
        rain_fall_today,
        barometric_pressure,
        soil_temperature,
        soil_moisure,
        window_cover_position,
        desired_window_cover_position,
        generic_1_byte,
        generic_2_byte,
        generic_1_byte_typed,
        generic_2_byte_typed,
        generic_3_byte_typed
    }

    /**
     * Starts empty rather than null, so NON_NULL still writes "Types": [] for a device with no
     * types. Only passing null to setTypes drops the key.
     */
    private List<TypesEnum> types = new ArrayList<TypesEnum>();
    private Integer deviceId = null;

    /**
     * Array of sensor types supported (16 bits per type). The Types field is a variable length sequence of sensor types that the device sending this message supports. The sensor types included in this message shall be ordered by sensor type number and shall always be higher than the FirstType in the corresponding SENSOR_GET_TYPES message. Note: This field can be zero octets in length if a device does not support any sensor types greater than or equal to the FirstType in the corresponding SENSOR_GET_TYPES message.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Types")
    @ApiModelProperty(required = false, value = "Array of sensor types supported (16 bits per type). The Types field is a variable length sequence of sensor types that the device sending this message supports. The sensor types included in this message shall be ordered by sensor type number and shall always be higher than the FirstType in the corresponding SENSOR_GET_TYPES message. Note: This field can be zero octets in length if a device does not support any sensor types greater than or equal to the FirstType in the corresponding SENSOR_GET_TYPES message.")
    public List<TypesEnum> getTypes() {
        // Returns the live list, so adding to it changes this object.
        return types;
    }

    public void setTypes(List<TypesEnum> types) {
        // Keeps the caller's list as is, with no copy, no sorting and no check against FirstType.
        // Ordering the types is left to whoever fills the list.
        this.types = types;
    }

    /**
     * Id of the responding device
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorTypes {\n");

        // A null field prints as "null" and a list uses its own toString, e.g. "  Types: [smoke,
        // carbon_dioxide]".
        sb.append("  Types: ").append(types).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
