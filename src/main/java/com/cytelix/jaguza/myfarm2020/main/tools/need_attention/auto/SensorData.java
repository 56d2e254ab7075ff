/*
 * Firebase mapping for a sensor node, whose temperature child is read into a SensorTemperature by
 * snapshot.getValue.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.auto;

@SuppressWarnings("unused")
public final class SensorData {
    private SensorTemperature temperature;

    public final SensorTemperature getTemperature() {
        return temperature;
    }

    public final void setTemperature(SensorTemperature temperature) {
        this.temperature = temperature;
    }
}
