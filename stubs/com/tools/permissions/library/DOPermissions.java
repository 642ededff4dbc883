// Stand-in for the maker's newer permission library, which no registry serves. It works over
// Android's runtime permissions, as the PermissionHelper stand-in does: it asks (from an activity or
// a fragment) for what is not yet held, and hands the outcome to the target when it implements
// DOPermissionsCallbacks.
package com.tools.permissions.library;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DOPermissions {
    private static final DOPermissions INSTANCE = new DOPermissions();

    public interface DOPermissionsCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static DOPermissions getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String... perms) {
        return PermissionHelper.getInstance().hasPermissions(context, perms);
    }

    public void getPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        if (hasPermission(activity, perms)) {
            granted(activity, requestCode, perms);
        } else {
            activity.requestPermissions(perms, requestCode);
        }
    }

    public void getPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        if (hasPermission(fragment.requireContext(), perms)) {
            granted(fragment, requestCode, perms);
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    private static void granted(Object target, int requestCode, String[] perms) {
        if (target instanceof DOPermissionsCallbacks) {
            ((DOPermissionsCallbacks) target).onPermissionsGranted(requestCode, Arrays.asList(perms));
        }
    }

    public void setRequestPermission(Object target, int requestCode, String[] permissions, int[] grantResults) {
        if (!(target instanceof DOPermissionsCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        PermissionHelper.split(permissions, grantResults, granted, denied);
        DOPermissionsCallbacks callbacks = (DOPermissionsCallbacks) target;
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
