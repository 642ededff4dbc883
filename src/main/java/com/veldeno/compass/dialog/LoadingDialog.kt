/*
 * Shows a dialog with a transparent window background, the dialog_loading layout and a message,
 * which touches outside the dialog do not dismiss.
 */
package com.veldeno.compass.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.veldeno.compass.R

/**
 * 描述: 加载框
 */
open class LoadingDialog(context: Context, msg: String) :
    Dialog(context) {
    var msg: String = msg
    interface DialogCallBack {
        fun onOk()
    }

    var callback: DialogCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        // msg is copied into msgText only here at creation, so later changes to msg are not shown.
        findViewById<TextView>(R.id.msgText).text = msg
    }
}
