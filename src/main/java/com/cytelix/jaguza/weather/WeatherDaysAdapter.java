/*
 * Shows the forecast days in a RecyclerView, one row per WeatherDays. It stores the list reference
 * it is given, so rows the fragment appends to that list are what getItemCount and
 * onBindViewHolder see. Each holder finds its views once when it is created, fills them on every
 * bind, and loads the icon with Picasso.
 */
package com.cytelix.jaguza.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WeatherDaysAdapter extends RecyclerView.Adapter<WeatherDaysAdapter.WeatherDaysHolder> {
    private Context context;
    private List<WeatherDays> weatherDaysList;

    public WeatherDaysAdapter(Context context, List<WeatherDays> weatherDaysList) {
        this.context = context;
        this.weatherDaysList = weatherDaysList;
    }


    @Override
    public int getItemCount() {
        return weatherDaysList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherDaysAdapter.WeatherDaysHolder holder, int position) {
        holder.bindViews(weatherDaysList.get(position));
    }

    @NonNull
    @Override
    public WeatherDaysAdapter.WeatherDaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView
        // requires.
        View view = LayoutInflater.from(context).inflate(R.layout.single_global_weather_layout, parent, false);
        return new WeatherDaysHolder(view);
    }


    public class WeatherDaysHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;
        TextView description;
        TextView temperature;
        TextView mornTtemp;
        TextView eveTemp;
        TextView nightTemp;
        ImageView icon;

        /**
         * A missing id leaves its field null, and the first bind then throws on setText.
         */
        public WeatherDaysHolder(@NonNull View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.weather_day_name);
            date = (TextView) itemView.findViewById(R.id.weather_day_date);
            description = (TextView) itemView.findViewById(R.id.weather_day_status);
            temperature = (TextView) itemView.findViewById(R.id.weather_day_temperature);
            icon = (ImageView) itemView.findViewById(R.id.weather_day_icon);
            mornTtemp = (TextView) itemView.findViewById(R.id.weather_morn_temperature);
            eveTemp = (TextView) itemView.findViewById(R.id.weather_eve_temperature);
            nightTemp = (TextView) itemView.findViewById(R.id.weather_night_temperature);

        }


        public void bindViews(WeatherDays weatherDays) {
            temperature.setText(weatherDays.getDayTemperature());
            description.setText(weatherDays.getDayDescription());
            date.setText(weatherDays.getDayDate());
            // Row 0 is forecast entry 1, since entry 0 is in the header, so it is labelled
            // "Tomorrow" instead of its weekday.
            if (getAdapterPosition() == 0) {
                name.setText("Tomorrow");
            } else {
                name.setText(weatherDays.getDayName());
            }

            // The stored values already end in "°C", so a row reads, for example, "Night :
            // 18.5°C".
            nightTemp.setText("Night : " + weatherDays.getNightTemperature());
            eveTemp.setText("Eve : " + weatherDays.getEveTemperature());
            mornTtemp.setText("Morn : " + weatherDays.getMornTemperature());
            // Replaces the sample code in the URL template with this day's code; for example,
            // "01d" yields the 01d@2x image.
            String urlimg = WeatherPreferences.WeatherIcon.replace("02d",weatherDays.getDayIcon());
            Picasso.get()
                    .load(urlimg)
                    .into(icon);
        }
    }
}
