/*
 * Connects the WebView's browser-side events to the activity. Load progress drives the progress
 * bar, alert, confirm and prompt become native dialogs, full-screen video is laid over the decor
 * view, and the page's camera requests go through a permission launcher. A file input records
 * filePathCallback and the accepted media kinds, then shows a source sheet. Every route the user
 * can take from that sheet ends in deliverFiles, which answers the page once and clears the
 * callback.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.lorvilia.app.MainActivity;

/**
 * The page's chrome: progress, JS dialogs, full-screen video, camera/microphone requests and the
 * file chooser. A file input opens the attach sheet; its rows come back through select(tag), the
 * in-app picker through onPicked, and the result reaches the page through filePathCallback.
 */
public final class MainChromeClient extends WebChromeClient implements SourceOption, PickCallback, DialogInterface.OnDismissListener {
    public final MainActivity activity;
    /**
     * Set by onShowFileChooser and read by select for the mode and the system chooser intent, so
     * select must only run after a chooser was shown.
     */
    public FileChooserParams chooserParams;
    /**
     * Replaced for each chooser and passed to the sheet builder; onDismiss answers null only while
     * it is still false.
     */
    public BooleanHolder picked;
    public boolean allowImages;
    public boolean allowVideo;

    public MainChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = this.activity.progressBar;
        if (progressBar == null) return;
        // Below 100 the bar shows the value, so 40 shows 40 percent; at 100 the bar is hidden
        // rather than shown full.
        if (newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alert and confirm share one dialog helper, told apart by the last flag.
        return this.activity.showJsDialog(message, result, false);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return this.activity.showJsDialog(message, result, true);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        MainActivity mainActivity = this.activity;
        // A finishing activity cannot show a dialog; returning false leaves the prompt to
        // WebView's default handling.
        if (mainActivity.isFinishing()) return false;
        EditText editText = new EditText(mainActivity);
        editText.setText(defaultValue);
        // The OK button, the cancel button and the cancel path each answer result, so the page's
        // prompt call always returns; OK is built with the edit field.
        new AlertDialog.Builder(mainActivity).setMessage(message).setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(result, editText, (byte) 2))
                .setNegativeButton(android.R.string.cancel, new JsResultButtonListener(result, (byte) 1))
                .setOnCancelListener(new JsResultCancelListener(result, (byte) 0))
                .create().show();
        // Returning true tells WebView that the prompt is handled here and that result will be
        // answered later.
        return true;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        MainActivity mainActivity = this.activity;
        // Only one full-screen view is allowed at a time; a second request is refused by telling
        // the caller its view is already hidden.
        if (mainActivity.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mainActivity.customView = view;
        mainActivity.customViewCallback = callback;
        // Saved so that hideCustomView can restore the orientation afterwards.
        mainActivity.savedOrientation = mainActivity.getRequestedOrientation();
        ViewGroup decorView = (ViewGroup) mainActivity.getWindow().getDecorView();
        // -1 is MATCH_PARENT on both axes, so the view covers the whole window.
        decorView.addView(view, new FrameLayout.LayoutParams(-1, -1));
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(mainActivity.getWindow(), decorView);
        controller.hide(WindowInsetsCompat.Type.systemBars());
        // Bars hidden for full screen can be revealed briefly with a swipe and then hide again on
        // their own.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public final void onHideCustomView() {
        this.activity.hideCustomView();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        MainActivity mainActivity = this.activity;
        // 0 is PERMISSION_GRANTED. When the camera permission is already held, every resource the
        // page asked for is granted at once.
        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") == 0) {
            request.grant(request.getResources());
            return;
        }
        // The request is parked until the camera permission result answers it through
        // MainActivityCallback's default branch.
        mainActivity.pendingPermissionRequest = request;
        mainActivity.cameraLauncher.launch("android.permission.CAMERA");
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        MainActivity mainActivity = this.activity;
        // WebView allows one pending chooser: an older one is answered first.
        deliverFiles(mainActivity, null);
        mainActivity.filePathCallback = filePathCallback;
        this.chooserParams = fileChooserParams;
        boolean images = false;
        boolean video = false;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // A null accept list is treated as an empty one.
        for (String type : acceptTypes == null ? new String[0] : acceptTypes) {
            if (type == null || type.trim().length() == 0 || type.startsWith("*")) {
                images = true;
                video = true;
            } else if (type.startsWith("image/")) {
                images = true;
            } else if (type.startsWith("video/")) {
                video = true;
            }
        }
        // An input with no accept types at all accepts anything, so both kinds are offered.
        if (acceptTypes == null || acceptTypes.length == 0) {
            images = true;
            video = true;
        }
        this.allowImages = images;
        this.allowVideo = video;
        this.picked = new BooleanHolder();
        try {
            BottomSheetDialog sheet = MediaPickerHelper.buildSourceSheet(mainActivity, this, this.picked, images, video);
            sheet.setOnDismissListener(this);
            sheet.show();
        } catch (Exception e) {
            // If the sheet cannot be built or shown, the page is answered with null and false is
            // returned.
            deliverFiles(mainActivity, null);
            return false;
        }
        // Returning true tells WebView that filePathCallback will be answered later.
        return true;
    }

    /** The attach sheet closed without a row chosen: the page gets null, once. */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // picked is null before any chooser. It stays false only when no row was taken; a row that
        // was taken leaves the answer to its own route.
        if (this.picked != null && !this.picked.value) {
            deliverFiles(this.activity, null);
        }
    }

    @Override
    public final void select(String tag) {
        MainActivity mainActivity = this.activity;
        switch (tag) {
            case "camera":
            case "video": {
                // Only the file for this tag is created, and launchCapture uses cameraOutput
                // whenever it is set.
                if ("camera".equals(tag)) {
                    mainActivity.cameraOutput = mainActivity.createCameraFile("jpg");
                } else {
                    mainActivity.videoOutput = mainActivity.createCameraFile("mp4");
                }
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") == 0) {
                    launchCapture(mainActivity);
                } else {
                    // MainActivityCallback kind 4 continues the capture once the camera is granted.
                    mainActivity.cameraLauncher.launch("android.permission.CAMERA");
                }
                return;
            }
            case "gallery":
                // Multiple selection is offered only when the input asked for it; the picker
                // answers through onPicked.
                MediaPickerHelper.showPicker(mainActivity, this.allowImages, this.allowVideo, true,
                        this.chooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE, this);
                return;
            case "place":
                // The place row returns no file: the input is answered with null before the
                // location is requested.
                deliverFiles(mainActivity, null);
                mainActivity.locationPermissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                return;
            default:
                // Any other tag uses the chooser intent WebView built from the input; its result
                // comes back through MainActivityCallback kind 0.
                try {
                    Intent intent = this.chooserParams.createIntent();
                    if (this.chooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    mainActivity.filePickerLauncher.launch(intent);
                } catch (Exception e) {
                    deliverFiles(mainActivity, null);
                }
                return;
        }
    }

    /** The in-app picker's answer (null when it closed without a pick). */
    @Override
    public final void onPicked(Uri[] uris) {
        deliverFiles(this.activity, uris);
    }

    /** Starts the photo or video capture prepared in cameraOutput / videoOutput. */
    public static void launchCapture(MainActivity mainActivity) {
        // cameraOutput wins when both outputs are set. Each output is paired with its matching
        // capture action.
        Intent intent = mainActivity.cameraOutput != null
                ? mainActivity.buildOutputIntent("android.media.action.IMAGE_CAPTURE", mainActivity.cameraOutput)
                : mainActivity.buildOutputIntent("android.media.action.VIDEO_CAPTURE", mainActivity.videoOutput);
        // A null intent means the capture cannot start, so the page gets null.
        if (intent == null) {
            deliverFiles(mainActivity, null);
            return;
        }
        try {
            mainActivity.filePickerLauncher.launch(intent);
        } catch (Exception e) {
            deliverFiles(mainActivity, null);
        }
    }

    /** Answers the pending file input once and drops the capture files that were not returned. */
    public static void deliverFiles(MainActivity mainActivity, Uri[] uris) {
        ValueCallback callback = mainActivity.filePathCallback;
        // The callback is cleared before it is called, so a later or re-entrant call finds nothing
        // and the page is never answered twice.
        mainActivity.filePathCallback = null;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
        // Runs even when no callback was pending.
        mainActivity.clearTempFiles(uris);
    }
}
