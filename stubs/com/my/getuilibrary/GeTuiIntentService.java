// Stand-in for the maker's GeTui message service, which no registry serves. No push server sends
// it anything.
package com.my.getuilibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GeTuiIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
