package com.dortatra.dhakacityweather;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the weather service for a city's current weather (request code 1010) or its five-day
 * forecast (2020). The base URL is the system property weather.api.url.
 */
public class WeatherFetcher {

    public static JSONObject fetchWeather(Context context, String city, int requestCode) {
        try {
            String base = System.getProperty("weather.api.url", "https://api.openweathermap.org/data/2.5/");
            String call = requestCode == new ApiConstants().forecastCode ? "forecast" : "weather";
            URL url = new URL(base + call + "?q=" + URLEncoder.encode(city, "UTF-8") + "&units=metric&appid="
                    + context.getString(R.string.weather_api_key));

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // Any answer but 200, such as the service's 404 "city not found", reads as no answer.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
                reader.close();
                return new JSONObject(body.toString());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
