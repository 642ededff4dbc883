/*
 * Keeps one SQLite helper per database name and runs every read and write on that cached helper
 * while holding a lock on it. getInstance returns the map's helper for a name and creates it only
 * on first use. Each wrapper method then looks itself up by its own name, synchronizes on the
 * result and calls writableDatabase or readableDatabase, so callers of the same name are
 * serialized. onCreate builds a single weather cache table keyed by city id, and onUpgrade hands
 * migration to an optional listener, which has to be set before the database is first opened at a
 * higher version.
 */
package com.veldeno.compass.weather.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 按数据库名字缓存实例的SQLiteOpenHelper，所有读写操作都在对应实例上加锁执行
 */
class DataBaseOpenHelper private constructor(
    context: Context,
    /**
     * 当前数据库的名字
     */
    private val nowDbName: String,
    dbVersion: Int
) : SQLiteOpenHelper(context, nowDbName, null, dbVersion) {
    /**
     * 版本号更新的监听
     */
    private var sqlLiteUpdateListener: OnSqlLiteUpdateListener? = null

    override fun onCreate(db: SQLiteDatabase) {
        // cityId is the primary key, so a second row with the same id is rejected by insert. The
        // five JSON payloads are stored as text, and cityOrder is an integer used for ordering.
        db.execSQL("CREATE TABLE " + DB_TABLE_NAME + " (" + CITY_ID + " varchar primary key," + CITY_JSON + " varchar," + CURRENT_WEATHER_JSON + " varchar," + DAILY_WEATHER_JSON + " varchar," + HOUR_WEATHER_JSON + " varchar," + OBSERVATIONS_JSON + " varchar," + CITY_ORDER + " Int)")
    }

    fun execSQL(sql: String, bindArgs: Array<Any>?) {
        // The helper looks itself up in the shared map instead of using this. Every instance made
        // by getInstance is stored there, so the lookup normally returns this same object; the !!
        // throws if the name is missing.
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        synchronized(dataBaseOpenHelper) { dataBaseOpenHelper.writableDatabase.execSQL(sql, bindArgs) }
    }

    fun execSQL(sql: String) {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        synchronized(dataBaseOpenHelper) { dataBaseOpenHelper.writableDatabase.execSQL(sql) }
    }

    fun rawQuery(sql: String, bindArgs: Array<String>?): Cursor {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        // Only the creation of the cursor happens under the lock. The caller owns the returned
        // Cursor and must close it.
        synchronized(dataBaseOpenHelper) { return dataBaseOpenHelper.readableDatabase.rawQuery(sql, bindArgs) }
    }

    fun insert(table: String, contentValues: ContentValues?): Long {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        // Returns the new row id, or -1 when SQLite rejects the row, for example on a duplicate
        // cityId.
        synchronized(dataBaseOpenHelper) { return dataBaseOpenHelper.writableDatabase.insert(table, null, contentValues) }
    }

    fun update(
        table: String,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String>?
    ) {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        // The number of affected rows is discarded, so callers cannot tell whether any row
        // matched.
        synchronized(dataBaseOpenHelper) { dataBaseOpenHelper.writableDatabase.update(table, values, whereClause, whereArgs) }
    }

    fun delete(table: String, whereClause: String, whereArgs: Array<String>): Int {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        // Returns how many rows were deleted.
        synchronized(dataBaseOpenHelper) { return dataBaseOpenHelper.writableDatabase.delete(table, whereClause, whereArgs) }
    }

    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): Cursor {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        synchronized(dataBaseOpenHelper) { return dataBaseOpenHelper.readableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy) }
    }

    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?
    ): Cursor {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        synchronized(dataBaseOpenHelper) { return dataBaseOpenHelper.readableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit) }
    }

    fun query(tableName: String, sqlString: String): Cursor {
        val dataBaseOpenHelper = mDbMaps[nowDbName]!!
        // Joins the caller's text after the table name with no bind arguments. For example,
        // (DB_TABLE_NAME, "order by cityOrder") runs "select * from weather_cache order by
        // cityOrder".
        synchronized(dataBaseOpenHelper) { return dataBaseOpenHelper.readableDatabase.rawQuery("select * from $tableName $sqlString", null) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // With no listener set, a version bump changes nothing, and the existing table and rows
        // stay as they are.
        if (sqlLiteUpdateListener != null) {
            sqlLiteUpdateListener!!.onSqlLiteUpdateListener(db, oldVersion, newVersion)
        }
    }

    /**
     * 版本更新的监听
     */
    interface OnSqlLiteUpdateListener {
        fun onSqlLiteUpdateListener(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    }

    fun setOnSqlLiteUpdateListener(sqlLiteUpdateListener: OnSqlLiteUpdateListener?) {
        this.sqlLiteUpdateListener = sqlLiteUpdateListener
    }

    companion object {
        const val CITY_ID = "cityId"
        const val CITY_JSON = "cityJson"
        const val CURRENT_WEATHER_JSON = "currentWeatherJson"
        const val DAILY_WEATHER_JSON = "dailyWeatherJson"
        const val HOUR_WEATHER_JSON = "hourWeatherJson"
        const val OBSERVATIONS_JSON = "observationsJson"
        const val CITY_ORDER = "cityOrder"
        const val DB_TABLE_NAME = "weather_cache"
        /**
         * Only a version passed to getInstance reaches SQLiteOpenHelper; this constant has an
         * effect only when callers pass it.
         */
        const val DB_VERSION = 2
        //存储对应的DataBaseOpenHelper，防止重复创建
        private val mDbMaps: MutableMap<String, DataBaseOpenHelper> =
            HashMap<String, DataBaseOpenHelper>()

        /**
         * @param context   上下文
         * @param dbName    数据库名字
         * @param dbVersion 数据库的版本号
         */
        fun getInstance(
            context: Context,
            dbName: String,
            dbVersion: Int
        ): DataBaseOpenHelper {
            // A later call with the same name returns the cached helper and ignores the new
            // context and version.
            var instance = mDbMaps[dbName]
            if (instance == null) {
                instance = DataBaseOpenHelper(context, dbName, dbVersion)
            }
            // Writes the instance back on every call; the entry is unchanged when it was already
            // cached.
            mDbMaps[dbName] = instance
            return instance
        }

        const val DB_NAME = "weather_cache.db"
    }

}
