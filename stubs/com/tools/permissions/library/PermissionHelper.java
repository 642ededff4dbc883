// Stand-in for the maker's permission library, which no registry serves. It works over Android's
// runtime permissions: it asks for what is not yet held, and reports the outcome to the activity
// when it implements PermissionCallbacks.
package com.tools.permissions.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** When everything is held already the activity hears so at once; otherwise Android asks. */
    public void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        if (hasPermissions(activity, perms)) {
            if (activity instanceof PermissionCallbacks) {
                ((PermissionCallbacks) activity).onPermissionsGranted(requestCode, Arrays.asList(perms));
            }
            return;
        }
        activity.requestPermissions(perms, requestCode);
    }

    public void onRequestPermissionsResult(Object receiver, int requestCode, String[] permissions,
                                           int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        split(permissions, grantResults, granted, denied);
        if (!(receiver instanceof PermissionCallbacks)) {
            return;
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /** Sorts the answered permissions into those granted and those denied. */
    static void split(String[] permissions, int[] grantResults, List<String> granted, List<String> denied) {
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
    }
}
