/*
 * Shows one centered, wrap-content AlertDialog at a time: either a prompt that opens an app-store
 * page or an air-quality breakdown for an observation. Each show method logs an analytics event,
 * inflates its layout, wires its buttons to dialogDismiss and stores the dialog in mDialog. It
 * then calls initDialog to size, position, animate and show it. mDialog holds only the most
 * recently created dialog, and dialogDismiss acts on that one alone.
 */
package com.veldeno.compass.weather.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenvivel.umlibrary.UMPostUtils
import com.veldeno.compass.R
import com.veldeno.compass.weather.bean.ObservationData
import com.veldeno.compass.weather.widget.CircleProgress
import java.lang.ref.WeakReference

object DialogUtil {
    /**
     * The context is held weakly and read only right after it is set, inside the same show call.
     */
    private var mContext: WeakReference<Context>? = null
    private var mDialog: AlertDialog? = null

    fun showDownload(context: Context) {
        UMPostUtils.onEvent(context, "more_city_click")
        mContext = WeakReference(context)
        val builder = AlertDialog.Builder(mContext!!.get(), R.style.DialogStyle)
        val inflate: View = LayoutInflater.from(mContext!!.get())
            .inflate(R.layout.weather_dialog, null, false)
        val cancel = inflate.findViewById<Button>(R.id.weather_cancel)
        val download = inflate.findViewById<Button>(R.id.weather_download)
        cancel.setOnClickListener { dialogDismiss() }
        // Dismisses first, so the dialog is gone whether or not a store app opens.
        download.setOnClickListener {
            dialogDismiss()
            UMPostUtils.onEvent(context, "download_weather_click")
            try {
                val uri = Uri.parse("market://details?id=com.zenvivel.weather")
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                Toast.makeText(context, "未找到应用商店", Toast.LENGTH_SHORT).show()
            }
        }
        mDialog = builder.setView(inflate).create()
        initDialog()
    }

    fun showObservationDialog(
        context: Context,
        data: ObservationData.ObservationDataBean
    ) {
        UMPostUtils.onEvent(context, "aqi_click")
        mContext = WeakReference(context)
        val builder = AlertDialog.Builder(mContext!!.get(), R.style.DialogStyle)
        val inflate: View = LayoutInflater.from(mContext!!.get())
            .inflate(R.layout.dialog_observation_layout, null, false)
        val pm2Num = inflate.findViewById<TextView>(R.id.pm2_num)
        val pm10Num = inflate.findViewById<TextView>(R.id.pm10_num)
        val o3Num = inflate.findViewById<TextView>(R.id.o3_num)
        val coNum = inflate.findViewById<TextView>(R.id.co_num)
        val noNum = inflate.findViewById<TextView>(R.id.no_num)
        val no2Num = inflate.findViewById<TextView>(R.id.no2_num)
        val dialogClose = inflate.findViewById<ImageView>(R.id.dialog_close)
        val circleProgress = inflate.findViewById<CircleProgress>(R.id.circleProgress)
        // The index drives three things: the ring's value, its label from
        // getWeatherObservationText, and a one-color gradient from getWeatherObservationColor.
        circleProgress.setValue(data.index)
        circleProgress.setUnit(WeatherUtils.getWeatherObservationText(context, data.index))
        circleProgress.gradientColors = intArrayOf(
            WeatherUtils.getWeatherObservationColor(
                context,
                data.index
            )
        )
        // Each pollutant value is shown exactly as its toString renders it, without unit or
        // rounding.
        pm2Num.text = data.particulateMatter2_5.toString()
        pm10Num.text = data.particulateMatter10.toString()
        o3Num.text = data.ozone.toString()
        coNum.text = data.carbonMonoxide.toString()
        noNum.text = data.NitrogenMonoxide.toString()
        no2Num.text = data.nitrogenDioxide.toString()
        dialogClose.setOnClickListener {
            dialogDismiss()
        }
        mDialog = builder.setView(inflate).create()
        initDialog()
        // The animation starts only after initDialog has shown the dialog, so it runs on a view
        // that is already on screen.
        circleProgress.startAnimation()
    }

    /**
     * Sets WRAP_CONTENT width and height, centre gravity and the DialogAnimStyle animation on the
     * window, then shows the dialog. Callers must have assigned mDialog first.
     */
    private fun initDialog() {
        val attributes: WindowManager.LayoutParams? = mDialog!!.window?.attributes
        if (attributes != null) {
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            attributes.windowAnimations = R.style.DialogAnimStyle
        }
        mDialog!!.window?.attributes = attributes
        mDialog!!.show()
    }

    fun dialogDismiss() {
        // The reference is cleared only for a dialog that is still showing. A dialog closed by
        // back or an outside tap stays in mDialog until the next show call replaces it.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
            mDialog = null
        }
    }

    interface VideoBtnClickListener {
        fun onOkClick()
        fun onNoClick()
    }

    interface LocationBtnClickListener {
        fun onAddClick()
        fun onOpenClick()
    }
}
