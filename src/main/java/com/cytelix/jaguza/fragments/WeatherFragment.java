/*
 * Shows a multi-day weather forecast for a place chosen from a district spinner or from the
 * device's coordinates. On resume it reads the GPS coordinates into fields, starts loading the
 * district list and requests the forecast for the saved city; picking a district requests that
 * district's forecast. Each request either reuses the JSON cached in Preferences, when it is at
 * most ten minutes old for the same city, or fetches through RemoteFetch on a new thread, then
 * posts rendering back through the handler. renderWeather rebuilds the horizontal day strip and
 * the today panel from the reply's "list" array, and district fetches also save the time, JSON,
 * city and place.
 */
package com.cytelix.jaguza.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.asynchtasks.LoadUserDistricts;
import com.cytelix.jaguza.asynchtasks.RemoteFetch;
import com.cytelix.jaguza.location.GPSTracker;
import com.cytelix.jaguza.util.Preferences;
import com.cytelix.jaguza.weather.WeatherPreferences;

import data.metrics.analytics.tracking.ScreenTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFragment extends Fragment {

  /**
   * Bound to the looper of the thread that builds the fragment, so runnables posted from the
   * worker threads run there and may touch views. Once the fragment has left its activity they are
   * dropped, as they read the activity.
   */
  Handler handler = new Handler() {
    @Override
    public void dispatchMessage(android.os.Message msg) {
      if (getActivity() != null) super.dispatchMessage(msg);
    }
  };
  // weather icon font
  Typeface weatherFont;
  /**
   * Views of the current-weather header and of the page; renderWeather declares locals with some
   * of the same names for each day's item, and those locals shadow these fields inside its loop.
   */
  TextView cityField, detailsField, currentTemperatureField,
          weatherIcon, updatedField, weeklyTxt;
  ProgressBar progress1;
  LinearLayout listview;
  /**
   * Coordinates captured in onResume and sent to RemoteFetch.getJSONLocation as strings by plain
   * concatenation, so 0.3476 becomes "0.3476"; they stay at the default 0.0 until onResume has
   * run.
   */
  double oldlongitude;
  double oldlatitude;
  ProgressDialog pleaseWaitDialogDistrict;
  Spinner spinnermain;
  /**
   * Parallel lists filled from the district listing: index k of nameslist is the name shown in the
   * spinner and index k of categoryIDS is its id. Each successful load replaces both lists rather
   * than appending to them.
   */
  ArrayList<String> nameslist;
  ArrayList<String> categoryIDS;
  /**
   * The district load most recently started; kept so onDestroy can cancel it, and replaced each
   * time performLoadDistricts runs, including on retry.
   */
  LoadUserDistricts mLoadUserDistricts;
  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The weather glyph font is created once per fragment instance here and set on the day-item
    // and today icon views that renderWeather fills.
    super.onCreate(savedInstanceState);
    //Set font
    weatherFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/weather.ttf");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Each creation of the view logs a screen view for analytics before the layout is inflated and
    // the home activity is asked to check permissions.
    ScreenTracker.getInstance(getActivity()).trackScreen("Weather screen");

    //Set rootView layout
    rootView = inflater.inflate(R.layout.content_weather, container, false);
    //Text of current location
    cityField = (TextView) rootView.findViewById(R.id.city_field);
    //Text of last time updated
    updatedField = (TextView) rootView.findViewById(R.id.updated_field);
    //Details about the weather
    detailsField = (TextView) rootView.findViewById(R.id.details_field);
    //Text for current temperature
    currentTemperatureField = (TextView) rootView.findViewById(R.id.current_temperature_field);
    //Icon
    weatherIcon = (TextView) rootView.findViewById(R.id.weather_icon);
    //Forecast range text
    weeklyTxt = (TextView) rootView.findViewById(R.id.weekly);
    //Progress bar
    progress1 = (ProgressBar) rootView.findViewById(R.id.progress1);
    //Horizontal scroll layout
    listview = (LinearLayout) rootView.findViewById(R.id.horiz_scroll);
    //District selection spinner
    spinnermain = (Spinner) rootView.findViewById(R.id.spinnermain2);
    //Check permissions
    HomeActivity.sInstance.checkPermissions();

    return rootView;
  }

  @Override
  public void onResume() {
    // Longitude starts at 0.0, and both coordinates are read from the tracker in either branch;
    // any exception from the tracker resets both to 0.0, and those zeros are then what the
    // location fetch sends.
    double longitude = 0.0;
    double latitude;
    GPSTracker gps = new GPSTracker(getActivity());
    boolean canGetLocation = gps.canGetLocation();
    //Read the GPS location, on failure leave both as 0
    try {
      if (canGetLocation) {
        longitude = gps.getLongitude();
        latitude = gps.getLatitude();
      } else {
        longitude = gps.getLongitude();
        latitude = gps.getLatitude();
      }
    } catch(Exception exception) {
      exception.printStackTrace();
      longitude = 0.0;
      latitude = 0.0;
    }

    // Copies the coordinates into the fields read by the fetch threads; the fallback reads the
    // saved "lng" and "lat" strings from Preferences and parses them as doubles.
    Preferences preferences = new Preferences(getActivity());
    try {
      oldlongitude = longitude;
      oldlatitude = latitude;
    } catch( Exception e ) {
      e.printStackTrace();
      HashMap<String, String> cordinates = preferences.getCordinates();
      oldlongitude = Double.parseDouble(cordinates.get("lng"));
      oldlatitude = Double.parseDouble(cordinates.get("lat"));
    }
    // Districts load asynchronously under user id "0", while the forecast for the saved city is
    // requested at once, so the page can show the saved city before the spinner is filled. Once
    // the spinner is filled and a selection is made, the listener requests the district forecast
    // again, and that request can be served from the cache if the first request has already saved
    // its result.
    performLoadDistricts( "0" );
    updateWeatherDataDistrict(  new Preferences(getActivity()).getCity());
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // Cancels the pending district load, passing true to allow interrupting its work; nothing is
    // done if no load was started.
    if (mLoadUserDistricts != null) mLoadUserDistricts.cancel(true);
    super.onDestroy();
  }

  /**
   * Expects a forecast with a "city" object holding "name" and "country", and a "list" array of
   * day entries, each with "weather"[0], a "temp" object with day, morn, eve and night,
   * "humidity", "pressure" and "dt" in seconds. Any missing field throws, the catch only logs, and
   * day views already added stay on screen, so a bad entry halfway through truncates the strip.
   */
  private void renderWeather(JSONObject json) {
    try {
      JSONObject city = json.getJSONObject("city");
      cityField.setText(city.getString("name").toUpperCase(Locale.US) +
              ", " +
              city.getString("country"));

      JSONArray jarray = json.getJSONArray("list");

      // Clears the previous days first, so that repeated renders, from the cache and then from the
      // network, replace the strip instead of appending to it.
      listview.removeAllViews();
      for (int i = 0; i < jarray.length(); i++) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A fresh item view is inflated for each day with no parent, then added to the strip at
        // the end of the iteration.
        View viewChild = inflater.inflate(R.layout.weather_item_list, null, false);

        TextView detailsField = (TextView) viewChild.findViewById(R.id.details_field);
        TextView currentTemperatureField = (TextView) viewChild.findViewById(R.id.current_temperature_field);
        TextView weatherIcon = (TextView) viewChild.findViewById(R.id.weather_icon);
        TextView weatherUpdatedField = (TextView) viewChild.findViewById(R.id.updated_field);
        weatherIcon.setTypeface(weatherFont);

        JSONObject object = jarray.getJSONObject(i);

        JSONObject weather = object.getJSONArray("weather").getJSONObject(0);
        JSONObject temp = object.getJSONObject("temp");
        // Concatenating a double gives its Java string form, so a humidity of 78 prints as "78.0%"
        // and a pressure of 1012 as "1012.0 hPa".
        String humidity = "" + object.getDouble("humidity");
        String pressure = "" + object.getDouble("pressure");

        detailsField.setText(
                weather.getString("description").toUpperCase(Locale.US) +
                        "\n" + getResources().getString(R.string.humidity) + ": " +
                        humidity + "%" + "\n" +
                        getResources().getString(R.string.pressure) + ": " +
                        pressure + " hPa" + "\n\n" +
                        getResources().getString(R.string.morning) + ": " +
                        String.format("%.2f",temp.getDouble("morn")) + " ℃" + "\n" +
                        getResources().getString(R.string.evening) + ": " +
                        String.format("%.2f",temp.getDouble("eve")) + " ℃" + "\n" +
                        getResources().getString(R.string.night) + ": " +
                        String.format("%.2f",temp.getDouble("night")) + " ℃");

        // String.format uses the default locale, so "%.2f" rounds half up, 21.456 giving "21.46",
        // and the decimal separator follows the device language.
        currentTemperatureField.setText(String.format("%.2f",temp.getDouble("day")) + " ℃");
        // dt is in Unix seconds and is multiplied by 1000 for the millisecond Date; the pattern
        // uses the default locale and time zone for day and month names.
        weatherUpdatedField.setText(""+new SimpleDateFormat("EEE, MMM dd yyyy").format(new Date(object.getLong("dt") * 1000)));
        setWeatherIconTxt(weatherIcon, weather.getInt("id"));

        // The first entry also fills today's summary in the top panel, with different precision:
        // "%.0f" turns 21.5 into "22", and "%.1f" turns 21.46 into "21.5".
        if(i==0){

          Log.d("jaguza", "renderWeather: TODAY: " + weather.getString("description") );
          Log.d("jaguza", "renderWeather: TODAY: " + String.format("%.2f",temp.getDouble("day")) + " ℃" );
          Log.d("jaguza", "renderWeather: TODAY: " + String.format("%.2f",temp.getDouble("morn")) + " ℃" );
          Log.d("jaguza", "renderWeather: TODAY: " + String.format("%.2f",temp.getDouble("eve")) + " ℃" );

          TextView todayTempE = (TextView) rootView.findViewById(R.id.today_temp_eve);
          TextView todayTempM = (TextView) rootView.findViewById(R.id.today_temp_morn);
          TextView todayTempD = (TextView) rootView.findViewById(R.id.today_temp_day);
          TextView todayDescription = (TextView) rootView.findViewById(R.id.today_description);
          TextView todayWeatherIcon = (TextView) rootView.findViewById(R.id.today_icon);

          todayTempE.setText(String.format("%.0f",temp.getDouble("eve")) + " ℃");
          todayTempM.setText(String.format("%.0f",temp.getDouble("morn")) + " ℃");
          todayTempD.setText(String.format("%.1f",temp.getDouble("day")) + " ℃");
          todayDescription.setText(weather.getString("description"));
          todayWeatherIcon.setTypeface(weatherFont);

          setWeatherIconTxt(todayWeatherIcon, weather.getInt("id"));

        }

        listview.addView(viewChild);
      }
    } catch (Exception e) {
      Log.e("SimpleWeather", "One or more fields not found in the JSON data");
    }
  }

  /**
   * Renders a single current-weather reply rather than a forecast. It reads "name", a "sys" object
   * with "country", "sunrise" and "sunset", "weather"[0], "main" and "dt". Sunrise and sunset are
   * in seconds and are scaled to milliseconds so setWeatherIcon can compare them with the clock.
   */
  private void renderWeatherCurrent(JSONObject json) {
    try {
      cityField.setText(json.getString("name").toUpperCase(Locale.US) +
          ", " +
          json.getJSONObject("sys").getString("country"));

      JSONObject details = json.getJSONArray("weather").getJSONObject(0);
      JSONObject main = json.getJSONObject("main");
      detailsField.setText(
        details.getString("description").toUpperCase(Locale.US) + "\n" + getResources().getString(R.string.humidity) + ": " +
          main.getString("humidity") + "%" + "\n" + getResources().getString(R.string.pressure) + ": " + main.getString("pressure") + " hPa");
      currentTemperatureField.setText(String.format("%.2f",main.getDouble("temp")) + " ℃");
      // getDateTimeInstance formats in the default locale and time zone, so the update time reads
      // like the device's own clock.
      DateFormat df = DateFormat.getDateTimeInstance();
      String updatedOn = df.format(new Date(json.getLong("dt") * 1000));
      updatedField.setText("Last update: " + updatedOn);
      setWeatherIcon(details.getInt("id"),
        json.getJSONObject("sys").getLong("sunrise") * 1000,
        json.getJSONObject("sys").getLong("sunset") * 1000);
    } catch (Exception e) {
      Log.e("SimpleWeather", "One or more fields not found in the JSON data");
    }
  }

  /**
   * Sets the current weather glyph; a clear sky shows sun or moon
   * depending on the time between sunrise and sunset.
   */
  private void setWeatherIcon(int actualId, long sunrise, long sunset) {
    // Integer division groups codes by hundreds: 211 gives 2 for thunder, 502 gives 5 for rain,
    // and 803 gives 8 for clouds. Only exactly 800 takes the sun-or-moon branch; a group with no
    // case, such as 1 or 4, leaves the icon empty.
    int id = actualId / 100;
    String icon = "";
    if (actualId == 800) {
      long currentTime = new Date().getTime();
      // The sun needs the current time at or after sunrise and strictly before sunset, so with
      // sunset at 18:00 in milliseconds, 18:00 itself already shows the moon.
      if (currentTime >= sunrise && currentTime < sunset) {
        icon = getActivity().getString(R.string.weather_sunny);
      } else {
        icon = getActivity().getString(R.string.weather_clear_night);
      }
    } else {
      switch (id) {
        case 2:
          icon = getActivity().getString(R.string.weather_thunder);
          break;
        case 3:
          icon = getActivity().getString(R.string.weather_drizzle);
          break;
        case 5:
          icon = getActivity().getString(R.string.weather_rainy);
          break;
        case 6:
          icon = getActivity().getString(R.string.weather_snowy);
          break;
        case 7:
          icon = getActivity().getString(R.string.weather_foggy);
          break;
        case 8:
          icon = getActivity().getString(R.string.weather_cloudy);
          break;
      }
    }
    // Always writes the header icon field, not an item view, so this method serves only the
    // current-weather layout.
    weatherIcon.setText(icon);
  }

  private void setWeatherIconTxt(TextView targetTextView, int id) {
    // Uses the same grouping as setWeatherIcon, so 741 gives 7 for fog; the default case still
    // assigns icon for groups such as 9, which get an empty glyph.
    int actualID = id/100;
    String icon;
    // Only 800, a clear sky, gets the clear-night glyph, and cloud codes 801 to 804 fall to case 8;
    // unlike setWeatherIcon there is no sunrise check.
    if(id==800){
      icon = getActivity().getString(R.string.weather_clear_night);
    }else{
      switch (actualID) {
        case 2:
          icon = getActivity().getString(R.string.weather_thunder);
          break;
        case 3:
          icon = getActivity().getString(R.string.weather_drizzle);
          break;
        case 5:
          icon = getActivity().getString(R.string.weather_rainy);
          break;
        case 6:
          icon = getActivity().getString(R.string.weather_snowy);
          break;
        case 7:
          icon = getActivity().getString(R.string.weather_foggy);
          break;
        case 8:
          icon = getActivity().getString(R.string.weather_cloudy);
          break;
        default:
          icon = "";
      }
    }
    targetTextView.setText(icon);
  }

  /**
   * Location-based request used by changeCity. It shows the seven-day label and the progress bar,
   * then chooses between the cache and the network; whichever posted runnable ends the request
   * hides the bar. Unlike the district path, it never saves the city, so its city check compares
   * against the last city saved elsewhere.
   */
  private void updateWeatherData(final String city) {
    weeklyTxt.setText(getActivity().getResources().getString(R.string.seven_update));
    progress1.setVisibility(View.VISIBLE);

    long timeFirst = Calendar.getInstance().getTimeInMillis();
    final Preferences pref = new Preferences(getActivity());

    // Age of the cached forecast in whole minutes, measured from the time Preferences last
    // recorded; a stored time of 0 is treated below as no cache.
    long timeSecond = pref.getLastWeatherTime();
    long timeDifference = timeFirst - timeSecond;
    int numOfSec = (int) (timeDifference / 1000);
    // The whole age counts: 3,900 s gives 65 minutes.
    int minutes = numOfSec / 60;

    // Fetch fresh data unless a recent cached result exists for the same city
    if (timeSecond == 0 || (minutes > 10) || !pref.getCity().equalsIgnoreCase(city)) {
      // Network work runs on a plain thread, and every view change goes back through handler.post
      // so it happens on the fragment's thread. A cache 11 minutes old, or of any age for a
      // different city name ignoring case, lands here; 10 minutes or less for the same city reads
      // the cache.
      new Thread() {
        public void run() {
          // The city is sent with the stored coordinates as strings. A null reply means the place
          // was not found, so only a toast is shown and the cache is left as it was.
          final JSONObject json = RemoteFetch.getJSONLocation(getActivity(), city,
            (oldlatitude + ""), (oldlongitude + ""));
          if (json == null) {
            handler.post(new Runnable() {
              public void run() {
                progress1.setVisibility(View.GONE);
                Toast.makeText(getActivity(),
                  getActivity().getString(R.string.place_not_found),
                  Toast.LENGTH_LONG).show();
              }
            });
          } else {
            handler.post(new Runnable() {
              public void run() {
                progress1.setVisibility(View.GONE);
                renderWeather(json);
                // The fetch time and raw JSON are saved after the render call, and this reply text
                // is what the cache branch later parses back.
                pref.setLastWeatherTime();

                pref.setLastWeather(json.toString());
              }
            });
          }
        }
      }.start();
    } else {
      // Cache branch: the stored JSON is parsed on this worker thread, and text under 10
      // characters is treated as no usable forecast and reported as not found.
      new Thread() {
        public void run() {
          try {

            Log.d("lastweather update = ", "" + pref.getLastWeather());
            final JSONObject json = new JSONObject(pref.getLastWeather());
            if (pref.getLastWeather().length() >= 10) {
              handler.post(new Runnable() {
                public void run() {
                  progress1.setVisibility(View.GONE);
                  renderWeather(json);
                }
              });
            } else {
              handler.post(new Runnable() {
                public void run() {
                  progress1.setVisibility(View.GONE);
                  Toast.makeText(getActivity(),
                    getActivity().getString(R.string.place_not_found),
                    Toast.LENGTH_LONG).show();
                }
              });
            }

          } catch (JSONException e) {
            e.printStackTrace();
            // When the cached text does not parse, the request falls back to the network. The
            // handler only starts a new thread, which keeps the fetch off the looper thread, and
            // that thread again posts its result back.
            handler.post(new Runnable() {
              public void run() {

                new Thread() {
                  public void run() {
                    final JSONObject json = RemoteFetch.getJSONLocation(getActivity(), city,
                      (oldlatitude + ""), (oldlongitude
                        + ""));
                    if (json == null) {
                      handler.post(new Runnable() {
                        public void run() {
                          progress1.setVisibility(View.GONE);
                          Toast.makeText(getActivity(),
                            getActivity().getString(R.string.place_not_found),
                            Toast.LENGTH_LONG).show();
                        }
                      });
                    } else {
                      handler.post(new Runnable() {
                        public void run() {
                          progress1.setVisibility(View.GONE);

                          pref.setLastWeatherTime();

                          renderWeather(json);

                          pref.setLastWeather(json.toString());
                        }
                      });
                    }
                  }
                }.start();

              }
            });

          }
        }
      }.start();

    }

  }

  /**
   * District forecast path, used on resume, by the GPS prompt's cancel button and by the spinner.
   * It shows the sixteen-day label and serves the cache only when a time is stored, the cache is
   * at most 10 minutes old and the saved city matches ignoring case. Every fetch in this method
   * except the bad-cache fallback calls RemoteFetch.getJSONDistrict16 with the city name.
   */
  private void updateWeatherDataDistrict(final String city) {

    weeklyTxt.setText(getActivity().getResources().getString(R.string.sixteen_update));
    progress1.setVisibility(View.VISIBLE);

    long timeFirst = Calendar.getInstance().getTimeInMillis();
    final Preferences pref = new Preferences(getActivity());

    long timeSecond = pref.getLastWeatherTime();
    String cityDb = pref.getCity();
    long timeDifference = timeFirst - timeSecond;
    int numOfSec = (int) (timeDifference / 1000);
    int minutes = numOfSec / 60;

    // Use the cached result only for the same city within 10 minutes; otherwise fetch the district
    // forecast
    if (timeSecond != 0 && minutes <= 10) {
      // Lowering cityDb first changes nothing, because the comparison already ignores case.
      if (!cityDb.toLowerCase().equalsIgnoreCase(
        city)) {
        new Thread() {
          public void run() {

            final JSONObject json = RemoteFetch.getJSONDistrict16(getActivity(), city);
            if (json == null) {
              handler.post(new Runnable() {
                public void run() {
                  progress1.setVisibility(View.GONE);
                  Toast.makeText(getActivity(),
                    getActivity().getString(R.string.place_not_found),
                    Toast.LENGTH_LONG).show();
                }
              });
            } else {
              handler.post(new Runnable() {
                public void run() {
                  progress1.setVisibility(View.GONE);
                  // A successful fetch renders, then records the time, the raw JSON and the
                  // requested city and saves the place, so the next request for this city within
                  // ten minutes is served from the cache.
                  renderWeather(json);
                  pref.setLastWeatherTime();
                  pref.setLastWeather(json.toString());
                  pref.setCity(city);
                  savePlace(json, city);
                }
              });
            }
          }
        }.start();

      } else {
        new Thread() {
          public void run() {

            try {

              Log.d("lastweather update = ", "" + pref.getLastWeather());
              final JSONObject json = new JSONObject(pref.getLastWeather());
              // Stored text shorter than 10 characters counts as no forecast; text that does not
              // parse has already thrown above and reaches the catch before this check.
              if (pref.getLastWeather().length() >= 10) {
                handler.post(new Runnable() {
                  public void run() {
                    progress1.setVisibility(View.GONE);
                    renderWeather(json);
                  }
                });
              } else {
                handler.post(new Runnable() {
                  public void run() {
                    progress1.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),
                      getActivity().getString(R.string.place_not_found),
                      Toast.LENGTH_LONG).show();
                  }
                });
              }

            } catch (JSONException e) {
              e.printStackTrace();
              handler.post(new Runnable() {
                public void run() {

                  // When the cached text does not parse, this path falls back to the location
                  // fetch with the stored coordinates rather than the district fetch, and it does
                  // not update the saved city or place.
                  new Thread() {
                    public void run() {
                      final JSONObject json = RemoteFetch.getJSONLocation(getActivity(), city,
                        (oldlatitude + ""), (oldlongitude
                          + ""));
                      if (json == null) {
                        handler.post(new Runnable() {
                          public void run() {
                            progress1.setVisibility(View.GONE);
                            Toast.makeText(getActivity(),
                              getActivity().getString(R.string.place_not_found),
                              Toast.LENGTH_LONG).show();
                          }
                        });
                      } else {
                        handler.post(new Runnable() {
                          public void run() {
                            progress1.setVisibility(View.GONE);

                            pref.setLastWeatherTime();

                            renderWeather(json);

                            pref.setLastWeather(json.toString());
                          }
                        });
                      }
                    }
                  }.start();

                }
              });

            }

          }
        }.start();

      }
    } else {
      // No stored time, or a cache older than 10 minutes: the district forecast is fetched
      // whatever the saved city is.
      new Thread() {
        public void run() {

          final JSONObject json = RemoteFetch.getJSONDistrict16(getActivity(), city);
          if (json == null) {
            handler.post(new Runnable() {
              public void run() {
                progress1.setVisibility(View.GONE);
                Toast.makeText(getActivity(),
                  getActivity().getString(R.string.place_not_found),
                  Toast.LENGTH_LONG).show();
              }
            });
          } else {
            handler.post(new Runnable() {
              public void run() {
                Log.d("jaguza", "run: " + json);
                progress1.setVisibility(View.GONE);
                renderWeather(json);
                pref.setLastWeatherTime();
                pref.setLastWeather(json.toString());
                pref.setCity(city);
                savePlace(json, city);
              }
            });
          }
        }
      }.start();

    }

  }

  /** The picked district becomes the forecast's place, named as the reply names it (e.g. "Gulu, UG"). */
  private void savePlace(JSONObject json, String city) {
    // optJSONObject and optString give null and "" for absent keys instead of throwing, so a reply
    // without "city" still saves the requested name as the full address, with an empty country.
    JSONObject place = json.optJSONObject("city");
    String country = place == null ? "" : place.optString("country");
    // The view's context is used for the place store, and the requested city is passed as the
    // second value alongside the display name and the country.
    new WeatherPreferences(progress1.getContext()).saveFullAddress(place == null ? city : place.optString("name") + ", " + country, city, country);
  }

  /**
   * Public entry for switching to a location-based forecast for the given city name; it skips the
   * district list and leaves the spinner unchanged.
   */
  public void changeCity(String city) {
    updateWeatherData(city);
  }

  /**
   * Shows a dialog that back and outside taps cannot dismiss. OK opens the system location
   * settings, and Cancel falls back to the district forecast for the saved city. Any exception
   * while building the dialog, such as reading resources of a detached fragment, is only printed.
   */
  public void displayPromptForEnablingGPS() {

    try {
      AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
      final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
      final String positiveButtonText = getResources().getString( R.string.OKAY );
      final String negativeButtonText = getResources().getString( R.string.action_cancel );
      String message = getResources().getString( R.string.enable_GPS );

      builder.setMessage(message)
        .setPositiveButton(positiveButtonText,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
              startActivity(new Intent(action));
              d.dismiss();
            }
          }
        )
        .setNegativeButton(negativeButtonText,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
              d.dismiss();
              // The bar is hidden before the new request, and updateWeatherDataDistrict shows it
              // again at once and hides it when its result is posted.
              progress1.setVisibility(View.GONE);
              final Preferences preferences = new Preferences( getActivity() );
              updateWeatherDataDistrict(  preferences.getCity() );
            }
          }
        );
      builder.setCancelable(false);
      builder.create().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the district list for the given user id and fills the spinner. A result of "error", in
   * any case, means the request failed and brings up a retry dialog; any other result must be JSON
   * with "status" "ok" and a "listing" array of objects with "name" and "id". It is first called
   * from onResume, after onCreateView has set progress1 and spinnermain, which both callbacks use.
   */
  public void performLoadDistricts(final String user_id) {

    mLoadUserDistricts = new LoadUserDistricts() {
      @Override
      protected void onPreExecute() {
        progress1.setVisibility(View.VISIBLE);
      }

      @Override
      protected void onPostExecute(String result) {
        //Dismiss loader
        progress1.setVisibility(View.GONE);
        String jsonStr = result;
        if (!jsonStr.equalsIgnoreCase("error")) {
          //Check result ok
          try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A reply without "status" throws JSONException, which is only logged and leaves the
            // spinner as it was; any status other than "ok" shows the service-down toast.
            String status = jsonObj.getString("status");

            if (status.equalsIgnoreCase("ok")) {
              nameslist = new ArrayList<String>();
              categoryIDS = new ArrayList<String>();
              //GET THE LISTING OBJECT FROM THE JSON OBJECT
              JSONArray userProfile = new JSONObject(result)
                .getJSONArray("listing");
              //BUILD THE DISTRICT NAME AND ID LISTS
              for (int i = 0; i < userProfile.length(); i++) {
                // optString turns a missing "name" or "id" into "", so both lists keep the same
                // length and indexes.
                JSONObject obj = (JSONObject) userProfile.get(i);
                nameslist.add(obj.optString("name"));
                categoryIDS.add(obj.optString("id"));

              }
              Log.d("jaguza", "Finished loading districts size = " + nameslist.size());
              //FILL THE DISTRICTS SPINNER
              ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.spinner_row_login,nameslist);
              spinnermain.setAdapter(adapter);
              // The listener is attached before setSelection below, so a selection the spinner
              // reports goes through it and requests that district.
              spinnermain.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> adapterView,
                                             View view, int i, long id) {
                    // The name is read from nameslist at the spinner's current position and
                    // lowered, so district requests from the spinner save a lowercase name.
                    String selected = (String) nameslist.get((int) spinnermain
                      .getSelectedItemPosition());
                    updateWeatherDataDistrict(  selected
                      .toLowerCase());
                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> adapterView) {
                  }
                });

              // Preselect the saved city
              int setThis = 0;
              for (int k = 0; k < nameslist.size(); k++) {
                if (nameslist.get(k).toLowerCase().equalsIgnoreCase(
                  Preferences.getInstance( getActivity() ).getCity().toLowerCase())) {
                  setThis = k;
                }
              }
              spinnermain.setSelection(setThis);
            } else {
              Toast.makeText(
                getActivity(),
                getResources().getString(
                  R.string.External_application_is_down_try_again_later),
                Toast.LENGTH_LONG).show();
            }
          } catch (JSONException e) {
              Log.d( "gettingjson",""+e.toString());
          } catch (Exception e) {
              e.printStackTrace();
          }
        } else {
          // Try again starts a fresh load with the same user id, which replaces mLoadUserDistricts
          // and shows the progress bar again.
          androidx.appcompat.app.AlertDialog.Builder builder =
            new androidx.appcompat.app.AlertDialog.Builder( getActivity() );
          builder.setMessage( getResources().getString(
            R.string.Failed_check_your_internet_connection ) );
          builder.setPositiveButton( getResources().getString(
            R.string.Try_again ),  new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(DialogInterface d, int choice) {
              performLoadDistricts(user_id);
            }
          });
          builder.show();
        }
      }
    };

    //EXECUTE THE TASK
    mLoadUserDistricts.execute(user_id);
  }
}
