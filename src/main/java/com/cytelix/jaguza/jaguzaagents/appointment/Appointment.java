/*
 * Plain mutable record of one appointment: date, time, reason, description, status and its reason,
 * record key, timestamp, and user and doctor ids, all held as strings. Fields are read and written
 * only through the paired getters and setters. A new instance has every field set to the empty
 * string, so nothing is null until a setter is passed null.
 */
package com.cytelix.jaguza.jaguzaagents.appointment;

public final class Appointment {
  private String date;
  private String time;
  private String status_reason;
  private String reason;
  private String description;
  private String key;
  private String current_datetime;
  private String status = "";
  private String user_id;
  private String doctor_id;

  {
    // Every field starts as "" rather than null, so reading a fresh instance gives empty strings;
    // status gets the same default at its declaration instead of here.
    key = "";
    reason = "";
    description = "";
    date = "";
    current_datetime = "";

    time = "";
    user_id = "";
    doctor_id = "";
    status_reason = "";
  }

  public final String getCurrent_datetime() {
    return this.current_datetime;
  }

  public final String getDate() {
    return this.date;
  }

  public final String getDescription() {
    return this.description;
  }

  public final String getDoctor_id() {
    return this.doctor_id;
  }

  public final String getKey() {
    return this.key;
  }

  public final String getReason() {
    return this.reason;
  }

  public final String getStatus() {
    return this.status;
  }

  public final String getStatus_reason() {
    return this.status_reason;
  }

  public final String getTime() {
    return this.time;
  }

  public final String getUser_id() {
    return this.user_id;
  }

  public final void setCurrent_datetime(String current_datetime) {
    this.current_datetime = current_datetime;
  }

  public final void setDate(String date) {
    this.date = date;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void setDoctor_id(String doctor_id) {
    this.doctor_id = doctor_id;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final void setReason(String reason) {
    this.reason = reason;
  }

  /**
   * Accepts any string, not only the pending, confirmed or declined values from AppointmentStatus,
   * and does no check on null or empty input.
   */
  public final void setStatus(String status) {
    this.status = status;
  }

  public final void setStatus_reason(String status_reason) {
    this.status_reason = status_reason;
  }

  public final void setTime(String time) {
    this.time = time;
  }

  public final void setUser_id(String user_id) {
    this.user_id = user_id;
  }
}
