// Stand-in for the GeTui push SDK, which no registry serves. There is no push server: initialize
// starts the app's push service as the SDK does; no message ever comes for the message service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<?> service) {
    }
}
