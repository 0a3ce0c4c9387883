/*
 * Plain holder for one cached row: setters store values as given, with no checks or parsing, and
 * ForecastDatabaseTest saves rows with only id, details and day set, leaving the rest null.
 */
package com.dortatra.dhakacityweather;

/**
 * One cached row: id 0 is current weather and 1 to 5 the forecast days. day is a days_name index
 * and icon a drawable name.
 */
public class WeatherData {
    /**
     * Also the storage key: saving a second row with id 0 replaces the first, as
     * ForecastDatabaseTest expects.
     */
    private int id;
    private String details;
    private String wind;
    private String humidity;
    private String lastUpdated;
    /**
     * Kept as text, so the index arrives as a digit string such as "3".
     */
    private String day;
    private String icon;
    /**
     * Text rather than a number, like wind and humidity; nothing here formats it.
     */
    private String temperature;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
