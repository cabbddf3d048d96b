/*
 * Routes the activity's launcher results and its swipe-to-refresh hooks through one object; kind
 * chooses the branch. Each result consumes the activity's pending state: a parked Task or
 * PermissionRequest is read and cleared before it is used, so a repeated result finds nothing left
 * to run. The file-chooser result and the camera-permission result both end in
 * MainChromeClient.deliverFiles, which answers the page's file input once.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import ru.lorvilia.app.MainActivity;

/**
 * MainActivity's result callbacks and pull-to-refresh hooks, by kind: 0 the file chooser's activity
 * result, 1 the storage permission, 2 the media permissions, 3 the location permissions, 4 the
 * camera permission, 5 canChildScrollUp, 6 onRefresh.
 */
public final class MainActivityCallback implements ActivityResultCallback, SwipeRefreshLayout.OnChildScrollUpCallback,
        SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;
    /**
     * Only onActivityResult reads kind: 0 to 3 have their own cases, and every other value,
     * including 4, goes to the default branch.
     */
    public final byte kind;

    public MainActivityCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object output) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // Picked files (several as clip data), else the capture output the camera app wrote.
                ActivityResult result = (ActivityResult) output;
                // Stays null unless at least one uri is found. A cancelled result, a failed result
                // and an empty capture all reach the page as null, never as an empty array.
                Uri[] uris = null;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    ArrayList list = new ArrayList();
                    Intent data = result.getData();
                    if (data != null) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                Uri uri = clipData.getItemAt(i).getUri();
                                if (uri != null) list.add(uri);
                            }
                        } else if (data.getData() != null) {
                            list.add(data.getData());
                        }
                    }
                    if (list.isEmpty()) {
                        // When the intent carried no uris, the prepared photo and video outputs
                        // are checked instead.
                        for (Object pair : ArrayUtils.nonNullElements(new Pair[]{mainActivity.cameraOutput, mainActivity.videoOutput})) {
                            // A capture counts only if the camera app wrote bytes to the file. A
                            // zero-length file means nothing was recorded; for a non-empty one the
                            // page gets the paired content uri (second).
                            if (((File) ((Pair) pair).first).length() > 0) list.add(((Pair) pair).second);
                        }
                    }
                    // Example: two clip items give a two-element array, while no intent data and a
                    // zero-length photo file leave uris null.
                    if (!list.isEmpty()) uris = (Uri[]) list.toArray(new Uri[0]);
                }
                MainChromeClient.deliverFiles(mainActivity, uris);
                return;
            }
            case 1: {
                Task task = mainActivity.pendingStoragePermission;
                // The task is cleared before it runs, so a repeated result cannot run it twice.
                mainActivity.pendingStoragePermission = null;
                if (Boolean.TRUE.equals(output) && task != null) task.run();
                return;
            }
            case 2: {
                Task task = mainActivity.pendingMediaPermission;
                mainActivity.pendingMediaPermission = null;
                // A grant of any one of the requested media permissions is enough to continue.
                if (((Map) output).containsValue(Boolean.TRUE) && task != null) task.run();
                return;
            }
            case 3: {
                Map grants = (Map) output;
                // Either precise or approximate access is enough to request a location; a refusal
                // does nothing.
                if (Boolean.TRUE.equals(grants.get("android.permission.ACCESS_FINE_LOCATION"))
                        || Boolean.TRUE.equals(grants.get("android.permission.ACCESS_COARSE_LOCATION"))) {
                    mainActivity.requestLocation();
                }
                return;
            }
            default: {
                // A parked page request (getUserMedia) gets its answer; otherwise a photo or video
                // row waits for the camera.
                boolean granted = Boolean.TRUE.equals(output);
                PermissionRequest request = mainActivity.pendingPermissionRequest;
                if (request != null) {
                    // The request is cleared first, so it is answered only once, and a result
                    // meant for the page never also starts a capture.
                    mainActivity.pendingPermissionRequest = null;
                    if (granted) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                    return;
                }
                // With no file input waiting, the permission result is simply dropped.
                if (mainActivity.filePathCallback == null) return;
                if (granted) {
                    MainChromeClient.launchCapture(mainActivity);
                } else {
                    MainChromeClient.deliverFiles(mainActivity, null);
                }
                return;
            }
        }
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // The pull starts only while the page reports it is at its top and allows the pull.
        return !this.activity.atTop || !this.activity.pullEnabled;
    }

    @Override
    public final void onRefresh() {
        MainActivity mainActivity = this.activity;
        // The spinner is set before either branch, so it shows for a retry as well as for a page
        // reload.
        mainActivity.setRefreshSpinning(true);
        // While the offline panel is shown, the page itself is not reloaded; retryLoad handles the
        // refresh instead.
        if (mainActivity.offlinePanel != null && mainActivity.offlinePanel.getVisibility() == View.VISIBLE) {
            mainActivity.retryLoad();
            return;
        }
        // If web is null, the refresh only sets the spinner.
        if (mainActivity.web != null) mainActivity.web.reload();
    }
}
