/*
 * One device's reported sensor state: the sensor type, its repeat interval and the id of the
 * device that answered. SensorStateResponse holds a list of these objects. All three properties
 * are optional here and omitted from JSON while null, whereas SensorSetStateRequest marks type and
 * interval as required.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Sensor State response object")
public class SensorState extends CSRModelMessage {

	private TypeEnum type = null;

	/**
	 * Unlike the request form, the Swagger text here gives no unit or width, and the Integer
	 * accepts any value.
	 */
	private Integer repeatInterval = null;

	/**
	 * Tells apart several SensorState entries within one response; null means no id was given, and
	 * the DeviceID key is then omitted.
	 */
	private Integer deviceId = null;

	/**
	 * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type for
	 * the associated state.
	 **/

	public enum TypeEnum {

		/**
		 * A separate Java type from SensorSetStateRequest.TypeEnum even though the names match, so
		 * copying a request's type into a state needs TypeEnum.valueOf(request.getType().name()).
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

	@ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type for the associated state.")

	public TypeEnum getType() {

		return type;
	}

	public void setType(TypeEnum type) {

		this.type = type;

	}

	@JsonInclude(value = Include.NON_NULL)

	@JsonProperty("RepeatInterval")

	@ApiModelProperty(required = false, value = "How often the sensor value is repeated.")

	public Integer getRepeatInterval() {

		return repeatInterval;
	}

	public void setRepeatInterval(Integer repeatInterval) {

		this.repeatInterval = repeatInterval;

	}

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

		StringBuilder sb = new StringBuilder();

		sb.append("class SensorState {\n");

		// A fan_speed state repeating every 30 from device 5 prints Type: fan_speed,
		// RepeatInterval: 30 and DeviceID: 5 on separate lines.
		sb.append("  Type: ").append(type).append("\n");

		sb.append("  RepeatInterval: ").append(repeatInterval).append("\n");

		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");

		return sb.toString();
	}
}
