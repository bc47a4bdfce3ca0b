/*
 * Holds one sensor reading from a device: a primary sensor type with its value, an optional second
 * type with its value, and the id of the responding device. Type and Type2 use two separate enums
 * with the same constants in the same order, so moving a type from one field to the other goes
 * through the constant name, for example Type2Enum.valueOf(type.name()). Each getter is bound to a
 * JSON key by @JsonProperty, and NON_NULL drops only null properties. The two value lists start
 * empty, so they are written as [] when unset, while an unset Type, Type2 or DeviceID is left out.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Sensor Value response object")
public class SensorValue  extends CSRModelMessage {
    /**
     * The constant names are the sensor type identifiers as they appear in JSON under Jackson's
     * default enum naming, so renaming a constant changes the text that is written and accepted.
     */
    public enum TypeEnum {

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
     * Kept as a separate type from TypeEnum even though the constants match, so a TypeEnum value
     * cannot be assigned to type2 without converting it by name. If a constant is added to one
     * enum and not the other, valueOf throws IllegalArgumentException for that constant during the
     * conversion.
     */
    public enum Type2Enum {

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
     * Null until set, and while it is null the Type key is absent from serialized output.
     */
    private TypeEnum type = null;
    /**
     * Holds one Integer per element of the reading. This class checks neither the list length
     * against the 1 to 4 octets in the Value description nor the range of any element.
     */
    private List<Integer> value = new ArrayList<Integer>();
    /**
     * type2 and value2 are independent fields. Nothing here ties a non-null type2 to a non-empty
     * value2 or the reverse, so callers have to keep the two paired themselves.
     */
    private Type2Enum type2 = null;
    private List<Integer> value2 = new ArrayList<Integer>();
    /**
     * An Integer rather than an int, so an unset device id stays null and is omitted from JSON
     * instead of appearing as 0.
     */
    private Integer deviceId = null;

    /**
     * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Type")
    @ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.")
    public TypeEnum getType() {
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Value")
    @ApiModelProperty(required = false, value = "Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.")
    public List<Integer> getValue() {
        // Returns the live list, not a copy, so a caller that edits it changes this object's
        // reading.
        return value;
    }

    public void setValue(List<Integer> value) {
        this.value = value;
    }

    /**
     * Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type of the value. This field is optional, and can be zero octets in length.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Type2")
    @ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type of the value. This field is optional, and can be zero octets in length.")
    public Type2Enum getType2() {
        return type2;
    }

    public void setType2(Type2Enum type2) {
        this.type2 = type2;
    }

    /**
     * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field shall only be included if the Type2 field exists.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Value2")
    @ApiModelProperty(required = false, value = "Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field shall only be included if the Type2 field exists.")
    public List<Integer> getValue2() {
        return value2;
    }

    /**
     * When type2 is null, the default empty value2 list is still serialized as "Value2": [],
     * because NON_NULL only skips nulls. Pass null here to drop the key.
     */
    public void setValue2(List<Integer> value2) {
        this.value2 = value2;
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

    /**
     * Prints every field, including nulls. For example, type internal_air_temperature, value [22]
     * and nothing else set gives Type: internal_air_temperature, Value: [22], Type2: null, Value2:
     * [] and DeviceID: null, each on its own line.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorValue {\n");

        sb.append("  Type: ").append(type).append("\n");
        sb.append("  Value: ").append(value).append("\n");
        sb.append("  Type2: ").append(type2).append("\n");
        sb.append("  Value2: ").append(value2).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
