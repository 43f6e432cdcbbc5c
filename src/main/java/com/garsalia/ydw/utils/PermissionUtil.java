/*
 * Checks runtime permissions and, when any is missing, adds a headless RequestFragment to the
 * activity, which asks the system for all of them and passes one combined result to the listener.
 * The three listener sub-interfaces only rename the callback: each default onPermissionGranted
 * forwards to its own method. The fragment gets its permissions, message and listener through
 * plain fields set before it is added, so only an instance built by requestPermissions makes a
 * request.
 */
package com.garsalia.ydw.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garsalia.frame.common.JYTools;

/**
 * Asks for runtime permissions and reports whether all were granted. On a refusal the given
 * message is shown.
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    /**
     * Request code the fragment passes to requestPermissions; results that carry any other code
     * are ignored.
     */
    private static final int REQUEST_CODE = 0x5E;

    public interface OnPermissionListener {
        void onPermissionGranted(boolean allGranted);
    }

    public interface PermissionListener extends OnPermissionListener {
        void permit(boolean isGranted);

        @Override
        default void onPermissionGranted(boolean allGranted) {
            permit(allGranted);
        }
    }

    public interface RequestPermissionListener extends OnPermissionListener {
        void result(boolean isSucceed);

        @Override
        default void onPermissionGranted(boolean allGranted) {
            result(allGranted);
        }
    }

    public interface RequestPermissionResultListener extends OnPermissionListener {
        void onResult(boolean isSuccess);

        @Override
        default void onPermissionGranted(boolean allGranted) {
            onResult(allGranted);
        }
    }

    public static void requestPermissions(Activity activity, String failMsg, OnPermissionListener listener,
                                          String... permissions) {
        // When every permission is already granted, or the array is empty, the listener gets true
        // at once and no fragment is added.
        if (hasPermissions(activity, permissions)) {
            listener.onPermissionGranted(true);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.failMsg = failMsg;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the request itself is made in the fragment's onCreate.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static boolean hasPermissions(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Headless fragment that makes the request and receives its result.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Plain fields rather than fragment arguments, so they are set only on the instance
         * created in requestPermissions.
         */
        String[] permissions;
        String failMsg;
        OnPermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Re-created by the system without its request: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result array counts as refused, because the flag starts false for it.
            boolean granted = grantResults.length > 0;
            // Every requested permission must be granted for the result to be true.
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Activity activity = getActivity();
            // The toast needs the activity still attached and a non-empty failMsg.
            if (!granted && activity != null && !TextUtils.isEmpty(failMsg)) {
                JYTools.showToast(activity, failMsg);
            }
            // The fragment removes itself first, then reports the combined result.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            listener.onPermissionGranted(granted);
        }
    }
}
