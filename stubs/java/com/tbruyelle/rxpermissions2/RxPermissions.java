// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2; not served by any registry): answers from
// the host's permission state (ContextCompat.checkSelfPermission) and, when a permission is not granted
// yet, asks the system through a headless RxPermissionsFragment added to the host.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.context = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.context = fragment.requireContext();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * One Permission for all: granted only when every one is granted; otherwise
     * shouldShowRequestPermissionRationale when some denied one can still be asked.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // Every permission not yet granted is asked for, whereas RxPermissions answers a
                // permission revoked by device policy as denied without asking.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            String name = TextUtils.join(", ", permissions);
            // With no permissions at all, this stub emits one granted Permission, unlike
            // RxPermissions, which throws IllegalArgumentException.
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(name, true, false));
                emitter.onComplete();
                return;
            }
            getFragment().request(missing.toArray(new String[0]), (fragment, asked, grantResults) -> {
                boolean granted = true;
                boolean rationale = false;
                for (int i = 0; i < asked.length; i++) {
                    boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (!ok) {
                        granted = false;
                        if (fragment.shouldShowRequestPermissionRationale(asked[i])) {
                            rationale = true;
                        }
                    }
                }
                if (asked.length == 0) {
                    // The request was cancelled (e.g. the system dialog was interrupted): nothing granted.
                    granted = false;
                }
                emitter.onNext(new Permission(name, granted, !granted && rationale));
                emitter.onComplete();
            });
        });
    }

    private RxPermissionsFragment getFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
