// Stand-in for the maker's GeTui push service, which no registry serves. With no push server it
// holds no connection and stops at once.
package com.my.getuilibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GeTuiService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
