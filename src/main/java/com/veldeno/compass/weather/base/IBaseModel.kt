/*
 * Model contract for opening a database from a possibly null Context and for closing it.
 */
package com.veldeno.compass.weather.base

import android.content.Context

interface IBaseModel {
    /**
     * 初始化数据库
     */
    fun initDb(context: Context?)

    /**
     * 关闭数据库连接
     */
    fun closeDb()
}
