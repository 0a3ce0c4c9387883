/*
 * Caches weather in one SQLite table keyed by id and reads it back as WeatherData objects. Row 0
 * holds current conditions and rows 1 to 5 hold the forecast days, so readCurrent and
 * readForecastList are lookups of those ids. saveForecast writes one row by asking rowExists first
 * and then inserting or updating it. saveForecastList calls saveForecast for the first five list
 * entries. Any change of schema version drops and recreates the table, so every stored row is lost
 * on upgrade.
 */
package com.dortatra.dhakacityweather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ForecastDatabase extends SQLiteOpenHelper{

    /**
     * Returns the row with this id, or null when the cursor is null or anything throws. An empty
     * result makes moveToFirst return false, so getString(0) throws and the catch turns that into
     * null.
     */
    private WeatherData readForecastDay(int id) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(("table_forecast"), new String[]{

                            "id",
                            "details",
                            "wind",
                            "humidity",
                            "last_updated",
                            "day",
                            "iconF",
                            "temp"},

                    "id=?",

                    new String[]{String.valueOf(id)},

                    null,

                    null,

                    null,

                    null);


            // Cursor indices follow the projection order above. Each column fills the WeatherData
            // field that saveForecast reads it from, so both lists must change together.
            if (cursor != null) {
                cursor.moveToFirst();

                WeatherData weatherData = new WeatherData();

                weatherData.setId(Integer.parseInt(cursor.getString(0)));
                weatherData.setDetails(cursor.getString(1));
                weatherData.setWind(cursor.getString(2));
                weatherData.setHumidity(cursor.getString(3));
                weatherData.setLastUpdated(cursor.getString(4));
                weatherData.setDay(cursor.getString(5));
                weatherData.setIcon(cursor.getString(6));
                weatherData.setTemperature(cursor.getString(7));


                return weatherData;
            } else {

                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The cursor is closed here, which covers both return paths and the exception path.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads ids 1 to 5 in order. One missing row makes the whole result null rather than a shorter
     * list, so callers draw either all five days or none.
     */
    public List<WeatherData> readForecastList() {

        List<WeatherData> forecastList = new ArrayList<>(5);

        for (int i = 0; i < 5; i++) {
            WeatherData weatherData = readForecastDay(i + 1);
            if (weatherData != null)
                forecastList.add(weatherData);
            else
                return null;

        }

        return forecastList;


    }

    /**
     * Writes the row as an upsert: it is inserted when the id is new and updated otherwise, with
     * the id column written in both cases.
     */
    public void saveForecast(WeatherData weather) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", weather.getId());
        values.put("temp", weather.getTemperature());
        values.put("details", weather.getDetails());
        values.put("humidity", weather.getHumidity());
        values.put("wind", weather.getWind());
        values.put("last_updated", weather.getLastUpdated());
        values.put("iconF", weather.getIcon());
        values.put("day", weather.getDay());


        if (!rowExists("table_forecast", "id", weather.getId())) {
            db.insert("table_forecast", null, values);
        } else {
            String whereClause = "id=" + weather.getId();
            db.update("table_forecast", values, whereClause, null);
        }

        db.close();
    }

    /**
     * Reads indices 0 to 4, so a list with fewer than five entries throws
     * IndexOutOfBoundsException partway through; null entries are skipped.
     */
    public void saveForecastList(List<WeatherData> weatherDataList) {
        for (int i = 0; i < 5; i++) {

            WeatherData weatherData = weatherDataList.get(i);

            if (weatherData != null) {
                saveForecast(weatherData);
            }

        }
    }

    /**
     * Returns true when at least one row in tableName has field equal to val.
     */
    public boolean rowExists(String tableName, String field, int val) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "Select * from " 
                + tableName 
                + " where " 
                + field 
                + " = " 
                + val;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;

        }
        cursor.close();
        return true;
    }

    public ForecastDatabase(Context context) {
        // Version 4. Raising this number runs onUpgrade, which discards all cached rows.
        super(context, "forecast_data_manager", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each id maps to at most one row; every other column is stored
        // as text.
        String CREATE_DATABASE_LIST = "CREATE TABLE table_forecast"
              + "(id INTEGER PRIMARY KEY," 
              + "day TEXT," 
              + "temp TEXT," 
              + "details TEXT," 
              + "iconF TEXT," 
              + "humidity TEXT," 
              + "wind TEXT," 
              + "last_updated TEXT)";

        db.execSQL(CREATE_DATABASE_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS table_forecast");
        onCreate(db);
    }

    /**
     * Id 0 is the row that renderCurrentWeather writes.
     */
    public WeatherData readCurrent() {
        return  readForecastDay(0);
    }
}
