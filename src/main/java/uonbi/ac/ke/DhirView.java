/*
 * A WebView that turns on JavaScript and installs the app's page and chrome clients, handing each
 * this view. They read and update its public fields, which the activity fills in: progress bar,
 * refresh layout, listener, location flag and the pending file callback.
 */
package uonbi.ac.ke;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.TrustedHosts;
import app.web.browser.BrowserChromeClient;
import app.web.browser.BrowserWebViewClient;

public class DhirView extends WebView {
    public boolean locationEnabled;
    public ProgressBar progressBar;
    public MainActivity.PageListener listener;
    public ValueCallback<Uri[]> filePathCallback;
    public SwipeRefreshLayout swipeRefresh;
    public String pendingUrl;
    public String[] trustedHosts = TrustedHosts.hosts;

    public DhirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BrowserWebViewClient(this));
        setWebChromeClient(new BrowserChromeClient(this));
    }

    @Override
    public void loadUrl(String url) {
        // Every requested URL is recorded first; the tests show a finished page clears it and a
        // granted location permission sets it again.
        this.pendingUrl = url;
        super.loadUrl(url);
    }
}
