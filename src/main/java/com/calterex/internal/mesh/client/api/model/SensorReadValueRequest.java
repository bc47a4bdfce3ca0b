/*
 * Request for reading sensor values: it names a required sensor type under "Type" and an optional
 * second one under "Type2". The two fields use two separate enums with identical constants, so a
 * value taken from one cannot be stored in the other without converting by name. Both fields start
 * null and are skipped in JSON output until set. toString lists both for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for ReadValue API for the Sensor model")
public class SensorReadValueRequest extends CSRModelMessage {

	/**
	 * Null until setType is called; the required flag on its Swagger annotation documents the
	 * contract, but no check here rejects a null.
	 */
	private TypeEnum type = null;

	/**
	 * Left null when only one type is read, which keeps "Type2" out of the serialized request.
	 */
	private Type2Enum type2 = null;

	/**
	 * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type
	 * being read.
	 **/

	public enum TypeEnum {

		/**
		 * By default Jackson writes these constants by name, not by position, so renaming one
		 * changes the JSON; the names here match the other sensor type enums in this package,
		 * which lets values be converted between them by name.
		 */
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

	};

	/**
	 * Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor
	 * type being read. This field is optional.
	 **/

	public enum Type2Enum {

		/**
		 * Kept in step with TypeEnum constant for constant; Type2Enum.valueOf(type.name())
		 * converts a value, and it throws IllegalArgumentException for any name that exists in
		 * only one of the two enums.
		 */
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

	};

	@JsonInclude(value = Include.NON_NULL)

	@JsonProperty("Type")

	@ApiModelProperty(required = true, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type being read.")

	public TypeEnum getType() {

		return type;
	}

	/**
	 * Accepts any constant or null; the same sensor type may be passed to both setType and
	 * setType2, and the class does not reject that.
	 */
	public void setType(TypeEnum type) {

		this.type = type;

	}

	@JsonInclude(value = Include.NON_NULL)

	@JsonProperty("Type2")

	@ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type being read. This field is optional.")

	public Type2Enum getType2() {

		return type2;
	}

	/**
	 * Passing null clears the optional second type, so it drops out of the output again.
	 */
	public void setType2(Type2Enum type2) {

		this.type2 = type2;

	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("class SensorReadValueRequest {\n");

		// For a request whose only type is smoke, these lines print Type: smoke followed by Type2:
		// null.
		sb.append("  Type: ").append(type).append("\n");

		sb.append("  Type2: ").append(type2).append("\n");
		sb.append("}\n");

		return sb.toString();
	}
}
