/*
 * Shows a feed screen. onCreate inflates the layout and makes the back image close the activity.
 * When InfoListAPI_TX has an instance, it asks it for a feed view and places that view in
 * findBody. Feed errors and clicks are reported to UmAnalytics, and onResume and onPause both pass
 * the lifecycle to it.
 */
package com.veldeno.compass.compass

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import api.txInfo.InfoListAPI_TX
import com.zenvivel.umlibrary.UmAnalytics
import com.veldeno.compass.R

class FindActivity : AppCompatActivity() {

    private var findBody: RelativeLayout? = null
    private var backButton: ImageView? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_find)

        findBody = findViewById<RelativeLayout>(R.id.findBody)

        backButton = findViewById<ImageView>(R.id.find_back)
        backButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        // With no API instance, no feed view is added and findBody keeps only what the layout
        // gives it.
        if (InfoListAPI_TX.getInstance() != null) {
            val view = InfoListAPI_TX.getInstance().loadInfo(applicationContext, "YOUR_TX_APP_ID", "YOUR_TX_POS_ID", object : InfoListAPI_TX.LoadInfoCallBack {
                override fun onNoContent(code: Int) {
                    UmAnalytics.instance.onEvent(applicationContext, "feed_error")
                }

                override fun onContentError(code: Int) {
                    UmAnalytics.instance.onEvent(applicationContext, "feed_error")
                }

                // A successful load records no analytics event.
                override fun onContentLoaded() {
                }

                override fun onItemClick() {
                    UmAnalytics.instance.onEvent(applicationContext, "feed_click")
                }
            })
            // getChildAt returns null when findBody has no children, so the feed view is only
            // added to an empty container and never stacked on an existing child.
            if (findBody!!.getChildAt(0) == null) {
                findBody!!.addView(view)
            }
        }
    }

    protected override fun onResume() {
        super.onResume()
        UmAnalytics.instance.onLifecycle(this)
    }

    protected override fun onPause() {
        super.onPause()
        UmAnalytics.instance.onLifecycle(this)
    }
}
