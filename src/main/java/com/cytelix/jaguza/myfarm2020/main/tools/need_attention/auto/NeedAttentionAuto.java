/*
 * Holds one temperature alert row: the animal, the raw sensor snapshot and the computed reason
 * text.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.auto;

import com.cytelix.jaguza.myfarm2020.Animal;

import java.util.Objects;

public final class NeedAttentionAuto {
    private Animal animal;
    private SensorData data;
    private String reason;

    public final Animal getAnimal() {
        return animal;
    }

    public final SensorData getData() {
        return data;
    }

    public final String getReason() {
        return reason;
    }

    public final void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public final void setData(SensorData data) {
        this.data = data;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Two entries are equal when their animals' animal_ref values match, and also when both refs
     * are null or both animals are missing. The adapter's addItem relies on this to replace an
     * animal's earlier row. Objects of other types fall back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NeedAttentionAuto) {
            String refid = ((NeedAttentionAuto) obj).animal != null ? ((NeedAttentionAuto) obj).animal.getAnimal_ref() : null;
            String refid2 = animal != null ? animal.getAnimal_ref() : null;
            return Objects.equals(refid, refid2);
        }
        return super.equals(obj);
    }
}
