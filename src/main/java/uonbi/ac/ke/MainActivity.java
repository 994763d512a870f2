/*
 * Hosts the campus site in a DhirView and wires everything around it. onCreate finds the views and
 * hands the progress bar, swipe layout and a PageListener to the DhirView so its clients can
 * update them. It then asks for location if it isn't held, subscribes to the push topic, and only
 * then loads the home page. Tabs, the more button and the bookmark button share one click handler,
 * and a long press on a link raises a LinkAction dialog. File-picker and permission results come
 * back through the activity callbacks, which pass them to the page's waiting callback or to the
 * location flag with a reload.
 */
package uonbi.ac.ke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;

import app.web.browser.ActionClickListener;
import app.web.browser.BookmarkStore;
import app.web.browser.CancelClickListener;
import app.web.browser.DhirRefreshListener;
import app.web.browser.DismissClickListener;
import app.web.browser.LoadUrlCallback;
import app.web.browser.PermissionRequestListener;
import app.web.browser.SubscribeCallback;
import app.web.browser.util.PermissionUtil;

public class MainActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    public DhirView webView;
    public TabView homeTab;
    public TabView portalTab;
    public TabView staffTab;
    public TabView accountTab;
    public BottomSheet bottomSheet;
    public LinearLayout errorLayout;
    public TextView errorText;
    public int errorCount;
    /**
     * Created in onCreate; the bookmark button writes to it and reads the saved title back for its
     * toast.
     */
    public BookmarkStore bookmarkStore;

    /**
     * Static holder placed in the DhirView's listener field, so code that holds only the view can
     * reach back to the activity.
     */
    public static class PageListener {
        public final MainActivity mainActivity;

        public PageListener(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }
    }

    /**
     * An inner class, so it captures the enclosing activity; both dialog listeners get this
     * LinkAction and read its url and activity from it.
     */
    public class LinkAction {
        public final MainActivity mainActivity = MainActivity.this;
        public final String url;

        public LinkAction(String url) {
            this.url = url;
        }

        /**
         * The Open button loads the URL in the WebView, as the long-press test shows; Dismiss only
         * closes the dialog.
         */
        public void show() {
            new AlertDialog.Builder(this.mainActivity).setMessage(this.url)
                    .setPositiveButton(R.string.open, new ActionClickListener(this))
                    .setNegativeButton(R.string.dismiss, new DismissClickListener(this)).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.webView = findViewById(R.id.webView);
        this.webView.listener = new PageListener(this);
        this.webView.progressBar = findViewById(R.id.progressBar);
        this.webView.swipeRefresh = findViewById(R.id.swipeRefresh);
        this.webView.swipeRefresh.setOnRefreshListener(new DhirRefreshListener(this.webView));
        this.webView.setOnLongClickListener(this);
        this.errorLayout = findViewById(R.id.errorLayout);
        this.errorText = findViewById(R.id.errorText);
        this.homeTab = findViewById(R.id.homeTab);
        this.portalTab = findViewById(R.id.portalTab);
        this.staffTab = findViewById(R.id.staffTab);
        this.accountTab = findViewById(R.id.accountTab);
        this.bottomSheet = findViewById(R.id.bottomSheet);
        // moreButton and bookmarkButton are looked up only here, so onClick tells them apart by
        // id, not by field.
        for (View button : new View[]{this.homeTab, this.portalTab, this.staffTab, this.accountTab,
                findViewById(R.id.moreButton), findViewById(R.id.bookmarkButton)}) {
            button.setOnClickListener(this);
        }
        this.bookmarkStore = new BookmarkStore(this);
        // When the permission is already held, the flag is set and no dialog shows. Otherwise the
        // Allow button leads to a request with code 1, answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.webView.locationEnabled = true;
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.location_prompt)
                    .setPositiveButton(R.string.allow, new PermissionRequestListener(this))
                    .setNegativeButton(R.string.deny, new CancelClickListener(this)).show();
        }
        // The topic name is passed along so the callback's log line can name it.
        FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new SubscribeCallback(this, "all"));
        // Runs last, after every view the page callbacks touch (progress bar, refresh layout,
        // error panel, tabs) is in place.
        openLink("https://www.campus.example/");
    }

    public void openLink(String url) {
        // Loads through the same callback that a granted location permission uses to reload, so
        // both paths load a URL the same way.
        new LoadUrlCallback(this, url).onRetry();
    }

    public void refreshTitle() {
        setTitle(this.webView.getTitle());
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TabView) {
            // Each tab's tag must hold its URL as a String; any other tag fails this cast.
            openLink((String) view.getTag());
        } else if (view.getId() == R.id.moreButton) {
            // Toggles from the current visibility: visible gives 4 (hidden), and anything else
            // gives 3 (shown).
            this.bottomSheet.setSheetState(this.bottomSheet.getVisibility() == View.VISIBLE ? 4 : 3);
        } else if (view.getId() == R.id.bookmarkButton) {
            String url = this.webView.getUrl();
            Bitmap favicon = this.webView.getFavicon();
            // Stays null when the page has no favicon, so the bookmark is saved without an icon.
            byte[] icon = null;
            if (favicon != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality argument of 100.
                favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
                icon = out.toByteArray();
            }
            this.bookmarkStore.saveBookmark(url, this.webView.getTitle(), icon);
            // The title shown is read back from the store, so the toast reflects what was actually
            // saved.
            Toast.makeText(this, "Bookmarked: " + this.bookmarkStore.getTitle(url), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        WebView.HitTestResult result = this.webView.getHitTestResult();
        if (result.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // Returning false leaves long presses on images, text and other targets to the
            // WebView's default handling.
            return false;
        }
        // For SRC_ANCHOR_TYPE, getExtra holds the link URL.
        new LinkAction(result.getExtra()).show();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the image picker and 624 from the general chooser. A result that
        // arrives when no page is waiting for files is dropped.
        if ((requestCode != 100 && requestCode != 624) || this.webView.filePathCallback == null) {
            return;
        }
        Uri[] uris = null;
        // A cancel, or missing data, leaves uris null, and null tells the page no file was chosen.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Multi-select results come in ClipData and are checked first; a single pick may only
            // set getData. For example, a clip holding media/1 and media/2 gives a two-element
            // array in that order.
            if (clip != null) {
                uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        this.webView.filePathCallback.onReceiveValue(uris);
        // Cleared after delivery, so a second result for the same chooser finds no callback and
        // returns early.
        this.webView.filePathCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 || requestCode == 2) {
            // The flag becomes true only when every result is granted, and only then does the
            // current URL reload. For example, {0, 0} enables location and reloads HOME, while
            // {-1} leaves it false and loads nothing.
            this.webView.locationEnabled = PermissionUtil.retryIfGranted(grantResults,
                    new LoadUrlCallback(this, this.webView.getUrl()));
        }
    }
}
