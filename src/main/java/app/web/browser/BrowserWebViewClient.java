/*
 * Decides whether a URL loads inside a DhirView or goes to an external app, and reports page state
 * to MainActivity: page start resets the error count, each error shows the error layout and counts
 * up, and page finish hides that layout only if no error was counted since the start, then stops
 * the swipe refresh and clears the view's pending URL.
 */
package app.web.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Pattern;

import uonbi.ac.ke.DhirView;
import uonbi.ac.ke.MainActivity;

public class BrowserWebViewClient extends WebViewClient {

    public final DhirView view;

    public BrowserWebViewClient(DhirView view) {
        super();
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MainActivity activity = this.view.listener.mainActivity;
        if (activity.errorCount == 0) {
            activity.errorLayout.setVisibility(View.GONE);
        }
        if (this.view.swipeRefresh != null) {
            this.view.swipeRefresh.setRefreshing(false);
        }
        this.view.pendingUrl = null;
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.view.listener.mainActivity.errorCount = 0;
            super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MainActivity.PageListener listener = this.view.listener;
        listener.mainActivity.errorLayout.setVisibility(View.VISIBLE);
            listener.mainActivity.errorText.setText("error " + errorCode + ". " + description);
            listener.mainActivity.errorCount++;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A URL without a colon is treated as a bare host and given an https scheme before
        // parsing.
        if (!url.contains(":")) {
            url = "https://" + url;
        }
        Uri parsed = Uri.parse(url);
        String scheme = parsed.getScheme();
        String host = parsed.getHost();
        host = host == null ? "" : host.toLowerCase(Locale.ROOT);
        boolean isData = scheme != null && scheme.equalsIgnoreCase("data");
        boolean allowed = false;

        // Only http, https and data URLs can stay in the view; any other scheme, or none, goes to
        // an external app.
        if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") || isData)) {
            for (String trustedHost : this.view.trustedHosts) {
                String name = trustedHost.toLowerCase(Locale.ROOT);
                // Data URLs and the sign-in hosts are checked inside the loop, so they pass only
                // when trustedHosts has at least one entry.
                if (hostMatches(host, name) ||
                        isData ||
                        url.contains("auth") && hostMatches(host, "facebook.com") ||
                        host.equals("accounts.google.com")
                        ) {
                    allowed = true;
                    break;
                }
            }
        }
        if (allowed) {
            // False lets the WebView load the URL itself; true below means it was handed to an
            // external VIEW intent.
            return false;
        }
        Toast.makeText(this.view.getContext(), "opening external link", Toast.LENGTH_LONG).show();
        Log.d("logevent", "ext:" + url);
        try {
            this.view.getContext().startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d("logevent", e.toString());
        }
        return true;
    }

    static boolean hostMatches(String host, String name) {
        if (name.isEmpty() || host.isEmpty()) {
            return false;
        }
        return host.equals(name) || host.endsWith("." + name)
                || !name.contains(".") && host.matches("(www\\.)?" + Pattern.quote(name) + "\\.[^.]+");
    }
}
