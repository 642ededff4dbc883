// Stand-in for the maker's analytics facade that the code calls by its shortened name
// (a.a.b = page resume, a.a.c = page pause or event, read from the call sites). It hands each call
// on to the UMPostUtils stand-in.
package com.zenvivel.umlibrary;

import android.app.Activity;
import android.content.Context;

public final class a {
    public static final a a = new a();

    public void b(Context context) {
        UMPostUtils.INSTANCE.onActivityResume((Activity) context);
    }

    public void c(Context context) {
        UMPostUtils.INSTANCE.onActivityPause((Activity) context);
    }

    public void c(Context context, String eventId) {
        UMPostUtils.INSTANCE.onEvent(context, eventId);
    }
}
