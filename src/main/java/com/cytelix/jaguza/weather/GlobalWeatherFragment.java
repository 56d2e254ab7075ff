/*
 * Shows the weather for the saved city, with today's conditions in a header and the following days
 * in a list. onViewCreated binds the views, creates the preferences store and the list/adapter
 * pair, then starts two requests. The daily forecast fills the morning, evening and night
 * temperatures from its first entry and list rows from the rest. The current-conditions request
 * fills the date, description, current/min/max temperatures and the icon. Each successful reply is
 * written to WeatherPreferences before parsing, and on a network error the last saved reply is
 * parsed instead; callbacks return early once the view is destroyed.
 */
package com.cytelix.jaguza.weather;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.squareup.picasso.Picasso;

import com.androidnetworking.interfaces.StringRequestListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalWeatherFragment extends Fragment {
    /**
     * Made visible by readWeatherDaysResponse only after the forecast rows have been parsed.
     */
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.weather_background)
    ImageView weatherBg;
    /**
     * Shown while the forecast request runs and hidden when it succeeds or fails.
     */
    @BindView(2131366234)
    ProgressBar weatherPb;
    @BindView(R.id.location_address)
    TextView locationAddress;
    @BindView(R.id.current_date)
    TextView currentDate;
    @BindView(R.id.day_weather_desc)
    TextView weatherDesc;
    @BindView(R.id.day_temperature)
    TextView dayWeatherTemp;
    @BindView(R.id.day_min_temp)
    TextView dayMinTemp;
    @BindView(R.id.day_max_temp)
    TextView dayMaxTemp;
    @BindView(R.id.day_morn_temp)
    TextView dayMornTemp;
    @BindView(R.id.day_eve_temp)
    TextView dayEveTemp;
    @BindView(R.id.day_night_temp)
    TextView dayNightTemp;
    @BindView(R.id.day_icon)
    ImageView dayIcon;
    @BindView(R.id.weather_days_rv)
    RecyclerView weatherDaysRv;
    /**
     * Returned by ButterKnife.bind in onViewCreated; onDestroyView calls unbind, which nulls every
     * bound view field.
     */
    Unbinder unbinder;

    private WeatherPreferences weatherPreferences;
    /**
     * The adapter holds this same list object, so rows appended here are what the RecyclerView
     * shows once the adapter is attached.
     */
    List<WeatherDays> weatherDaysList;
    WeatherDaysAdapter weatherDaysAdapter;

    /**
     * Current-weather request. The response is saved before it is parsed, so a reply that fails to
     * parse still replaces the saved copy. With no saved city, the query asks for "kampala".
     */
    private void downloadHomeWeatherData() {
        // SingleDayWeatherApi already ends in "?q=", so only the city and the appid parameter are
        // appended here.
        String weatherUrl = WeatherPreferences.SingleDayWeatherApi + weatherPreferences.getCity() + "&appid" +
                "=" + WeatherPreferences.WeatherApiKey;

        com.androidnetworking.AndroidNetworking.get(weatherUrl).build().getAsString(new StringRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                // Nothing is shown once the view is gone, because requireActivity throws
                // IllegalStateException when the fragment is detached.
                if (getView() == null) {
                    return;
                }
                Toast.makeText(requireActivity(), "Your Offline", Toast.LENGTH_LONG).show();
                try {
                    Log.d("weather", weatherPreferences.getHomeWeatherData());
                    // Falls back to the last saved current-weather reply; if none was saved,
                    // parsing fails into the catch and the header keeps its layout defaults.
                    JSONObject jsonObject = new JSONObject(weatherPreferences.getHomeWeatherData());
                    setUpDayWeatherViews(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                weatherPreferences.saveHomeWeatherData(response);
                // The reply is already stored by this point, so one that arrives after the view is
                // gone still serves the next offline visit.
                if (getView() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    setUpDayWeatherViews(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Forecast request with cnt=17: entry 0 feeds the header timeline and the rest become list
     * rows. The progress bar and the saved address are shown before the reply arrives.
     */
    private void downloadWeatherData() {
        weatherPb.setVisibility(View.VISIBLE);
        locationAddress.setText(weatherPreferences.getFullAddress());
        // Unlike the current-weather constant, SeveralDaysWeatherApi has no query part, so "?q="
        // is added here.
        String weatherUrl = WeatherPreferences.SeveralDaysWeatherApi + "?q=" + weatherPreferences.getCity() +
                "&appid=" + WeatherPreferences.WeatherApiKey + "&cnt=17";

        com.androidnetworking.AndroidNetworking.post(weatherUrl).build().getAsString(new StringRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                if (getView() == null) {
                    return;
                }
                weatherPb.setVisibility(View.GONE);
                if (weatherPreferences.getWeatherData() == null || weatherPreferences.getWeatherData().isEmpty()) {
                    // no cached forecast: offer to retry or leave the screen
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
                    dialogBuilder.setMessage("Failed to load weather updates. Check your internet Connection and try " +
                            "again");
                    // Retry reissues both requests, so the current-conditions header is refreshed
                    // too.
                    dialogBuilder.setPositiveButton("Try Again", (dialog, which) -> {
                        downloadWeatherData();
                        downloadHomeWeatherData();
                        dialog.dismiss();
                    });
                    dialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                        requireActivity().onBackPressed();
                    });
                    dialogBuilder.create().show();

                } else {
                    Log.d("weather", weatherPreferences.getWeatherData());
                    // A stale forecast is rendered exactly as a fresh one would be.
                    readWeatherDaysResponse(weatherPreferences.getWeatherData());
                }
            }

            @Override
            public void onResponse(String response) {
                weatherPreferences.saveWeatherData(response);
                if (getView() == null) {
                    return;
                }
                readWeatherDaysResponse(response);
                weatherPb.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Parses a forecast reply: entry 0 of "list" goes to setUpDayWeatherTimeLine, and each later
     * entry becomes a WeatherDays row. An empty list or any missing key throws JSONException and
     * stops the loop; rows appended before that stay in the list, but the adapter is not attached
     * and the content is not made visible.
     */
    private void readWeatherDaysResponse(String jsonResponse) {
        try {
            JSONObject rootObject = new JSONObject(jsonResponse);
            JSONArray daysList = rootObject.getJSONArray("list");
            JSONObject currentDayObject = daysList.getJSONObject(0);

            setUpDayWeatherTimeLine(currentDayObject);

            // Starts at 1 because entry 0 is today's and is already shown in the header; a
            // 17-entry list gives 16 rows.
            for (int i = 1; i < daysList.length(); i++) {
                JSONObject dayObject = daysList.getJSONObject(i);

                long time = dayObject.getLong("dt");
                // dt is in Unix seconds, so it is multiplied by 1000 for Date. The text uses
                // English names in the device's default time zone: "EEEE" gives the full weekday,
                // "dd MMM yyyy" the day, short month and year.
                String day = "" + new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(time * 1000));
                String fullDate = "" + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(time * 1000));
                JSONObject weatherObj = dayObject.getJSONArray("weather").getJSONObject(0);
                String description = weatherObj.getString("description");

                String iconId = weatherObj.getString("icon");
                JSONObject tempObject = dayObject.getJSONObject("temp");
                // Values are taken as kelvin and converted by subtracting 273.15. "##.#" keeps at
                // most one decimal and drops a trailing zero: 300.15 gives "27°C", 288.65 gives
                // "15.5°C" and 270.15 gives "-3°C".
                Double day_temp = Double.parseDouble(tempObject.getString("day")) - 273.15;
                String day_day_temp = (new DecimalFormat("##.#").format(day_temp) + "°C");
                Double max_temp = Double.parseDouble(tempObject.getString("morn")) - 273.15;
                String day_morn_temp = (new DecimalFormat("##.#").format(max_temp) + "°C");
                Double eve_temp = Double.parseDouble(tempObject.getString("eve")) - 273.15;
                String day_eve_temp = (new DecimalFormat("##.#").format(eve_temp) + "°C");
                Double night_temp = Double.parseDouble(tempObject.getString("night")) - 273.15;
                String ddda = (new DecimalFormat("##.#").format(night_temp) + "°C");


                // The constructor takes the icon code before the description, so keep this
                // argument order if either changes.
                WeatherDays weatherDays = new WeatherDays(day, fullDate, iconId, description, day_day_temp,
                        day_morn_temp, day_eve_temp, ddda);
                weatherDaysList.add(weatherDays);

            }
            Log.d("weather", weatherDaysList.size() + "");
            weatherDaysRv.setAdapter(weatherDaysAdapter);
            contentLayout.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the header's morning, evening and night fields from the first forecast entry, with the
     * same conversion and "##.#" format as the rows. All three values are parsed before any
     * setText, so a missing key leaves all three fields unchanged.
     */
    private void setUpDayWeatherTimeLine(JSONObject rootDayObject) {
        try {

            JSONObject tempObject = rootDayObject.getJSONObject("temp");
            Double max_temp = Double.parseDouble(tempObject.getString("morn")) - 273.15;
            String day_morn_temp = (new DecimalFormat("##.#").format(max_temp) + "°C");
            Double eve_temp = Double.parseDouble(tempObject.getString("eve")) - 273.15;
            String day_eve_temp = (new DecimalFormat("##.#").format(eve_temp) + "°C");
            Double night_temp = Double.parseDouble(tempObject.getString("night")) - 273.15;
            String day_night_temp = (new DecimalFormat("##.#").format(night_temp) + "°C");

            dayMornTemp.setText(day_morn_temp);
            dayEveTemp.setText(day_eve_temp);
            dayNightTemp.setText(day_night_temp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the header from a current-weather reply, whose temperatures sit under "main" rather
     * than "temp". "##" rounds to whole degrees: 295.65 gives 22.5, shown as "22°C".
     */
    private void setUpDayWeatherViews(JSONObject currentDayObject) {
        try {
            long time = currentDayObject.getLong("dt");
            String date = "" + new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(time * 1000));
            String fullDate = "" + new SimpleDateFormat("E, dd MMM yyyy", Locale.ENGLISH).format(new Date(time * 1000));
            JSONObject weatherObj = currentDayObject.getJSONArray("weather").getJSONObject(0);
            String description = weatherObj.getString("description");
            String iconId = weatherObj.getString("icon");
            JSONObject mainObject = currentDayObject.getJSONObject("main");
            Double temp = Double.parseDouble(mainObject.getString("temp")) - 273.15;
            String current_temp = (new DecimalFormat("##").format(temp) + "°C");
            Double temp_min = Double.parseDouble(mainObject.getString("temp_min")) - 273.15;
            String min_temp = (new DecimalFormat("##").format(temp_min) + "°C");
            Double temp_max = Double.parseDouble(mainObject.getString("temp_max")) - 273.15;
            String max_temp = (new DecimalFormat("##").format(temp_max) + "°C");

            currentDate.setText(fullDate);
            weatherDesc.setText(description);
            dayWeatherTemp.setText(current_temp);
            dayMaxTemp.setText(max_temp);
            dayMinTemp.setText(min_temp);

            // The sample code "02d" in the WeatherIcon template is replaced by the reply's icon
            // code; this runs only if every field above parsed.
            Picasso.get()
                    .load(WeatherPreferences.WeatherIcon.replace("02d", iconId))
                    .into(dayIcon);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_weather, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so network callbacks that arrive later must stop at their
        // getView() checks.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before downloadWeatherData, which uses weatherPb and locationAddress
        // immediately.
        unbinder = ButterKnife.bind(this, view);
        com.androidnetworking.AndroidNetworking.initialize(requireActivity());
        weatherPreferences = new WeatherPreferences(requireActivity());
        // Each new view gets a fresh list and adapter, so a recreated view starts with no rows.
        weatherDaysList = new ArrayList<>();
        weatherDaysAdapter = new WeatherDaysAdapter(requireActivity(), weatherDaysList);

        // The two requests fill separate views, so the order in which they complete does not
        // matter.
        downloadWeatherData();
        downloadHomeWeatherData();
    }
}
