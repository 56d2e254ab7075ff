package com.cytelix.jaguza.diagnosis;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Subclassed so Gson can read the generic list type at runtime
public final class DiagnosisOfflineManager$getAllDiagnosisSymptomsFromString$type$1 extends TypeToken<List<? extends Symptom>> {
    /**
     * Package-private, so only classes in this package can create one.
     */
    DiagnosisOfflineManager$getAllDiagnosisSymptomsFromString$type$1() {}
}
