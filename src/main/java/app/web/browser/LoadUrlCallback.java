/*
 * Retry callback that sets the activity's bottom sheet to state 4 and then loads the stored URL in
 * the activity's web view.
 */
package app.web.browser;

import app.web.browser.util.PermissionUtil;
import uonbi.ac.ke.MainActivity;

public class LoadUrlCallback implements PermissionUtil.RetryCallback {
    public final String url;
    public final MainActivity activity;

    public LoadUrlCallback(MainActivity mainActivity, String url) {
        this.activity=mainActivity;
        this.url=url;
    }

    @Override
    public void onRetry() {
        activity.bottomSheet.setSheetState(4);
        activity.webView.loadUrl(this.url);
    }
}
