/*
 * Describes a request to write a sensor value: a primary type and value, and an optional second
 * type and value. It mirrors SensorValue but has no DeviceID field of its own. Type and Value are
 * marked required only in the Swagger model description, and the class itself accepts and keeps
 * nulls and empty lists. Jackson binds each getter to its JSON key and omits null properties, so
 * an unset type2 is left out while the empty value2 list is still sent as [].
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for WriteValue API for the Sensor model")
public class SensorWriteValueRequest  extends CSRModelMessage {

    /**
     * A separate enum from SensorValue.TypeEnum with the same constants, so a type read from a
     * reading is copied into a request by name, for example
     * TypeEnum.valueOf(reading.getType().name()).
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
     * Has the same constants in the same order as TypeEnum here, so names and ordinals match
     * between the two enums. Both lists have to be kept in step when a sensor type is added.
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
     * Left null at construction even though the API description marks it required, so a request
     * built without setType serializes with no Type key.
     */
    private TypeEnum type = null;
    /**
     * Elements are Integers with no range or count check in this class. A list longer than the 1
     * to 4 octets that the description allows is kept and serialized as given.
     */
    private List<Integer> value = new ArrayList<Integer>();
    /**
     * Type2 and Value2 are described as a pair but stored independently, so setting one neither
     * sets nor clears the other.
     */
    private Type2Enum type2 = null;
    private List<Integer> value2 = new ArrayList<Integer>();

    /**
     * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Type")
    @ApiModelProperty(required = true, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.")
    public TypeEnum getType() {
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Value")
    @ApiModelProperty(required = true, value = "Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.")
    public List<Integer> getValue() {
        // Returns the stored list itself, so elements added after the request is built change what
        // is serialized.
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
     * Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field is optional, and can be zero octets in length.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "Value2")
    @ApiModelProperty(required = false, value = "Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field is optional, and can be zero octets in length.")
    public List<Integer> getValue2() {
        return value2;
    }

    /**
     * Passing null here removes the Value2 key from the JSON output, while leaving the default
     * empty list sends "Value2": [].
     */
    public void setValue2(List<Integer> value2) {
        this.value2 = value2;
    }

    /**
     * For example, type desired_air_temperature with value [21] prints Type:
     * desired_air_temperature, Value: [21], Type2: null and Value2: [], each on its own line.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorWriteValueRequest {\n");

        sb.append("  Type: ").append(type).append("\n");
        sb.append("  Value: ").append(value).append("\n");
        sb.append("  Type2: ").append(type2).append("\n");
        sb.append("  Value2: ").append(value2).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
