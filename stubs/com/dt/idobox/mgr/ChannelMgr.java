// Stand-in for the channel helper of the maker's older "idobox" library, which no registry serves.
// Both channel helpers must name the same channel, so this one hands on to the dtcommon stand-in.
package com.dt.idobox.mgr;

import android.content.Context;

public class ChannelMgr {
    public static String getUmengChannel(Context context) {
        return com.zenvivel.dtcommon.utils.ChannelMgr.getUmengChannel(context);
    }
}
