package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.WeatherActivity;
import com.cytelix.jaguza.fragments.WeatherFragment;
import com.cytelix.jaguza.util.Preferences;
import com.cytelix.jaguza.weather.WeatherPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Weather for the saved city and by district (WX-1, WX-2). */
public class WeatherTest extends AppTest {


    /** From the home tab's weather card to the weather screen, once its forecast shows. */
    static WeatherActivity weather() {
        HomeActivity home = VetTest.home();
        home.findViewById(R.id.card_top_5).performClick();
        WeatherActivity screen = launch(WeatherActivity.class, VetTest.started(home, WeatherActivity.class.getName()));
        RecyclerView days = screen.findViewById(R.id.weather_days_rv);
        waitUntil(() -> days.getAdapter() != null && screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE
                && !((TextView) screen.findViewById(R.id.day_temperature)).getText().toString().isEmpty());
        return screen;
    }

    /** WX-1: the weather card shows today's weather and the daily forecast of the saved city, and keeps a copy. */
    @Test
    public void wx1WeatherForTheSavedCity() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setCity("Mbarara");
        WeatherActivity screen = weather();
        assertEquals("22°C", ((TextView) screen.findViewById(R.id.day_temperature)).getText().toString());
        // 17 days asked, 16 given (the service's cap): today on top, 15 rows below
        assertEquals(15, ((RecyclerView) screen.findViewById(R.id.weather_days_rv)).getAdapter().getItemCount());
        assertTrue(new WeatherPreferences(screen).getWeatherData().contains("\"Mbarara\""));
    }

    /** WX-1: offline, the screen shows the forecast kept from the last load. */
    @Test
    public void wx1OfflineShowsTheSavedForecast() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setCity("Mbarara");
        weather();
        server.stop();
        server = null; // the next test starts a new one
        WeatherActivity screen = weather();
        assertEquals(15, ((RecyclerView) screen.findViewById(R.id.weather_days_rv)).getAdapter().getItemCount());
        assertEquals("Your Offline", ShadowToast.getTextOfLatestToast());
    }

    /** WeatherFragment as its code expects it: with Home running, in the app's fragment host. */
    static FragsActivity districtWeather() {
        VetTest.home();
        FragsActivity host = launch(FragsActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new WeatherFragment(), "weather").commitNow();
        return host;
    }

    /** WX-2: the district weather shows the saved district's 16 days, and picking another district shows and saves it. */
    @Test
    public void wx2DistrictWeather() {
        FragsActivity host = districtWeather();
        TextView city = host.findViewById(R.id.city_field);
        LinearLayout days = host.findViewById(R.id.horiz_scroll);
        Spinner districts = host.findViewById(R.id.spinnermain2);
        waitUntil(() -> city.getText().toString().equals("KAMPALA, UG") && districts.getAdapter() != null);
        assertEquals(16, days.getChildCount());
        assertEquals(8, districts.getAdapter().getCount());

        districts.setSelection(4);
        districts.getOnItemSelectedListener().onItemSelected(districts, null, 4, 4);
        waitUntil(() -> city.getText().toString().equals("GULU, UG"));
        assertEquals("gulu", Preferences.getInstance(host).getCity());
    }

    /** WX-2: a place the weather service does not know is reported. */
    @Test
    public void wx2UnknownPlaceIsReported() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setCity("Atlantis");
        FragsActivity host = districtWeather();
        waitUntil(() -> host.getString(R.string.place_not_found).equals(ShadowToast.getTextOfLatestToast()));
    }
}
