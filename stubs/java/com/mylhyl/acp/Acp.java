/*
 * Replacement for com.mylhyl.acp's Acp (not served by any registry). request() checks the
 * permissions; when all are granted (as under Robolectric once they are granted to the
 * application) the listener hears onGranted at once. Otherwise it asks for the missing ones
 * through the Android API, from a headless fragment of the activity given, showing the rational
 * message first where the system says to; when the answer comes, the listener hears onGranted or
 * onDenied with the denied ones, and the denied message is shown. A context that is no activity
 * cannot ask, so the missing ones are denied.
 */
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Acp {
    private static final String FRAGMENT_TAG = "com.mylhyl.acp.request";
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : options.permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else if (!(context instanceof Activity)) {
            listener.onDenied(missing);
        } else {
            final Activity activity = (Activity) context;
            final RequestFragment fragment = new RequestFragment();
            fragment.options = options;
            fragment.listener = listener;
            fragment.missing = missing.toArray(new String[0]);
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            boolean explain = false;
            for (String permission : missing) {
                explain |= activity.shouldShowRequestPermissionRationale(permission);
            }
            if (explain && options.rationalMessage != null) {
                new AlertDialog.Builder(activity)
                        .setMessage(options.rationalMessage)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.ask();
                            }
                        })
                        .show();
            } else {
                fragment.ask();
            }
        }
    }

    /** Receives the answer of the system's permission request. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4163;
        AcpOptions options;
        AcpListener listener;
        String[] missing;

        void ask() {
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            // An interrupted request answers with empty arrays: what was not granted is denied.
            List<String> denied = new ArrayList<String>();
            for (String permission : missing) {
                int i = Arrays.asList(permissions).indexOf(permission);
                if (i < 0 || i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                if (options.deniedMessage != null) {
                    Toast.makeText(getActivity(), options.deniedMessage, Toast.LENGTH_LONG).show();
                }
                listener.onDenied(denied);
            }
            listener = null;
        }
    }
}
