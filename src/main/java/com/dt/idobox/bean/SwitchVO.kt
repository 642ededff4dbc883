/*
 * Serializable holder for a notification switch that defaults to on.
 */
package com.dt.idobox.bean

import java.io.Serializable

class SwitchVO : Serializable {

    var isHaveNotifcation: Boolean = true
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
