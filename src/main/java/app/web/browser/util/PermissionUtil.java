package app.web.browser.util;

public class PermissionUtil {

    public interface RetryCallback {
        void onRetry();
    }

    public static boolean retryIfGranted(int[] grantResults, RetryCallback callback) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != 0) {
                return false;
            }
        }
        callback.onRetry();
        return true;
    }
}
