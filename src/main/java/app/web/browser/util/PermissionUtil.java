/*
 * Checks a permission result and runs the callback only when every entry is granted, returning
 * whether it ran.
 */
package app.web.browser.util;

import android.content.pm.PackageManager;

public class PermissionUtil {

    public interface RetryCallback {
        void onRetry();
    }

    public static boolean retryIfGranted(int[] grantResults, RetryCallback callback) {
        // An empty array, as when the request is interrupted, counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        callback.onRetry();
        return true;
    }
}
