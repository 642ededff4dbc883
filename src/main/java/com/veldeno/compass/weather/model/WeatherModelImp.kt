/*
 * Caches four kinds of weather data per city as Gson JSON text, each in its own column of one
 * weather_cache row keyed by cityId. initDb must run first to obtain the database helper. Each
 * save serialises the object, makes sure the city's row exists through addRow, then updates only
 * its own column, so the other kinds stay untouched. Each get queries the city's row, parses the
 * matching column back into its type, and yields null when there is no row or the column is empty.
 * Every get and save ends by calling closeDb.
 */
package com.veldeno.compass.weather.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils

import com.google.gson.Gson
import com.veldeno.compass.weather.bean.CurrentWeatherData
import com.veldeno.compass.weather.bean.DailyDayWeatherData
import com.veldeno.compass.weather.bean.HourWeatherData
import com.veldeno.compass.weather.bean.ObservationData
import com.veldeno.compass.weather.contract.WeatherContract
import com.veldeno.compass.weather.util.DataBaseOpenHelper

class WeatherModelImp : WeatherContract.IWeatherModel {
    /**
     * Null until initDb runs, and every method that reads it uses !!, so calling any get or save
     * first throws.
     */
    private var mHelper: DataBaseOpenHelper? = null
    private val mGson = Gson()

    /**
     * Creates the helper once, and later calls keep the existing one whatever context they pass. A
     * null context throws at the !!.
     */
    override fun initDb(context: Context?) {
        if (mHelper == null) {
            mHelper =
                DataBaseOpenHelper.getInstance(context!!, DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION)
        }
    }

    /**
     * Closes through the helper but keeps the reference, so mHelper stays non-null for later
     * calls.
     */
    override fun closeDb() {
        mHelper?.close()
    }

    /**
     * Inserts the city's row, with no data yet, when there is none.
     */
    private fun addRow(cityId: String) {
        // The cursor is used only for its count. Inserting only when nothing matches avoids adding
        // a second row for a city that already has one.
        val cursor = mHelper!!.query("weather_cache", null, "cityId = ?", arrayOf(cityId), null, null, null)
        if (cursor.count == 0) {
            val contentValues = ContentValues()
            contentValues.put("cityId", cityId)
            mHelper!!.insert("weather_cache", contentValues)
        }
        cursor.close()
    }

    override fun getWeather(cityId: String): CurrentWeatherData? {
        var currentWeatherData: CurrentWeatherData? = null
        // sqlEscapeString wraps the id in single quotes and doubles any inside it, so a'b is
        // matched as 'a''b'.
        val cursor: Cursor = mHelper!!
            .query("weather_cache", """where cityId=${DatabaseUtils.sqlEscapeString(cityId)}""")
        if (cursor.count > 0) {
            // If several rows match, each non-null column overwrites the previous result, so the
            // last one wins.
            while (cursor.moveToNext()) {
                val currentWeatherJson =
                    cursor.getString(cursor.getColumnIndex("currentWeatherJson"))
                // A row that addRow created for another kind of data has this column null, which
                // leaves the result null.
                if (currentWeatherJson != null) {
                    currentWeatherData =
                        mGson.fromJson(currentWeatherJson, CurrentWeatherData::class.java)
                }
                closeDb()
            }
        } else {
            closeDb()
        }
        cursor.close()
        return currentWeatherData
    }

    /**
     * Only currentWeatherJson is written, so any hourly, daily and observation JSON already in the
     * row survives.
     */
    override fun saveWeather(cityId: String, weatherData: CurrentWeatherData) {
        val contentValues = ContentValues()
        contentValues.put(
            "currentWeatherJson",
            mGson.toJson(weatherData)
        )
        // update never inserts, so addRow first makes sure the city's row exists.
        addRow(cityId)
        mHelper!!.update(
            "weather_cache",
            contentValues,
            "cityId= ?",
            arrayOf(cityId)
        )
        closeDb()
    }

    /**
     * Same lookup as getWeather, reading hourWeatherJson instead.
     */
    override fun getHourWeather(cityId: String): HourWeatherData? {
        var hourWeatherData: HourWeatherData? = null
        val cursor: Cursor = mHelper!!
            .query("weather_cache", """where cityId=${DatabaseUtils.sqlEscapeString(cityId)}""")
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val hourWeatherJson =
                    cursor.getString(cursor.getColumnIndex("hourWeatherJson"))
                if (hourWeatherJson != null) {
                    hourWeatherData =
                        mGson.fromJson(hourWeatherJson, HourWeatherData::class.java)
                }
                closeDb()
            }
        } else {
            closeDb()
        }
        cursor.close()
        return hourWeatherData
    }

    /**
     * Follows the same order as saveWeather: addRow comes before update, since update alone would
     * change nothing for a new city.
     */
    override fun saveHourWeather(cityId: String, hourWeatherData: HourWeatherData) {
        val contentValues = ContentValues()
        contentValues.put(
            "hourWeatherJson",
            mGson.toJson(hourWeatherData)
        )
        addRow(cityId)
        mHelper!!.update(
            "weather_cache",
            contentValues,
            "cityId= ?",
            arrayOf(cityId)
        )
        closeDb()
    }

    /**
     * Reads dailyWeatherJson the same way, and returns null when the city has no row or no daily
     * data yet.
     */
    override fun getDailyDayWeather(cityId: String): DailyDayWeatherData? {
        var dailyDayWeatherData: DailyDayWeatherData? = null
        val cursor: Cursor = mHelper!!
            .query("weather_cache", """where cityId=${DatabaseUtils.sqlEscapeString(cityId)}""")
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val dailyWeatherJson =
                    cursor.getString(cursor.getColumnIndex("dailyWeatherJson"))
                if (dailyWeatherJson != null) {
                    dailyDayWeatherData =
                        mGson.fromJson(dailyWeatherJson, DailyDayWeatherData::class.java)
                }
                closeDb()
            }
        } else {
            closeDb()
        }
        cursor.close()
        return dailyDayWeatherData
    }

    /**
     * Writes only dailyWeatherJson, after addRow has made sure the row exists.
     */
    override fun saveDailyDayWeather(cityId: String, dailyWeatherData: DailyDayWeatherData) {
        val contentValues = ContentValues()
        contentValues.put(
            "dailyWeatherJson",
            mGson.toJson(dailyWeatherData)
        )
        addRow(cityId)
        mHelper!!.update(
            "weather_cache",
            contentValues,
            "cityId= ?",
            arrayOf(cityId)
        )
        closeDb()
    }

    /**
     * Parses observationsJson. As in the other getters, the database is closed before the method
     * returns.
     */
    override fun getObservation(cityId: String): ObservationData? {
        var observationData: ObservationData? = null
        val cursor: Cursor = mHelper!!
            .query("weather_cache", """where cityId=${DatabaseUtils.sqlEscapeString(cityId)}""")
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val observationsJson =
                    cursor.getString(cursor.getColumnIndex("observationsJson"))
                if (observationsJson != null) {
                    observationData = mGson.fromJson(observationsJson, ObservationData::class.java)
                }
                closeDb()
            }
        } else {
            closeDb()
        }
        cursor.close()
        return observationData
    }

    /**
     * Stores the observations under observationsJson after addRow, then closes the database.
     */
    override fun saveObservation(cityId: String, observationData: ObservationData) {
        val contentValues = ContentValues()
        contentValues.put(
            "observationsJson",
            mGson.toJson(observationData)
        )
        addRow(cityId)
        mHelper!!.update(
            "weather_cache",
            contentValues,
            "cityId= ?",
            arrayOf(cityId)
        )
        closeDb()
    }
}
