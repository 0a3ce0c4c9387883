/*
 * Holds the two fixed request codes that the activity passes to fetchWeather.
 */
package com.dortatra.dhakacityweather;

public class ApiConstants {
    public final int currentWeatherCode;
    public final int forecastCode;

    public ApiConstants(){
        this.currentWeatherCode = 1010;
        this.forecastCode=2020;
    }

}
