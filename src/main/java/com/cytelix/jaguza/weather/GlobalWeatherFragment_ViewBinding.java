/*
 * Performs the lookups behind GlobalWeatherFragment's @BindView fields: the constructor finds each
 * id under the inflated root and assigns the matching field, and unbind clears them again.
 * findRequiredViewAsType throws an exception naming the field when an id is absent or its view has
 * a different type, so the layout must contain all fourteen views. The ids here must match the
 * fragment's annotations.
 */
package com.cytelix.jaguza.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelix.jaguza.R;

public class GlobalWeatherFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
     */
    private GlobalWeatherFragment target;

    public GlobalWeatherFragment_ViewBinding(GlobalWeatherFragment target, View source) {
        this.target = target;

        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.weatherBg = Utils.findRequiredViewAsType(source, R.id.weather_background, "field 'weatherBg'", ImageView.class);
        target.weatherPb = Utils.findRequiredViewAsType(source, 2131366234, "field 'weatherPb'", ProgressBar.class);
        target.locationAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'locationAddress'", TextView.class);
        target.currentDate = Utils.findRequiredViewAsType(source, R.id.current_date, "field 'currentDate'", TextView.class);
        target.weatherDesc = Utils.findRequiredViewAsType(source, R.id.day_weather_desc, "field 'weatherDesc'", TextView.class);
        target.dayWeatherTemp = Utils.findRequiredViewAsType(source, R.id.day_temperature, "field 'dayWeatherTemp'", TextView.class);
        target.dayMinTemp = Utils.findRequiredViewAsType(source, R.id.day_min_temp, "field 'dayMinTemp'", TextView.class);
        target.dayMaxTemp = Utils.findRequiredViewAsType(source, R.id.day_max_temp, "field 'dayMaxTemp'", TextView.class);
        target.dayMornTemp = Utils.findRequiredViewAsType(source, R.id.day_morn_temp, "field 'dayMornTemp'", TextView.class);
        target.dayEveTemp = Utils.findRequiredViewAsType(source, R.id.day_eve_temp, "field 'dayEveTemp'", TextView.class);
        target.dayNightTemp = Utils.findRequiredViewAsType(source, R.id.day_night_temp, "field 'dayNightTemp'", TextView.class);
        target.dayIcon = Utils.findRequiredViewAsType(source, R.id.day_icon, "field 'dayIcon'", ImageView.class);
        target.weatherDaysRv = Utils.findRequiredViewAsType(source, R.id.weather_days_rv, "field 'weatherDaysRv'", RecyclerView.class);
    }

    /**
     * Each binding can be unbound once: a second call finds target null and throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        GlobalWeatherFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        target.contentLayout = null;
        target.weatherBg = null;
        target.weatherPb = null;
        target.locationAddress = null;
        target.currentDate = null;
        target.weatherDesc = null;
        target.dayWeatherTemp = null;
        target.dayMinTemp = null;
        target.dayMaxTemp = null;
        target.dayMornTemp = null;
        target.dayEveTemp = null;
        target.dayNightTemp = null;
        target.dayIcon = null;
        target.weatherDaysRv = null;
    }
}
