/*
 * Builds the temperature-based alert list for the current farm. When the view is created, it posts
 * the saved farm id to the animals endpoint and keeps only animals with a non-empty
 * sensor_temp_id. For each of these it reads a single Firebase snapshot under
 * animal/<sensor_temp_id>. The Kelvin reading is classified against the animal type's minimum and
 * maximum in Fahrenheit, and every classified animal, Normal included, is added to the adapter in
 * the order the callbacks arrive.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.auto;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.TemperatureConverter;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Animal;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class NeedAttentionAutoFragment extends Fragment {
    private final String TAG = "NeedAttentionAuto";

    private View rootView;
    private List<Animal> animalsWithSensorId;
    /**
     * Created in onViewCreated, and every Firebase callback writes into it.
     */
    private NeedAttentionAutoAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_need_attention_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // The request is sent before the adapter below is created. This works because the network
        // and Firebase callbacks run later on the main thread, after onViewCreated has returned.
        downloadAllAnimals();

        Context context = requireContext();
        adapter = new NeedAttentionAutoAdapter(context, new ArrayList<>());
        ((RecyclerView) rootView.findViewById(R.id.need_attention_auto_rv)).setAdapter(adapter);
    }

    /**
     * Reads the sensor once rather than listening, so the list shows one snapshot per visit to the
     * screen. A cancelled read adds nothing.
     */
    private void checkTempuratureForAnimal(@NonNull final Animal animal) {
        animal.getSensor_id();

        FirebaseDatabase.getInstance().getReference("animal")
                .child(animal.getSensor_temp_id())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NotNull DatabaseError error) {
                    }

                    @Override
                    public void onDataChange(@NotNull DataSnapshot snapshot) {
                        // A missing node gives null data, and a temperature that is absent or not
                        // numeric gives a null temp; both cases end as "No Data".
                        SensorData data = snapshot.getValue(SensorData.class);
                        Log.d(TAG, "onDataChange: TEMP: " + (data != null && data.getTemperature() != null ? data.getTemperature().getTemperature() : null));

                        String reason;
                        Double temp;

                        if (data != null && data.getTemperature() != null && data.getTemperature().getTemperature() != null) {
                            temp = StringsKt.toDoubleOrNull(data.getTemperature().getTemperature());
                        } else {
                            temp = null;
                        }

                        // Kelvin is converted through Celsius to Fahrenheit and then compared with
                        // the type's range. For example, 311.15 K gives 38 °C, which gives 100.4
                        // °F. A reading exactly at min or max counts as Normal. An animal whose
                        // type or limits are missing or not numeric gets no row.
                        Double minTemp = animal.getAnimal_type_obj() != null && animal.getAnimal_type_obj().getMin_temp() != null ? StringsKt.toDoubleOrNull(animal.getAnimal_type_obj().getMin_temp()) : null;
                        Double maxTemp = animal.getAnimal_type_obj() != null && animal.getAnimal_type_obj().getMax_temp() != null ? StringsKt.toDoubleOrNull(animal.getAnimal_type_obj().getMax_temp()) : null;
                        if (minTemp == null || maxTemp == null) return;
                        // The branches below narrow the Celsius value to float before converting,
                        // so the Fahrenheit figure compared with the limits carries float
                        // rounding.
                        if (temp == null) {
                            reason = "No Data";
                        } else if (TemperatureConverter.convertCelciusToFahrenheit((float) TemperatureConverter.convertKelvinToCelcius(temp)) < minTemp) {
                            reason = "Temperature Very Low";
                        } else if (TemperatureConverter.convertCelciusToFahrenheit((float) TemperatureConverter.convertKelvinToCelcius(temp)) > maxTemp) {
                            reason = "Temperature Very High";
                        } else {
                            reason = "Normal";
                        }

                        Log.d(TAG, "onDataChange: " + reason);

                        // No Data readings are left out entirely rather than shown as rows.
                        if (!reason.equals("No Data")) {
                            NeedAttentionAuto needAttentionAuto =
                                    new NeedAttentionAuto();
                            needAttentionAuto.setAnimal(animal);
                            needAttentionAuto.setData(data);
                            needAttentionAuto.setReason(reason);
                            // addItem replaces any row with the same animal_ref, so duplicate
                            // animals in the response end as one row holding whichever reading
                            // arrived last.
                            adapter.addItem(needAttentionAuto);
                        }

                    }
                });
    }

    /**
     * Posts farm_id as a body parameter, and without saved farm details the parameter is null. The
     * response is parsed into a list of Animal objects.
     */
    private void downloadAllAnimals() {
        String url = NetworkKt.getBASE_API_DEV() + "frm_get_frm_animals.php";
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        Farm farmDetails = new UserPreferences(requireContext()).getFarmDetails();
        request.addBodyParameter("farm_id", farmDetails != null ? farmDetails.getFarm_id() : null);
        request.build().getAsObjectList(Animal.class, new ParsedRequestListener<List<Animal>>() {
            @Override
            public void onResponse(List<Animal> response) {
                Log.d(TAG, "onResponse: COUNT: " + (response != null ? response.size() : null));
                if (response != null) {
                    List<Animal> animalsWithSensorId = new ArrayList<>();
                    for (Animal animal : response) {
                        // A null or empty sensor_temp_id is skipped because the id becomes the
                        // Firebase child key.
                        if (!(animal.getSensor_temp_id() == null || animal.getSensor_temp_id().length() == 0)) {
                            animalsWithSensorId.add(animal);
                        }
                    }

                    // Each animal starts its own independent read, and nothing waits for all of
                    // them, so rows appear one by one.
                    for (Animal animal : animalsWithSensorId) {
                        Log.d(TAG, "onResponse: " + animal.getAlias_name() + " - " + animal.getSensor_id());
                        checkTempuratureForAnimal(animal);
                    }

                }
            }

            @Override
            public void onError(ANError anError) {
                // A failed request is only logged, which leaves the list empty.
                Log.d("TAG-animal_error", "onError: " + anError.getMessage());
            }

        });
    }

    @SuppressWarnings("unused")
    private void setUpRealTime() {
        FirebaseDatabase.getInstance().getReference("animal")
                .child("56a")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NotNull DatabaseError error) {
                    }

                    @Override
                    public void onDataChange(@NotNull DataSnapshot snapshot) {
                        SensorData data = snapshot.getValue(SensorData.class);
                        if (data == null) return;

                        Log.d(TAG, "onDataChange: TEMP: " + (data.getTemperature() != null ? data.getTemperature().getTemperature() : null));

                    }
                });
    }
}
