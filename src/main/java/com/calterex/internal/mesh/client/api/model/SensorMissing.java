/*
 * Describes one device's report of the sensor types it lacks: a list of type constants plus the id
 * of the responding device, mapped to the JSON keys "Types" and "DeviceID". SensorMissingResponse
 * holds a list of these objects. The types list starts empty rather than null, so it is written as
 * an empty array unless a caller sets it to null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Sensor Missing response object")
public class SensorMissing extends CSRModelMessage {

 /**
  * A Types field is an array of one, two, three or four sensor types, with each value being a
  * 16-bit unsigned integer that determines one of the sensor type that is missing.
  */
 public enum TypesEnum {

  /**
   * Same constant names as the other sensor type enums in this package, but a separate Java type,
   * so a SensorState.TypeEnum value can't be assigned here directly;
   * TypesEnum.valueOf(other.name()) converts one, as long as both enums keep matching names.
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
  * Initialized to an empty list so getTypes never returns null on a new object; the list itself
  * does not cap its size, although the field is documented as carrying one to four types.
  */
 private List<TypesEnum> types = new ArrayList<TypesEnum>();

 /**
  * Id of the responding device
  */
 private Integer deviceId = null;


 @JsonInclude(value = Include.NON_NULL)

 @JsonProperty("Types")

 @ApiModelProperty(required = false, value = "A Types field is an array of one, two, three or four sensor types, with each value being a 16-bit unsigned integer that determines one of the sensor type that is missing.")

 public List<TypesEnum> getTypes() {

  // Returns the stored list itself, not a copy, so adding to the result changes this object.
  return types;
 }

 /**
  * Accepts null or any list; a null list makes the NON_NULL rule drop "Types" from the output,
  * while an empty list is written as [].
  */
 public void setTypes(List<TypesEnum> types) {

  this.types = types;

 }


 @JsonInclude(value = Include.NON_NULL)

 @JsonProperty("DeviceID")

 @ApiModelProperty(required = false, value = "Id of the responding device")

 public Integer getDeviceId() {

  // Null until setDeviceId is called, in which case the DeviceID key is omitted.
  return deviceId;
 }

 public void setDeviceId(Integer deviceId) {

  this.deviceId = deviceId;

 }


 @Override

 public String toString() {

  StringBuilder sb = new StringBuilder();

  sb.append("class SensorMissing {\n");


  // A list prints each entry's name in brackets, for example [smoke, water_level].
  sb.append("  Types: ").append(types).append("\n");

  sb.append("  DeviceID: ").append(deviceId).append("\n");
  sb.append("}\n");

  return sb.toString();
 }
}
