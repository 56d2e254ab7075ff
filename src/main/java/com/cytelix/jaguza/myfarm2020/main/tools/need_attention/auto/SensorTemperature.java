/*
 * Firebase mapping for a sensor's temperature child, with every field held as a string. The
 * fragment parses temperature as a Kelvin value and treats a non-numeric one as No Data. Firebase
 * fills it through the no-argument constructor and the setters.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.auto;

@SuppressWarnings("unused")
public final class SensorTemperature {
    private String temperature;
    private String device;
    private String time;

    public final String getDevice() {
        return device;
    }

    public final String getTemperature() {
        return temperature;
    }

    public final String getTime() {
        return time;
    }

    public final void setDevice(String sensor_id) {
        this.device = sensor_id;
    }

    public final void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public final void setTime(String time) {
        this.time = time;
    }
}
