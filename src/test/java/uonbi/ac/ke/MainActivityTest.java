/*
 * Robolectric tests drive MainActivity through the clients its DhirView installed. start() builds
 * a fresh activity for each test and grabs its WebViewClient and WebChromeClient; tests then call
 * their callbacks by hand in place of real page events. Assertions read the activity's views,
 * Robolectric shadows (loaded URLs, started intents, toasts, dialogs, logs) and the bookmark
 * database. No real load ever finishes, so tests that need a settled page call onPageFinished
 * themselves. Dialog clicks are followed by idling the main looper so that work they posted runs.
 */
package uonbi.ac.ke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.Tasks;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.web.browser.BookmarkStore;
import app.web.browser.SubscribeCallback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page onCreate opens.
     */
    static final String HOME = "https://www.campus.example/";
    /**
     * The URL loaded by the portal tab.
     */
    static final String PORTAL = "https://portal.campus.example/";
    /**
     * A host outside the trusted list, used wherever a page must be refused or sent out of the
     * app.
     */
    static final String OTHER = "https://paypal.evil.example/";

    MainActivity activity;
    DhirView webView;
    WebViewClient client;
    WebChromeClient chrome;
    /**
     * Wrapped in an array so a test can tell "never called" (picked null) from "called with null"
     * (picked[0] null).
     */
    Uri[][] picked;

    @Before
    public void start() {
        // setup() runs the full start-up, so onCreate's home load, location dialog and topic
        // subscription have already happened.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.webView;
        // These are the clients the DhirView constructor installed, taken from the shadow.
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
    }

    // start and page jobs

    @Test
    public void startLoadsHome() {
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void navigationKeepsTrustedLinksInTheApp() {
        // False means the WebView keeps the load itself. The bare domain, subdomains, data: URLs
        // and the listed sign-in pages all stay in the app.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://campus.example/news"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://library.campus.example/"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "data:text/html,hello"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.facebook.com/auth/login"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://accounts.google.com/signin"));
        // Nothing was launched outside.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void navigationOpensOtherLinksOutside() {
        // True means the client handled the link itself by starting a view intent and showing a
        // toast.
        assertTrue(client.shouldOverrideUrlLoading(webView, OTHER));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.facebook.com/campus"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "news.example.org/today"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example.org/today", opened.getDataString());
        assertEquals("opening external link", ShadowToast.getTextOfLatestToast());
        // From here startActivity throws when no activity resolves the intent, so the campus: link
        // must still return true without throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "campus:app"));
    }

    @Test
    public void progressShowsTheBarUntilDone() {
        // Mid-load, the bar is shown with the reported value.
        chrome.onProgressChanged(webView, 50);
        assertEquals(View.VISIBLE, webView.progressBar.getVisibility());
        assertEquals(50, webView.progressBar.getProgress());
        chrome.onProgressChanged(webView, 100);
        // At 100 the bar is hidden.
        assertEquals(View.GONE, webView.progressBar.getVisibility());
    }

    @Test
    public void tabsOpenTheirPagesAndShowWhichIsActive() {
        activity.portalTab.performClick();
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        // The active tab is only updated when a load reports 100, so the test reports it.
        chrome.onProgressChanged(webView, 100);
        assertArrayEquals(new boolean[]{false, true, false, false}, activeTabs());
        // A path under my_account on the home host marks the account tab, though no tab was
        // clicked.
        activity.openLink("https://www.campus.example/my_account/fees");
        chrome.onProgressChanged(webView, 100);
        assertArrayEquals(new boolean[]{false, false, false, true}, activeTabs());
    }

    private boolean[] activeTabs() {
        TabView[] tabs = {activity.homeTab, activity.portalTab, activity.staffTab, activity.accountTab};
        boolean[] active = new boolean[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            // setActive(true) is the only place that uses white text.
            active[i] = tabs[i].getCurrentTextColor() == Color.WHITE;
        }
        return active;
    }

    @Test
    public void titleFollowsThePage() {
        chrome.onReceivedTitle(webView, "Campus home");
        // The activity title is compared with the WebView's own title.
        assertEquals(webView.getTitle(), activity.getTitle().toString());
    }

    @Test
    public void errorPanelShowsUntilACleanLoad() {
        client.onPageStarted(webView, HOME, null);
        // An error reported between start and finish keeps the panel up after the finish, with its
        // text built as "error <code>. <description>".
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", HOME);
        client.onPageFinished(webView, HOME);
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals("error -2. net::ERR_NAME_NOT_RESOLVED", activity.errorText.getText().toString());
        // A later load with no error hides the panel again.
        client.onPageStarted(webView, HOME, null);
        client.onPageFinished(webView, HOME);
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsUntilThePageFinishes() {
        // SwipeRefreshLayout has no getter for its listener, so the private field is read by
        // reflection; renaming that field in the library breaks this test.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(webView.swipeRefresh, "mListener");
        // Setting the spinner first lets the test see the page finish turn it off.
        webView.swipeRefresh.setRefreshing(true);
        listener.onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageFinished(webView, HOME);
        assertFalse(webView.swipeRefresh.isRefreshing());
    }

    // upload

    private void choose(String type) {
        // Asks the chrome client for files in multi-select mode with one accept type. createIntent
        // returns null, so the client must build its own intent.
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked = new Uri[][]{value};
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    @Test
    public void imageUploadGoesThroughThePickerToThePage() {
        choose("image/*");
        // Image types must start ImagePickerActivity for result with code 100 and a serialized
        // config under "ImagePickerConfig".
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertNotNull(started.intent.getSerializableExtra("ImagePickerConfig"));
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");
        // A two-item ClipData, as a multi-select pick returns.
        ClipData clip = ClipData.newRawUri("", first);
        clip.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers the result to onActivityResult under the request code the intent was started
        // with.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{first, second}, picked[0]);
        // The callback is cleared once it has been answered.
        assertNull(webView.filePathCallback);
    }

    @Test
    public void otherUploadsUseTheChooserAndACancelGivesNull() {
        choose("application/pdf");
        // Other types use code 624, with the GET_CONTENT intent carried under EXTRA_INTENT, as a
        // chooser intent does.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(624, started.requestCode);
        Intent content = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("application/pdf", content.getType());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A cancel with no data hands the page null.
        assertNull(picked[0]);
    }

    // location

    @Test
    public void locationIsAskedForAndAGrantReloadsThePage() {
        // The dialog from onCreate; Robolectric grants no permissions by default, so the prompt
        // always shows here.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 1 asks for fine and coarse location together.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                request.requestedPermissions);
        // A finish clears pendingUrl, so finding HOME there afterwards proves the grant reloaded
        // the page.
        client.onPageFinished(webView, HOME);
        // 0 is PackageManager.PERMISSION_GRANTED; the -1 used below is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        assertTrue(webView.locationEnabled);
        assertEquals(HOME, webView.pendingUrl);
    }

    @Test
    public void aDeniedLocationLoadsNothing() {
        client.onPageFinished(webView, HOME);
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        assertFalse(webView.locationEnabled);
        assertNull(webView.pendingUrl);
    }

    @Test
    public void locationAndMediaGoOnlyToTrustedPagesWhenEnabled() {
        // A one-element array so the lambdas can write to it.
        boolean[] allowed = {false};
        // Location starts off, because the permission was never granted, so even the home page is
        // refused.
        chrome.onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        webView.locationEnabled = true;
        // With location on, a camera or microphone request from an untrusted origin is still not
        // granted.
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(OTHER); }
            public String[] getResources() { return null; }
            public void grant(String[] resources) { allowed[0] = true; }
            public void deny() { }
        });
        assertFalse(allowed[0]);
        // Only a trusted origin gets geolocation once the flag is on.
        chrome.onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
        chrome.onGeolocationPermissionsShowPrompt(OTHER, (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }

    // link action, video, bookmarks, push topic

    @Test
    public void longPressOnALinkOffersToOpenIt() {
        String link = "https://portal.campus.example/news";
        // Makes the next hit test report a link under the press.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(link, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the load is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fullScreenVideoTakesTheWindowAndGivesItBack() {
        View video = new View(activity);
        boolean[] hidden = {false};
        int orientation = activity.getRequestedOrientation();
        // The custom view is laid over the window's decor view while it plays.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertEquals(6, activity.getRequestedOrientation());
        assertNotNull(chrome.getDefaultVideoPoster());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        // Hiding detaches the view, restores the earlier orientation and runs the page's hide
        // callback.
        assertEquals(orientation, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
    }

    @Test
    public void bookmarkButtonSavesTheCurrentPage() {
        // The more button opens the sheet that holds the bookmark button.
        activity.findViewById(R.id.moreButton).performClick();
        assertEquals(View.VISIBLE, activity.bottomSheet.getVisibility());
        // The first save is of HOME, with no favicon, so it is stored without an icon.
        activity.findViewById(R.id.bookmarkButton).performClick();
        activity.openLink(PORTAL);
        shadowOf(webView).setFavicon(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        // The second save is of PORTAL, with a 16x16 favicon compressed to PNG.
        activity.findViewById(R.id.bookmarkButton).performClick();
        assertEquals("Bookmarked: " + PORTAL, ShadowToast.getTextOfLatestToast());
        BookmarkStore store = activity.bookmarkStore;
        assertEquals(HOME, store.getTitle(HOME));
        assertEquals(PORTAL, store.getTitle(PORTAL));
        assertNull(store.getTitle("https://unknown.example/"));
        // A non-null hex value proves the PNG bytes reached the FAVICON column.
        assertNotNull(DatabaseUtils.stringForQuery(store.database, "select hex(FAVICON) from BOOKMARKS where URL=?", new String[]{PORTAL}));
    }

    @Test
    public void savingAUrlAgainKeepsOneRowWithTheNewTitle() {
        BookmarkStore store = activity.bookmarkStore;
        // Saving the same URL twice must replace the row, not add one.
        store.saveBookmark(HOME, "Old", null);
        store.saveBookmark(HOME, "New", null);
        assertEquals("New", store.getTitle(HOME));
        assertEquals(1, DatabaseUtils.queryNumEntries(store.database, "BOOKMARKS", "URL=?", new String[]{HOME}));
    }

    @Test
    public void startSubscribesToThePushTopic() {
        // The subscription task is already complete, but its listener runs on the main thread, so
        // the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        // The success message is logged under tag logevent with the topic name at its end.
        assertEquals("sunscribed successfully as:all", lastLog());
        // The failure path is driven by calling the callback directly with a failed task.
        new SubscribeCallback(activity, "all").onComplete(Tasks.forException(new Exception("offline")));
        assertEquals("failed to subscribe", lastLog());
    }

    private static String lastLog() {
        // Tests read only the last entry logged under this tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("logevent");
        return logs.get(logs.size() - 1).msg;
    }
}
