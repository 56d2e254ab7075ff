package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.WeatherActivity;
import com.cytelix.jaguza.util.Preferences;
import com.cytelix.jaguza.weather.WeatherPreferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Weather for the saved city and by district (WX-1, WX-2). */
public class WeatherTest extends AppTest {


    /** From the home tab's weather card to the weather screen. */
    static WeatherActivity open() {
        HomeActivity home = VetTest.home();
        home.findViewById(R.id.card_top_5).performClick();
        return launch(WeatherActivity.class, VetTest.started(home, WeatherActivity.class.getName()));
    }

    /** The weather screen once the forecast of its first tab shows. */
    static WeatherActivity weather() {
        return forecast(open());
    }

    static WeatherActivity forecast(WeatherActivity screen) {
        RecyclerView days = screen.findViewById(R.id.weather_days_rv);
        waitUntil(() -> days.getAdapter() != null && screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE
                && !((TextView) screen.findViewById(R.id.day_temperature)).getText().toString().isEmpty());
        return screen;
    }

    /** WX-1: for a new user the weather card names the default city and shows its weather and daily forecast, and keeps a copy. */
    @Test
    public void wx1WeatherForTheSavedCity() {
        WeatherActivity screen = weather();
        assertEquals("25°C", ((TextView) screen.findViewById(R.id.day_temperature)).getText().toString());
        assertEquals("Kampala, UG", ((TextView) screen.findViewById(R.id.location_address)).getText().toString());
        // 17 days asked, 16 given (the service's cap): today on top, 15 rows below, drawn
        RecyclerView days = screen.findViewById(R.id.weather_days_rv);
        assertEquals(15, days.getAdapter().getItemCount());
        assertTrue(days.getChildCount() > 0);
        assertTrue(new WeatherPreferences(screen).getWeatherData().contains("\"Kampala\""));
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

    /** Picks tab {@code i} of the weather screen (0 the forecast, 1 the districts). */
    static WeatherActivity tab(WeatherActivity screen, int i) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** WX-2: the district tab shows the saved district's 16 days, not a copy kept 65 minutes ago; the district picked there is the forecast the first tab shows, by name. */
    @Test
    public void wx2DistrictWeather() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLastWeather("{\"city\":{\"name\":\"Kampala (kept)\",\"country\":\"UG\"},\"list\":[]}");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("weathertime", System.currentTimeMillis() - 65 * DateUtils.MINUTE_IN_MILLIS).apply();
        WeatherActivity screen = tab(weather(), 1);
        TextView city = screen.findViewById(R.id.city_field);
        LinearLayout days = screen.findViewById(R.id.horiz_scroll);
        Spinner districts = screen.findViewById(R.id.spinnermain2);
        waitUntil(() -> city.getText().toString().equals("KAMPALA, UG") && districts.getAdapter() != null);
        assertEquals(16, days.getChildCount());
        assertEquals(8, districts.getAdapter().getCount());
        for (int i = 0; i < days.getChildCount(); i++) { // a cloudy day shows the cloud, not the clear night
            if (((TextView) days.getChildAt(i).findViewById(R.id.details_field)).getText().toString().startsWith("SCATTERED CLOUDS")) {
                assertEquals(screen.getString(R.string.weather_cloudy), ((TextView) days.getChildAt(i).findViewById(R.id.weather_icon)).getText().toString());
            }
        }

        districts.setSelection(4);
        districts.getOnItemSelectedListener().onItemSelected(districts, null, 4, 4);
        waitUntil(() -> city.getText().toString().equals("GULU, UG"));
        assertEquals("gulu", Preferences.getInstance(screen).getCity());

        forecast(tab(screen, 0));
        assertEquals("27°C", ((TextView) screen.findViewById(R.id.day_temperature)).getText().toString());
        assertEquals("Gulu, UG", ((TextView) screen.findViewById(R.id.location_address)).getText().toString());
        assertTrue(new WeatherPreferences(screen).getWeatherData().contains("\"Gulu\""));
    }

    /** WX-2: leaving the weather screen before its district tab hears back is quiet, even when its requests then fail. */
    @Test
    public void wx2LeftBeforeTheDistrictReplies() throws InterruptedException {
        HomeActivity home = VetTest.home();
        home.findViewById(R.id.card_top_5).performClick();
        synchronized (server) { // the requests wait, then the connection goes
            ActivityController<WeatherActivity> screen = Robolectric.buildActivity(WeatherActivity.class,
                    VetTest.started(home, WeatherActivity.class.getName())).setup();
            tab(screen.get(), 1);
            screen.pause().stop().destroy();
            server.stop();
        }
        server = null; // the next test starts a new one
        Thread.sleep(2000); // the district list and the forecast fail while the screen is gone
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WX-2: a place the weather service does not know is reported, on the forecast tab and on the district tab. */
    @Test
    public void wx2UnknownPlaceIsReported() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setCity("Atlantis");
        WeatherActivity screen = open();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "Your Offline".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.getLatestDialog().cancel();
        tab(screen, 1);
        waitUntil(() -> screen.getString(R.string.place_not_found).equals(ShadowToast.getTextOfLatestToast()));
    }
}
