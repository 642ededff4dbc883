package com.veldeno.compass;

import android.app.Activity;

/**
 * Common base of the SL screens (splash, compass, more, about, share location). They set up their
 * own content, analytics and permissions, so it adds nothing to Activity.
 */
public class SLBasActivity extends Activity {
}
