/*
 * Caches two lists, diagnosis animal types and all symptoms, as Gson JSON strings in the private
 * "diagnosis" SharedPreferences file. The save methods overwrite the stored string. The get
 * methods return an empty list when nothing is stored, and otherwise parse the string through the
 * TypeToken subclasses. The is...Empty methods treat a missing or zero-length string as empty.
 */
package com.cytelix.jaguza.diagnosis;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytelix.jaguza.myfarm.home.animals.AnimalType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DiagnosisOfflineManager {

    private final SharedPreferences sharedPreferences;
    private final String diagnosisAnimalTypes;
    /**
     * Keys for the two stored JSON strings, fixed in the constructor and shared by the save, get
     * and empty-check methods.
     */
    private final String allDiagnosisSymptoms;

    public DiagnosisOfflineManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences("diagnosis", Context.MODE_PRIVATE);
        this.diagnosisAnimalTypes = "diagnosis_animal_types";
        this.allDiagnosisSymptoms = "all_diagnosis_symptoms";
    }

    public final List<Symptom> getAllDiagnosisSymptoms() {
        List<Symptom> symptoms = null;
        // A missing or empty entry yields Kotlin's empty list instead of a parse attempt.
        if (isAllDiagnosisSymptomsEmpty()) {
            symptoms = CollectionsKt.emptyList();
        } else {
            String response = sharedPreferences.getString(allDiagnosisSymptoms, "");
            if (response != null) {
                symptoms = getAllDiagnosisSymptomsFromString(response);
            }
        }
        return symptoms;
    }

    public final List<Symptom> getAllDiagnosisSymptomsFromString(String response) {
        Type type = new SymptomListType().getType();

        // Parses the JSON array back into Symptom objects, using the generic list type captured by
        // SymptomListType.
        return new Gson().fromJson(response, type);

    }

    public final List<AnimalType> getDiagnosisAnimalTypes() {
        List<AnimalType> animalTypes = null;
        if (isDiagnosisAnimalTypesEmpty()) {
            animalTypes = CollectionsKt.emptyList();
        } else {
            String response = sharedPreferences.getString(diagnosisAnimalTypes, "");
            if (response != null) {
                animalTypes = getDiagnosisAnimalTypesFromString(response);
            }
        }
        return animalTypes;
    }

    public final List<AnimalType> getDiagnosisAnimalTypesFromString(String response) {
        Type type = new AnimalTypeListType().getType();

        // Same parse as for symptoms, using the AnimalType list type.
        return new Gson().fromJson(response, type);
    }

    public final boolean isDiagnosisAnimalTypesEmpty() {

        String res = sharedPreferences.getString(diagnosisAnimalTypes, "");
        if (res == null || res.length() == 0)
            return true;
        else return false;
    }

    public final boolean isAllDiagnosisSymptomsEmpty() {
        String res = sharedPreferences.getString(allDiagnosisSymptoms, "");
        if (res == null || res.length() == 0)
            return true;
        else return false;
    }

    public final void saveDiagnosisAnimalTypes(List<? extends AnimalType> list) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following get sees the new list.
        sharedPreferences.edit().putString(diagnosisAnimalTypes, new Gson().toJson(list)).apply();
    }

    public final void saveAllDiagnosisSymptoms(List<? extends Symptom> list) {
        sharedPreferences.edit().putString(allDiagnosisSymptoms, new Gson().toJson(list)).apply();
    }

    // Subclassed so Gson can read the generic list type at runtime
    public static final class SymptomListType extends TypeToken<List<? extends Symptom>> {
        SymptomListType() {}
    }

    // Subclassed so Gson can read the generic list type at runtime
    public static final class AnimalTypeListType extends TypeToken<List<? extends AnimalType>> {
        AnimalTypeListType() {}
    }
}
