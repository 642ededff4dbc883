// Stand-in for the maker's older feature-switch client, which no registry serves. The real one asks
// the maker's server; this one reads the switches that the SMHolder stand-in keeps on the device
// and answers on the main thread, as the real callback does.
package com.dtbus.ggs

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zenvivel.switchmodel.SMHolder

class KGSManager(context: Context, packageName: String, channel: String, appVersion: String) {
    interface Listener {
        fun onFailure()
        fun onResult()
        fun onSucess()
    }

    fun initSwitchState(listener: Listener) {
        Handler(Looper.getMainLooper()).post {
            listener.onResult()
            listener.onSucess()
        }
    }

    companion object {
        val GDT: String = "gdt"

        fun getKGStatus(key: String, context: Context): Boolean {
            return SMHolder.getInstance().isOpen(context, key)
        }
    }
}
