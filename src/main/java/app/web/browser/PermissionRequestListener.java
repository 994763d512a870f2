/*
 * Dialog button handler that asks Android for fine and coarse location permissions with request
 * code 1, so the activity's permission result arrives under that code, distinct from the code 2
 * that BrowserChromeClient uses.
 */
package app.web.browser;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import uonbi.ac.ke.MainActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public PermissionRequestListener(MainActivity mainActivity) {
        this.activity=mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
    }
}
