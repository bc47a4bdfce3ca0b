/*
 * Holds the single input of a sensor types query, the sensor type at which the returned listing
 * should begin, as a Jackson-mapped bean that is also described for Swagger. The getter carries
 * the JSON name "FirstType" and leaves the key out when the value is null. The setter stores
 * whatever it is given without checks, and toString renders the current value for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for GetTypes API for the Sensor model")
public class SensorGetTypesRequest extends CSRModelMessage {

/**
 * Starts null, so a freshly built request serializes with no FirstType key even though the Swagger
 * model marks it required; nothing in this class enforces that requirement.
 */
private FirstTypeEnum firstType = null;


/**
 *The FirstType field is a 16-bit unsigned integer that determines the first Type that can be returned in the corresponding SENSOR_TYPES message.
 **/

 public enum FirstTypeEnum {

  /**
   * With Jackson's default enum handling each constant is written and read by its name, so
   * renaming or removing a constant changes the JSON text and stops payloads that use the old name
   * from parsing.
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
  * NON_NULL applies to this property only: a null firstType is dropped from the output rather than
  * sent as a JSON null.
  */
 @JsonInclude(value = Include.NON_NULL)

 @JsonProperty("FirstType")

 @ApiModelProperty(required = true, value = "The FirstType field is a 16-bit unsigned integer that determines the first Type that can be returned in the corresponding SENSOR_TYPES message.")

  public FirstTypeEnum getFirstType() {

  return firstType;
  }

  public void setFirstType(FirstTypeEnum firstType) {

  this.firstType = firstType;

 }


 @Override

 public String toString() {

  StringBuilder sb = new StringBuilder();

  sb.append("class SensorGetTypesRequest {\n");


  // An unset value prints as the text null, for example FirstType: null.
  sb.append("  FirstType: ").append(firstType).append("\n");
  sb.append("}\n");

  return sb.toString();
 }
}
