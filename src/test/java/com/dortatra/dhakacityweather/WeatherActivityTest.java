/*
 * Runs WeatherActivity against a local HTTP server whose answers each test sets by path, with the
 * activity's AsyncTasks held on a paused executor. start, tap and restart each end in
 * finishLoaders, so assertions read the screen after both loaders have fetched and delivered. The
 * server counts requests, which lets a test check how many calls one update makes. Cases cover the
 * first start in Bengali, the language menus, failures that keep cached data, icons chosen by
 * condition id and sun times, and description fallbacks.
 */
package com.dortatra.dhakacityweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    /**
     * Index 0 is Sunday, to match Calendar.DAY_OF_WEEK minus 1.
     */
    private static final String[] BENGALI_DAYS_FROM_SUNDAY =
            {"রবিবার", "সোমবার", "মঙ্গলবার", "বুধবার", "বৃহস্পতিবার", "শুক্রবার", "শনিবার"};
    /**
     * Five distinct condition ids so that each day's icon differs: 801, 211, 301, 601 and 741
     * expect cloudy, thunder, drizzle, snowy and foggy.
     */
    private static final String FORECAST =
            forecast("801:few clouds", "211:thunderstorm", "301:drizzle", "601:snow", "741:fog");

    /** The weather service: "weather" and "forecast" to the body answered with 200; none is a 404. */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Counts every request, including those answered with 404.
     */
    private int requests;
    private HttpServer server;
    private final PausedExecutorService loaders = new PausedExecutorService();
    private ActivityController<WeatherActivity> app;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below into
        // weather.api.url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            String path = exchange.getRequestURI().getPath();
            // The last path segment picks the answer; getPath leaves out the query, so city, units
            // and key play no part.
            String body = answers.get(path.substring(path.lastIndexOf('/') + 1));
            // An unset answer gets status 404 and a small error body.
            byte[] data = (body == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : body).getBytes("UTF-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        // Set before any activity starts, since WeatherFetcher reads it on each request.
        System.setProperty("weather.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ShadowPausedAsyncTask.overrideExecutor(loaders);
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    /**
     * temp is spliced in as raw JSON, so "26.5" becomes a number; sunrise and sunset are Unix
     * seconds.
     */
    private static String current(int id, String description, String temp, long sunrise, long sunset) {
        return String.format(Locale.US, "{\"dt\":1797400800,\"weather\":[{\"id\":%d,\"description\":\"%s\"}],"
                + "\"main\":{\"temp\":%s,\"humidity\":65},\"wind\":{\"speed\":3.1},"
                + "\"sys\":{\"sunrise\":%d,\"sunset\":%d}}", id, description, temp, sunrise, sunset);
    }

    /** Each day as "id:description"; day n has humidity 5n % and wind n.5. */
    private static String forecast(String... days) {
        StringBuilder list = new StringBuilder();
        for (int n = 1; n <= days.length; n++) {
            String[] day = days[n - 1].split(":");
            // The id goes in unquoted, so it must be numeric, and split would cut a description at
            // any colon; day 2 of five gets humidity 10 and wind 2.5.
            list.append(n > 1 ? "," : "").append(String.format(Locale.US, "{\"weather\":[{\"id\":%s,\"description\":\"%s\"}],"
                    + "\"main\":{\"temp\":300.0,\"humidity\":%d},\"wind\":{\"speed\":%d.5}}", day[0], day[1], 5 * n, n));
        }
        return "{\"cod\":\"200\",\"list\":[" + list + "]}";
    }

    private void start() {
        app = Robolectric.buildActivity(WeatherActivity.class).setup();
        finishLoaders();
    }

    /**
     * runAll finishes the queued fetches, then idle runs the results they posted to the main
     * looper.
     */
    private void finishLoaders() {
        loaders.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the handler directly with a fake item, so no options menu needs to be inflated.
     */
    private void tap(int menuId) {
        app.get().onOptionsItemSelected(new RoboMenuItem(menuId));
        finishLoaders();
    }

    /**
     * The new activity starts from whatever the previous run left in the cache and preferences.
     */
    private void restart() {
        app.pause().stop().destroy();
        start();
    }

    private View day(int n) {
        return app.get().findViewById(app.get().getResources().getIdentifier("forcast_layout_" + n, "id", app.get().getPackageName()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(app.get().findViewById(android.R.id.content), id);
    }

    /** The drawable name an image view shows, or null. */
    private static String icon(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        // A drawable not built from a resource gives id 0, and getResourceEntryName would throw.
        return drawable == null ? null : root.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /**
     * First run: no language is saved yet, so the app starts in Bengali and the preference gets
     * stored.
     */
    @Test
    public void firstStartRendersBothRefreshesInBengaliAndShowsTheAd() {
        answers.put("weather", current(500, "light rain", "26.5", 0, 0));
        answers.put("forecast", FORECAST);

        start();

        assertEquals("B", PreferenceManager.getDefaultSharedPreferences(app.get()).getString("language", null));
        assertTrue(text(R.id.updated_field).startsWith("সর্বশেষ হালনাগাদ: "));
        assertEquals("হালকা বৃষ্টি", text(R.id.details_field));
        assertEquals("২৬.৫°সে.", text(R.id.current_temperature_field));
        assertEquals("আর্দ্রতা: ৬৫ %", text(R.id.humidity_field));
        assertEquals("বাতাস: ৩.১ মাইল/ঘণ্টা", text(R.id.wind_field));
        assertEquals("rainy", icon(app.get().findViewById(android.R.id.content), R.id.icon_image_main));

        // DAY_OF_WEEK runs from 1 for Sunday to 7; on a Saturday today is 6, so day 1 expects
        // index (6 + 1) % 7 = 0, Sunday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String[] icons = {"cloudy", "thunder", "drizzle", "snowy", "foggy"};
        for (int n = 1; n <= 5; n++) {
            assertEquals(BENGALI_DAYS_FROM_SUNDAY[(today + n) % 7], text(day(n), R.id.day_field));
            assertEquals(icons[n - 1], icon(day(n), R.id.image_icon_perday));
        }
        assertEquals("হালকা মেঘ", text(day(1), R.id.details_field));
        assertEquals("বাতাস: ১.৫ মাইল/ঘণ্টা", text(day(1), R.id.wind_field));
        assertEquals("আর্দ্রতা: ৫ %", text(day(1), R.id.humidity_field));

        // True only after the main looper has run what the ad load posted, which finishLoaders
        // does by idling.
        assertTrue(app.get().adView.isLoaded());
        // Only the last Ads log line is compared, so it must be the show entry.
        assertEquals("interstitial shown: ca-app-pub-0000000000000000/0000000000",
                ShadowLog.getLogsForTag("Ads").get(ShadowLog.getLogsForTag("Ads").size() - 1).msg);
    }

    /**
     * The first start fills the cache; the failures that follow must leave it showing.
     */
    @Test
    public void serviceFailuresKeepTheCachedWeather() {
        answers.put("weather", current(500, "light rain", "26.5", 0, 0));
        answers.put("forecast", FORECAST);
        start();

        // Unknown city and a body that is not JSON: the toast, and the cache shows.
        answers.remove("weather");
        answers.put("forecast", "not json");
        restart();
        // Two "updating" toasts, one a start, then one place_not_found for each loader.
        assertEquals(app.get().getApplicationContext().getString(R.string.place_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(4, ShadowToast.shownToastCount());
        // Both rows come from the cache written by the first start.
        assertEquals("হালকা বৃষ্টি", text(R.id.details_field));
        assertEquals("হালকা মেঘ", text(day(1), R.id.details_field));

        // Answers with fields missing: no toast, nothing saved.
        answers.put("weather", "{\"weather\":[]}");
        answers.put("forecast", forecast("500:light rain"));
        tap(R.id.action_update);
        // The latest toast is the update's own, so the incomplete answers raised no error toast.
        assertEquals(app.get().getApplicationContext().getString(R.string.updating_data), ShadowToast.getTextOfLatestToast());
        // The first start's 26.5 remains, so the empty weather array replaced nothing.
        assertEquals("২৬.৫°সে.", text(R.id.current_temperature_field));
        // Day 1 keeps the first start's text although the new forecast has one day with other
        // weather.
        assertEquals("হালকা মেঘ", text(day(1), R.id.details_field));
    }

    @Test
    public void menusSwitchTheLanguageAndUpdateAsksAgain() {
        answers.put("weather", current(500, "light rain", "26.5", 0, 0));
        answers.put("forecast", FORECAST);
        start();

        tap(R.id.action_english);
        // The English menu stores "E", which LocaleHelper treats as English.
        assertEquals("E", PreferenceManager.getDefaultSharedPreferences(app.get()).getString("language", null));
        assertEquals("light rain", text(R.id.details_field));
        assertEquals("26.5°C", text(R.id.current_temperature_field));
        // 1.5 is day 1's wind from forecast(), now in the English format.
        assertEquals("Wind: 1.5 mph", text(day(1), R.id.wind_field));

        tap(R.id.action_bangla);
        assertEquals("হালকা বৃষ্টি", text(R.id.details_field));
        assertEquals("আর্দ্রতা: ৫ %", text(day(1), R.id.humidity_field));

        // One update makes two requests, weather and forecast, so the count goes up by 2.
        int before = requests;
        answers.put("weather", current(500, "light rain", "31.0", 0, 0));
        tap(R.id.action_update);
        assertEquals(before + 2, requests);
        assertEquals("৩১.০°সে.", text(R.id.current_temperature_field));
    }

    @Test
    public void startWithEnglishSavedOpensInEnglish() {
        // As the English menu leaves it for the next start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("language", "E").commit();
        answers.put("weather", current(500, "light rain", "26.5", 0, 0));
        answers.put("forecast", FORECAST);

        start();

        assertEquals("light rain", text(R.id.details_field));
        assertEquals("Humidity: 65 %", text(R.id.humidity_field));
        assertEquals("Wind: 1.5 mph", text(day(1), R.id.wind_field));
    }

    @Test
    public void iconFollowsConditionIdAndSun() {
        long now = System.currentTimeMillis() / 1000;
        // now sits one hour inside the sun window, so 800 expects the day icon.
        answers.put("weather", current(800, "clear sky", "25.0", now - 3600, now + 3600));
        answers.put("forecast", FORECAST);
        start();
        View screen = app.get().findViewById(android.R.id.content);
        assertEquals("sunny", icon(screen, R.id.icon_image_main));

        // Sunset an hour ago puts now after it, so the same 800 expects the night icon.
        answers.put("weather", current(800, "clear sky", "25.0", now - 7200, now - 3600));
        tap(R.id.action_update);
        assertEquals("clear_night", icon(screen, R.id.icon_image_main));

        // 401 expects no icon: the view is cleared rather than keeping clear_night.
        answers.put("weather", current(401, "clear sky", "25.0", 0, 0));
        tap(R.id.action_update);
        assertNull(icon(screen, R.id.icon_image_main));
    }

    @Test
    public void descriptionWithoutItsOwnStringFallsBackToRainOrDrizzle() {
        answers.put("forecast", FORECAST);
        answers.put("weather", current(521, "heavy rain showers", "25.0", 0, 0));
        start();
        assertEquals("বৃষ্টি", text(R.id.details_field));

        answers.put("weather", current(311, "freezing drizzle", "25.0", 0, 0));
        tap(R.id.action_update);
        assertEquals("গুঁড়িগুঁড়ি বৃষ্টি", text(R.id.details_field));

        answers.put("weather", current(771, "rainy squalls", "25.0", 0, 0));
        tap(R.id.action_update);
        // 771 gets neither fallback, so the placeholder shows.
        assertEquals("- - -", text(R.id.details_field));
    }
}
