// Part of the RxPermissions stand-in (com.tbruyelle.rxpermissions2; not served by any registry): a
// headless Fragment that asks the system for permissions and hands onRequestPermissionsResult back.
package com.tbruyelle.rxpermissions2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * RxPermissions' fragment uses one fixed request code and matches answers by name; here each
 * request gets its own code.
 */
public class RxPermissionsFragment extends Fragment {

    interface ResultListener {
        void onResult(RxPermissionsFragment fragment, String[] permissions, int[] grantResults);
    }

    private static final int FIRST_REQUEST_CODE = 42;

    private final Map<Integer, ResultListener> pending = new HashMap<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    void request(String[] permissions, ResultListener listener) {
        int requestCode = nextRequestCode++;
        pending.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultListener listener = pending.remove(requestCode);
        if (listener != null) {
            listener.onResult(this, permissions, grantResults);
        }
    }
}
