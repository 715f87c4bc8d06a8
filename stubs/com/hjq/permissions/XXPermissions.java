// Stand-in for the XXPermissions library (com.hjq.permissions, not served), written from its callers:
// with(activity).constantRequest().permission(...).request(callback). It asks through the platform's
// runtime-permission request and answers with the granted and denied lists. The hosts do not forward
// onRequestPermissionsResult, so the request goes through a headless fragment that receives the result
// itself. With constantRequest(), permissions denied once are asked for again while the system still
// shows its dialog for them.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        String[] asked = permissions.toArray(new String[0]);
        List<String> denied = denied(activity, asked);
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            answer(activity, asked, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.asked = asked;
        fragment.constant = constant;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    static List<String> denied(Activity activity, String[] asked) {
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Tells the callback which of the asked permissions are now granted and which are not. */
    static void answer(Activity activity, String[] asked, OnPermission callback) {
        List<String> denied = denied(activity, asked);
        List<String> granted = new ArrayList<>(Arrays.asList(asked));
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            callback.noPermission(denied, never);
        }
    }

    /** Headless fragment that makes the request and receives its result. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "com.hjq.permissions.request";
        private static final int REQUEST_CODE = 0x4a51;

        String[] asked;
        boolean constant;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without a caller: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> denied = denied(getActivity(), asked);
            requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            Activity activity = getActivity();
            if (constant) {
                List<String> again = new ArrayList<>();
                for (String permission : denied(activity, asked)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        again.add(permission);
                    }
                }
                if (!again.isEmpty()) {
                    requestPermissions(again.toArray(new String[0]), REQUEST_CODE);
                    return;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer(activity, asked, callback);
        }
    }
}
