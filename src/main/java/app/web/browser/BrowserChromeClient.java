/*
 * Handles browser-chrome events for a DhirView: permission prompts are answered by checking the
 * page origin against the view's trusted hosts, progress drives the progress bar and the bottom
 * tabs, titles trigger a title refresh, file inputs open an image picker or a system chooser, and
 * full-screen video is laid over the window's decor view. The file callback is parked on the view
 * for completion after the picker returns, and the custom-view fields hold the state that must be
 * restored when full screen ends.
 */
package app.web.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.SavePath;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity;

import java.util.ArrayList;

import uonbi.ac.ke.DhirView;
import uonbi.ac.ke.MainActivity;
import uonbi.ac.ke.R;

public class BrowserChromeClient extends WebChromeClient {
    /**
     * Full-screen view currently shown, or null when none; onShowCustomView uses this to choose
     * between showing and hiding.
     */
    public View customView;
    /**
     * Set in onShowCustomView, told the view is hidden and cleared in onHideCustomView.
     */
    public CustomViewCallback customViewCallback;
    public final DhirView view;
    /**
     * Requested orientation saved before full screen and restored on hide.
     */
    public int originalOrientation;
    /**
     * Decor view UI visibility flags saved before full screen and restored on hide.
     */
    public int originalSystemUiVisibility;

    public BrowserChromeClient(DhirView view) {
        this.view = view;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With location off on the view, the superclass handles the prompt and nothing is granted
        // here.
        if (!this.view.locationEnabled) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            return;
        }
        String[] perms = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        // Asks for the Android location permissions if either is missing; the request is
        // asynchronous, so the answer below does not wait for the user.
        if (ContextCompat.checkSelfPermission(this.view.getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.view.getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) this.view.getContext(), perms, 2);
        }
        // The page is allowed only when its origin host is trusted, and the false argument means
        // the decision is not retained.
        callback.invoke(origin, trusted(origin), false);
    }

    /**
     * Returns true when the origin's host matches any entry of view.trustedHosts under
     * hostMatches; an origin with no host is never trusted. Example: an https origin with host
     * portal.campus.example ends with .campus.example, so it matches.
     */
    private boolean trusted(String origin) {
        String host = Uri.parse(origin).getHost();
        for (String name : this.view.trustedHosts) {
            if (host != null && BrowserWebViewClient.hostMatches(host, name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @TargetApi(21)
    public void onPermissionRequest(PermissionRequest request) {
        // Grants every requested resource, but only when location is on and the origin is trusted;
        // otherwise nothing is called on the request.
        if (view.locationEnabled && trusted(request.getOrigin().toString())) {
            String[] perms = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
            if (ContextCompat.checkSelfPermission(view.getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(view.getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) this.view.getContext(), perms, 2);
            }
            request.grant(request.getResources());
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The bar is visible while progress is below 100 and hidden at 100; a view without a
        // progress bar skips this.
        int visibility = View.GONE;
        if (this.view.progressBar != null) {
            if (progress < 100) {
                visibility = View.VISIBLE;
            }
            this.view.progressBar.setVisibility(visibility);
            this.view.progressBar.setProgress(progress);
        }
        if (this.view.listener != null) {
            MainActivity.PageListener listener = this.view.listener;
            // Each bottom tab is active only when the current URL is its page: home, portal and
            // staff need an exact case-insensitive match, while account matches any URL containing
            // the account path. A null URL throws at the first check and leaves all tabs
            // unchanged.
            try {
                if (view.getUrl().equalsIgnoreCase("https://www.campus.example/")) {
                    listener.mainActivity.homeTab.setActive(true);
                } else {
                    listener.mainActivity.homeTab.setActive(false);
                }
                if (view.getUrl().equalsIgnoreCase("https://portal.campus.example/")) {
                    listener.mainActivity.portalTab.setActive(true);
                } else {
                    listener.mainActivity.portalTab.setActive(false);
                }
                if (view.getUrl().equalsIgnoreCase("https://portal.campus.example/staff/")) {
                    listener.mainActivity.staffTab.setActive(true);
                } else {
                    listener.mainActivity.staffTab.setActive(false);
                }
                if (view.getUrl().contains("https://www.campus.example/my_account")) {
                    listener.mainActivity.accountTab.setActive(true);
                } else {
                    listener.mainActivity.accountTab.setActive(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Only a title refresh is delegated to MainActivity; the title argument itself is not
        // passed on.
        if (this.view.listener != null) {
            Log.d("logevent", view.getUrl());
            this.view.listener.mainActivity.refreshTitle();
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
        // WebView's callback is kept on the view and not invoked here, so the chosen files have to
        // be delivered to it after the picker or chooser returns.
        this.view.filePathCallback = filePath;
        String[] types = fileChooserParams.getAcceptTypes();
        // Any image/ accept type selects the image picker; otherwise the last non-empty type
        // becomes the MIME filter, defaulting to any type. Example: accept types application/pdf
        // and image/png give fileType 1, so the picker is used even though pdf was allowed.
        int fileType = 0;
        String mime = "*/*";
        for (String t : types) {
            Log.d("logevent", "all:" + t);
            if (t.startsWith("image/")) {
                fileType = 1;
            } else if (t.length() > 0) {
                mime = t;
            }
        }
        if (fileType != 0) {
            try {
                Activity activity = (Activity) this.view.getContext();
                // The second block of assignments overrides the first for the same fields, so the
                // effective settings are multiple selection without folder mode, at most 10
                // images, and saving under ImagePicker.
                Config config = new Config();
                Resources resources = activity.getResources();
                config.isCameraOnly = false;
                config.isMultipleMode = true;
                config.isFolderMode = true;
                config.isShowCamera = true;
                config.maxSize = Integer.MAX_VALUE;
                config.doneTitle = resources.getString(R.string.imagepicker_action_done);
                config.folderTitle = resources.getString(R.string.imagepicker_title_folder);
                config.imageTitle = resources.getString(R.string.imagepicker_title_image);
                config.limitMessage = resources.getString(R.string.imagepicker_msg_limit_images);
                config.savePath = SavePath.DEFAULT;
                config.isAlwaysShowDoneButton = false;
                config.isKeepScreenOn = false;
                config.selectedImages = new ArrayList<>();
                config.toolbarColor = "#212121";
                config.statusBarColor = "#000000";
                config.toolbarTextColor = "#FFFFFF";
                config.toolbarIconColor = "#FFFFFF";
                config.progressBarColor = "#4CAF50";
                config.backgroundColor = "#212121";
                config.isCameraOnly = false;
                config.isMultipleMode = true;
                config.isFolderMode = false;
                config.isShowCamera = true;
                config.folderTitle = "Select photos";
                config.imageTitle = "Galleries";
                config.doneTitle = "Done";
                config.limitMessage = "You have reached selection limit";
                config.maxSize = 10;
                config.savePath = new SavePath("ImagePicker", false);
                config.isAlwaysShowDoneButton = true;
                int requestCode = 100;
                // requestCode is 100, so the check below always keeps 100, and isCameraOnly is
                // false, so no transition override happens.
                config.requestCode = 100;
                config.isKeepScreenOn = true;
                Intent pickerIntent = new Intent(activity, ImagePickerActivity.class);
                pickerIntent.putExtra("ImagePickerConfig", config);
                if (config.requestCode != 0) {
                    requestCode = config.requestCode;
                }
                if (config.isCameraOnly) {
                    activity.overridePendingTransition(0, 0);
                }
                activity.startActivityForResult(pickerIntent, requestCode);
            } catch (Exception e) {
                Log.d("logevent", e.toString());
            }
            // True tells WebView the request was taken over here, even when the catch above ran.
            return true;
        }
        // Non-image requests go to a system chooser over GET_CONTENT, limited to openable files,
        // with multiple selection allowed.
        Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
        getContentIntent.addCategory("android.intent.category.OPENABLE");
        getContentIntent.setType(mime);
        getContentIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", getContentIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "File Chooser");
        // The empty initial-intents array adds no extra choices; the result comes back under
        // request code 624, not the picker's 100.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[0]);
        ((Activity) this.view.getContext()).startActivityForResult(chooserIntent, 624);
        return true;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A poster bitmap is returned only while a full-screen view is active; otherwise null.
        if (this.customView == null) {
            return null;
        }
        return BitmapFactory.decodeResource(this.view.getContext().getResources(), R.drawable.video_poster);
    }

    @Override
    public void onHideCustomView() {
        // The decor view is cast to FrameLayout because onShowCustomView added the full-screen
        // view to it.
        FrameLayout decor = (FrameLayout) ((Activity) this.view.getContext()).getWindow().getDecorView();
        decor.removeView(this.customView);
        this.customView = null;
        ((Activity) this.view.getContext()).getWindow().getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
        ((Activity) this.view.getContext()).setRequestedOrientation(this.originalOrientation);
        // Tells WebView the full-screen view is gone, then clears the callback so a later show
        // starts fresh.
        this.customViewCallback.onCustomViewHidden();
        this.customViewCallback = null;
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while one is displayed hides the current view and ignores the new
        // one instead of replacing it.
        if (this.customView != null) {
            onHideCustomView();
            return;
        }
        this.customView = view;
        // UI flags and orientation are saved before anything changes, so onHideCustomView can
        // restore them.
        this.originalSystemUiVisibility = ((Activity) this.view.getContext()).getWindow().getDecorView().getSystemUiVisibility();
        this.originalOrientation = ((Activity) this.view.getContext()).getRequestedOrientation();
        ((Activity) this.view.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        this.customViewCallback = callback;
        // Black background behind the video; the view is then added at full size over the whole
        // window and the UI flags are set.
        this.customView.setBackgroundColor(Color.parseColor("#000000"));
        ((FrameLayout) ((Activity) this.view.getContext()).getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ((Activity) this.view.getContext()).getWindow().getDecorView().setSystemUiVisibility(3846);
    }
}
