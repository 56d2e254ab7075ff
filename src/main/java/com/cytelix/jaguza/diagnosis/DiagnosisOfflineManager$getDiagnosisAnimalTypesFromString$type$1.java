package com.cytelix.jaguza.diagnosis;

import com.cytelix.jaguza.myfarm.home.animals.AnimalType;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// Subclassed so Gson can read the generic list type at runtime
public final class DiagnosisOfflineManager$getDiagnosisAnimalTypesFromString$type$1 extends TypeToken<List<? extends AnimalType>> {
    /**
     * The wildcard element type still makes Gson build an AnimalType for each entry.
     */
    DiagnosisOfflineManager$getDiagnosisAnimalTypesFromString$type$1() {}
}
