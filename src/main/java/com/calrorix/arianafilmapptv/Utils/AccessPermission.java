package com.calrorix.arianafilmapptv.Utils;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that asks for runtime permissions and reports the outcome through
 * onPermissionsGranted / onPermissionsDeny with the caller's request code.
 */
public abstract class AccessPermission extends AppCompatActivity {

    /**
     * Requests only the permissions not granted yet. When nothing is left to ask for, including an
     * empty array, onPermissionsGranted is called at once.
     */
    protected void requestAppPermissions(String[] permissions, int requestCode) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, notGranted.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Granted only when the user allowed every requested permission. An empty result (the request
     * was interrupted) counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDeny(requestCode);
        }
    }

    protected abstract void onPermissionsGranted(int requestCode);

    protected abstract void onPermissionsDeny(int requestCode);
}
