// Stand-in for the maker's general helper (dtcommon), which no registry serves: only the mail
// composer the app calls.
package com.zenvivel.dtcommon.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object Utils {
    fun sendEmail(context: Context, address: String, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No mail app is installed", Toast.LENGTH_SHORT).show()
        }
    }
}
