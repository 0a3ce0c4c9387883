/*
 * Shows current weather and a five-day forecast for Dhaka, in Bangla or English as chosen from the
 * menu. On start it draws whatever the SQLite cache holds, then two background tasks fetch fresh
 * JSON. Each result is parsed into WeatherData, saved through ForecastDatabase, and redrawn from
 * the database rather than from the parsed objects. The language value in SharedPreferences
 * decides whether digits are shown in Bangla. The menu also switches the resource locale and
 * reloads labels before redrawing. An interstitial ad is requested at creation and shown as soon
 * as it loads.
 */
package com.dortatra.dhakacityweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WeatherActivity extends AppCompatActivity {

    TextView updatedField;
    TextView detailsField;
    TextView currentTemperatureField;
    TextView humidityField;
    TextView windField;

    ImageView iconImage;

    /**
     * Static, so every instance shares it; it only supplies the two request codes.
     */
    private static ApiConstants apiConstants = new ApiConstants();
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    Calendar calendar;
    ForecastDatabase forecastDatabase;

    InterstitialAd adView;

    /**
     * Filled by loadLabels from resources in the current locale. They stay empty until it runs, so
     * it must run before any render call.
     */
    private String humidityLabel = "";
    private String windLabel = "";
    private String lastUpdatedLabel = "";
    private String speedLabel = "";
    private String mphLabel = "";

    private final String updateFieldKey = "updata_field_key";
    private final String detailsFieldKey = "details_field_key";
    private final String tempFieldKey = "temp_filed_key";
    private final String iconFieldKey = "icon_field_key";
    private final String humidityFieldKey = "humidity_field_key";
    private final String windFieldKey = "wind_field_key";

    /**
     * Keys under which renderCurrentWeather and renderForecastData record when they last stored
     * data.
     */
    private final String lastCurrentTimeKey = "last_current_time";
    private final String lastForecastTimeKey = "last_forcast_time";

    private final String forecastDetailsKey = "forcast_details";
    private final String forecastIconKey = "corcast_icon";
    private final String forecastWindKey = "forcast_wind";
    private final String forecastHumidityKey = "forcast_humidity";

    private final int modeValue = 1;
    /**
     * renderForecastViews builds layout ids forcast_layout_1 up to this count and reads that many
     * rows.
     */
    private final int forecastDayCount = 5;


    long lastCurrentMillis = 0, lastForecastMillis = 0;

    /**
     * Maps a condition id to a drawable name by its hundreds digit; for example, 521 / 100 = 5
     * gives the rainy key. Groups 1 and 4, and any other leading digit, return an empty string.
     * sunrise and sunset are epoch milliseconds and matter only for id 800.
     */
    private String getWeatherKey(int weatherId, long sunrise, long sunset) {

        String keyVal = "";

        switch (weatherId / 100) {

            case 1:
                break;
            case 2:
                keyVal = getString(R.string.weather_thunder_key);
                break;
            case 3:
                keyVal = getString(R.string.weather_drizzle_key);
                break;
            case 4:
                break;
            case 5:
                keyVal = getString(R.string.weather_rainy_key);
                break;
            case 6:
                keyVal = getString(R.string.weather_snowy_key);
                break;
            case 7:
                keyVal = getString(R.string.weather_foggy_key);
                break;
            case 8:
                keyVal = getString(R.string.weather_cloudy_key);
                break;
        }

        // Clear sky: sunny between sunrise and sunset, clear night otherwise
        if (weatherId == 800) {
            // Compared with the device clock in milliseconds, so id 800 replaces the cloudy key
            // chosen by the switch above.
            long currentTime = new Date().getTime();
            if (currentTime >= sunrise && currentTime < sunset) {
                keyVal = getString(R.string.weather_sunny_key);
            } else {
                keyVal = getString(R.string.weather_clear_night_key);

            }
        }


        return keyVal;

    }

    /**
     * commit writes synchronously, so the value is stored before the next line runs.
     */
    private void putLongPref(String key, long val) {
        prefsEditor.putLong(key, val);
        prefsEditor.commit();

    }

    private void putStringPref(String key, String val) {
        Log.d("sda", val);
        prefsEditor.putString(key, val);
        prefsEditor.commit();

    }

    /**
     * Parses the current-weather JSON, stores it as row 0, records the time, and redraws from the
     * database. A missing field throws into the catch before saveForecast runs, which leaves the
     * old row and the views unchanged.
     */
    private void renderCurrentWeather(JSONObject json) {
        try {
            JSONObject details = json.getJSONArray("weather").getJSONObject(0);
            JSONObject main = json.getJSONObject("main");
            JSONObject wind = json.getJSONObject("wind");

            // dt is in seconds and Date expects milliseconds, hence the factor of 1000.
            String updatedText = DateFormat.getDateTimeInstance().format(new Date(json.getLong("dt") * 1000));
            String windString = wind.getString("speed");
            String humidityString = main.getString("humidity");
            String temperatureString = main.getDouble("temp") + "";
            // Saved as given: renderCurrentViews turns spaces into underscores for the look-up,
            // e.g. "light rain" becomes "light_rain", and its fallback splits on spaces.
            String detailsString = details.getString("description");

            // sunrise and sunset also arrive in seconds and are scaled to milliseconds to match
            // Date.getTime in getWeatherKey.
            String iconString = getWeatherKey(details.getInt("id"), json.getJSONObject("sys").getLong("sunrise") * 1000, json.getJSONObject("sys").getLong("sunset") * 1000);


            WeatherData currentWeather = new WeatherData();
            currentWeather.setId(0);
            currentWeather.setIcon(iconString);
            currentWeather.setDetails(detailsString);
            currentWeather.setTemperature(temperatureString);
            currentWeather.setLastUpdated(updatedText);
            currentWeather.setHumidity(humidityString);
            currentWeather.setWind(windString);


            forecastDatabase.saveForecast(currentWeather);

            calendar = Calendar.getInstance();

            // Stores only the minute of the hour: at 14:37 it saves 37.
            putLongPref(lastCurrentTimeKey, calendar.get(Calendar.MINUTE));

            renderCurrentViews();


        } catch (Exception e) {
            Log.e("SimpleWeather", "One or more fields not found in the JSON data");
        }
    }


    /**
     * True for large and extra-large screen layouts; onCreate allows rotation only on those.
     */
    private boolean isLargeScreen(Context c) {
        return ((c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
              ||( (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * True when any space-separated word of s, lowercased, is exactly "rain". "Light Rain"
     * matches, but "rainy" does not.
     */
    private boolean isRainy(String s) {
        boolean val = false;
        String data = s.toLowerCase();
        String keys[] = data.split(" ");

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals("rain")) {
                val = true;
                break;
            }
        }
        return val;
    }

    /**
     * Same word test as isRainy, looking for "drizzle".
     */
    private boolean isDrizzly(String s) {
        boolean val = false;
        String data = s.toLowerCase();
        String keys[] = data.split(" ");

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals("drizzle")) {
                val = true;
                break;
            }
        }
        return val;
    }

    /**
     * Builds entries from the first five items of list and saves them as rows 1 to 5. If list has
     * fewer than five items, the catch is reached before anything is saved.
     */
    private void renderForecastData(JSONObject json) {
        List<WeatherData> forecastList = new ArrayList<>(forecastDayCount);

        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        int i = 0;

        // Offset into days_name derived from today's weekday
        switch (day) {
            case Calendar.SUNDAY:
                i = 2;
                break;
            case Calendar.MONDAY:
                i = 3;
                break;
            case Calendar.TUESDAY:
                i = 4;
                break;
            case Calendar.WEDNESDAY:
                i = 5;
                break;
            case Calendar.THURSDAY:
                i = 6;
                break;
            case Calendar.FRIDAY:
                i = 0;
                break;
            case Calendar.SATURDAY:
                i = 1;
                break;
        }


        try {

            JSONArray array = json.getJSONArray("list");

            for (int j = 0; j < 5; j++) {

                String detailsString;
                String iconString;
                String windString;
                String humidityString;

                JSONArray weatherArray = array.getJSONObject(j).getJSONArray("weather");

                JSONObject details = weatherArray.getJSONObject(0);

                JSONObject main = array.getJSONObject(j).getJSONObject("main");
                JSONObject wind = array.getJSONObject(j).getJSONObject("wind");

                detailsString = details.getString("description");
                // With sunrise 0 and sunset 100, the device time is never below 100, so id 800
                // always yields the clear-night key here.
                iconString = getWeatherKey(details.getInt("id"), 0, 100);

                humidityString = main.getString("humidity");
                windString = wind.getString("speed");

                WeatherData forecastData = new WeatherData();
                forecastData.setDetails(detailsString);
                forecastData.setIcon(iconString);
                forecastData.setWind(windString);
                forecastData.setHumidity(humidityString);
                // Stores an index into days_name as text, computed as (i + j + 1) % 7. For
                // example, on Thursday i is 6, so the first entry gets (6+0+1)%7 = 0 and the fifth
                // gets (6+4+1)%7 = 4.
                forecastData.setDay((i + j + 1) % 7 + "");
                // Ids 1 to 5 keep these rows apart from current-weather row 0.
                forecastData.setId(j + 1);


                forecastList.add(forecastData);
            }



            calendar = Calendar.getInstance();

            // Stores only the day of the month: the 9th saves 9.
            putLongPref(lastForecastTimeKey, calendar.get(Calendar.DAY_OF_MONTH));
            // Saved before redrawing, because renderForecastViews reads from the database and not
            // from forecastList.
            forecastDatabase.saveForecastList(forecastList);
            renderForecastViews();

        } catch (Exception e) {
            Log.e("SimpleWeather", "One or more fields not found in the JSON data in renderForecastData");
        }
    }


    /**
     * Returns "UNDEFINED" when the key is absent.
     */
    private String getPref(String key) {

        String s = prefs.getString(key, "UNDEFINED");
        Log.d("sda", s);
        return s;

    }


    /**
     * Looks up a string resource by name in the current locale. An unknown name gives identifier
     * 0, and getString(0) throws Resources.NotFoundException, which the callers catch.
     */
    private String getStringByName(String val) {

        return getString(getResources().getIdentifier(val, "string", getPackageName()));

    }

    /**
     * Replaces each ASCII digit with the Bengali digit at the same offset from U+09E6. Other
     * characters pass through, so "27.5" keeps its dot.
     */
    private String toBanglaDigits(String s) {
        return s
                .replace('0', (char) 0x09e6) // ০
                .replace('1', (char) 0x09e7) // ১
                .replace('2', (char) 0x09e8) // ২
                .replace('3', (char) 0x09e9) // ৩
                .replace('4', (char) 0x09ea) // ৪
                .replace('5', (char) 0x09eb) // ৫
                .replace('6', (char) 0x09ec) // ৬
                .replace('7', (char) 0x09ed) // ৭
                .replace('8', (char) 0x09ee) // ৮
                .replace('9', (char) 0x09ef); // ৯
    }

    /**
     * Must run again after a locale switch so the labels come from the new language's resources.
     */
    private void loadLabels() {
        humidityLabel = getString(R.string.humidity);
        windLabel = getString(R.string.wind);
        speedLabel = getString(R.string.speed);
        lastUpdatedLabel = getString(R.string.last_updated);
        mphLabel = getString(R.string.mph);

        Log.d("sda", humidityLabel);

    }

    /**
     * Draws row 0 from the database. It does nothing when that row is absent, for example on first
     * launch before any fetch completes.
     */
    private void renderCurrentViews() {
        WeatherData currentWeather = forecastDatabase.readCurrent();

        if (currentWeather != null) {


            Log.d("sda", currentWeather.getDetails());
            String detailsString = "";

            try {
                // The description becomes a resource name: "scattered clouds" is looked up as
                // "scattered_clouds".
                detailsString = getStringByName(currentWeather.getDetails().replaceAll(" ", "_"));
            } catch (Exception e) {
                // When no resource matches, a description containing the word rain or drizzle gets
                // that general text, and anything else shows dashes.
                if (isRainy(currentWeather.getDetails()))
                    detailsString = getStringByName("rain");
                else if (isDrizzly(currentWeather.getDetails()))
                    detailsString = getStringByName("drizzle");
                else
                    detailsString = "- - -";

                Log.e("SimpleWeather", "Details string not available in bangla");
            }


            updatedField.setText(lastUpdatedLabel + ": " + currentWeather.getLastUpdated());
            detailsField.setText(detailsString);


            // The icon column holds a drawable name produced by getWeatherKey, resolved here at
            // draw time.
            int iconID = getResources().getIdentifier(currentWeather.getIcon(), "drawable", getPackageName());

            iconImage.setImageResource(iconID);


            // Any value other than "B", including "UNDEFINED", selects the format with ASCII
            // digits.
            if (!getPref("language").equals("B")) {
                currentTemperatureField.setText(currentWeather.getTemperature() + "°C");
                humidityField.setText(humidityLabel + ": " + currentWeather.getHumidity() + " %");
                windField.setText(windLabel + ": " + currentWeather.getWind() + " " + mphLabel);
            } else {
                currentTemperatureField.setText(toBanglaDigits(currentWeather.getTemperature()) + "°সে.");
                // The whole string is converted, so digits inside the label also become Bangla.
                humidityField.setText(toBanglaDigits(humidityLabel + ": " + currentWeather.getHumidity() + " %"));
                windField.setText(toBanglaDigits(windLabel + ": " + currentWeather.getWind() + " " + mphLabel));

            }
        }


    }

    /**
     * Fills the five forecast layouts from rows 1 to 5. Nothing is drawn unless readForecastList
     * returns all five rows.
     */
    private void renderForecastViews() {


        String[] daysName = getResources().getStringArray(R.array.days_name);

        List<WeatherData> forecastList = forecastDatabase.readForecastList();

        if (forecastList != null) {


            int dayLayoutId = 0;
            WeatherData d = new WeatherData();


            for (int i = 1; i <= forecastDayCount; i++) {


                d = forecastList.get(i - 1);

                if (d != null) {


                    // Layout i shows row i; for example, forcast_layout_3 shows the third forecast
                    // day.
                    dayLayoutId = getResources().getIdentifier("forcast_layout_" + i, "id", getPackageName());


                    TextView dayTextView = findViewById(dayLayoutId).findViewById(R.id.day_field);

                    // getDay holds the days_name index written by renderForecastData.
                    dayTextView.setText(daysName[Integer.parseInt(d.getDay())]);

                    ImageView icon = findViewById(dayLayoutId).findViewById(R.id.image_icon_perday);
                    icon.setImageResource(getResources().getIdentifier(d.getIcon(), "drawable", getPackageName()));


                    // Unlike renderCurrentViews, there is no rain or drizzle fallback here, so an
                    // unmatched description leaves the field empty.
                    String detailsString = "";
                    try {
                        detailsString = getStringByName(d.getDetails().replaceAll(" ", "_"));

                    } catch (Exception e) {


                        Log.e("SimpleWeather", "Details string not available in bangla");

                    }


                    ((TextView) findViewById(dayLayoutId).findViewById(R.id.details_field)).setText(detailsString);


                    if (!getPref("language").equals("B")) {

                        ((TextView) findViewById(dayLayoutId).findViewById(R.id.wind_field)).setText(windLabel + ": " + d.getWind() + " " + mphLabel);
                        ((TextView) findViewById(dayLayoutId).findViewById(R.id.humidity_field)).setText(humidityLabel + ": " + d.getHumidity() + " %");
                    } else {

                        ((TextView) findViewById(dayLayoutId).findViewById(R.id.wind_field)).setText(toBanglaDigits(windLabel + ": " + d.getWind() + " " + mphLabel));
                        ((TextView) findViewById(dayLayoutId).findViewById(R.id.humidity_field)).setText(toBanglaDigits(humidityLabel + ": " + d.getHumidity() + " %"));

                    }
                }

            }
        }


    }

    /**
     * Fetches off the main thread. onPostExecute then runs on the main thread, where it can touch
     * views and the database-backed render.
     */
    private class CurrentWeatherLoader extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return WeatherFetcher.fetchWeather(getApplicationContext(), "Dhaka,BD", apiConstants.currentWeatherCode);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            JSONObject json = (JSONObject) o;

            // A null result is reported as place not found, and the cached views stay as they are.
            if (json == null) {
                Toast.makeText(getApplicationContext(), R.string.place_not_found, Toast.LENGTH_LONG).show();
            } else {
                renderCurrentWeather(json);
            }
        }
    }

    private class ForecastLoader extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return WeatherFetcher.fetchWeather(getApplicationContext(), "Dhaka,BD", apiConstants.forecastCode);

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            JSONObject json = (JSONObject) o;

            if (json == null) {
                Toast.makeText(getApplicationContext(), R.string.place_not_found, Toast.LENGTH_LONG).show();
            } else {
                renderForecastData(json);
            }
        }
    }

    /**
     * Starts both loaders. Each one saves and redraws only its own section when its fetch
     * finishes.
     */
    private void refreshWeather() {

        loadLabels();

        Toast.makeText(getApplicationContext(), R.string.updating_data, Toast.LENGTH_LONG).show();

        new CurrentWeatherLoader().execute();

        new ForecastLoader().execute();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Before the activity uses the base context, it passes through LocaleHelper.applyLocale
        // and is then wrapped by CalligraphyContextWrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocaleHelper.applyLocale(newBase)));
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        // Large screens follow the sensor; smaller ones are locked to portrait.
        if (isLargeScreen(getBaseContext())) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        // On first run, the language preference is set to Bangla.
        if (prefs.getString("language", "UNDEFINED").equals("UNDEFINED")) {

            putStringPref("language", "B");

        }

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("font/SolaimanLipi_22-02-2012.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());


        updatedField = findViewById(R.id.updated_field);
        detailsField = findViewById(R.id.details_field);
        currentTemperatureField = findViewById(R.id.current_temperature_field);
        iconImage = findViewById(R.id.icon_image_main);

        humidityField = findViewById(R.id.humidity_field);
        windField = findViewById(R.id.wind_field);

        // Order matters here. The database and labels must exist before the cache is drawn, and
        // the refresh comes last so its results replace the cached views.
        forecastDatabase = new ForecastDatabase(this);
        loadLabels();
        renderCurrentViews();
        renderForecastViews();
        refreshWeather();

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        adView = new InterstitialAd(this);

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Shows the interstitial as soon as it finishes loading.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                if (adView.isLoaded()) adView.show();
            }

            @Override
            public void c() {
            }
        });

        loadAdRequest();

    }

    /**
     * Builds a request carrying one test device id and starts loading; the listener set in
     * onCreate shows the result.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1BC8A63DBC5942B")
                .build();


        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_weather, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // Saves the choice and switches the resource locale to Bangla in place. It then
            // reloads labels and redraws both sections from the database without fetching.
            case R.id.action_bangla:

                putStringPref("language", "B");


                Resources res = getResources();
                // Change locale settings in the app.
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.setLocale(new Locale("bn", "BD"));

                res.updateConfiguration(conf, dm);


                loadLabels();
                renderCurrentViews();
                renderForecastViews();
                break;

            // Same steps as the Bangla case, with the English locale and "E".
            case R.id.action_english:

                putStringPref("language", "E");

                res = getResources();
                // Change locale settings in the app.
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.setLocale(Locale.ENGLISH);

                res.updateConfiguration(conf, dm);

                loadLabels();
                renderCurrentViews();
                renderForecastViews();
                break;

            // Fetches fresh data for both sections.
            case R.id.action_update:

                refreshWeather();
                break;


        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
