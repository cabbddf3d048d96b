/*
 * Exercises the attach sheet that MainChromeClient shows for a page's file input, from opening it
 * to the Uri array handed back to the page. openSheet calls onShowFileChooser with hand-built
 * params whose callback appends each answer to answers, so tests can count how often the page was
 * answered and with what. Sheet rows start camera, video, file-picker or location flows, and those
 * needing a runtime permission stop until answerPermissions feeds a result into
 * onRequestPermissionsResult. The page's own camera requests go through onPermissionRequest and
 * wait on the activity in the same way until that answer arrives.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The page's file input answered through MainChromeClient's attach sheet, from a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private MainActivity activity;
    private WebChromeClient chrome;
    private final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache; each Robolectric test has its own files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so reflection opens it; clearing it before the
        // activity starts makes FileProvider build its roots again from this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // granted up front, so the start asks for nothing and the chooser's own request is the current one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        chrome = shadowOf(activity.web).getWebChromeClient();
        // Runs what the start posted, so each test begins with an idle main thread.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog openSheet(int mode, String... accept) {
        // Only getMode and getAcceptTypes vary between tests; the rest are fixed answers for a
        // chooser with no capture, title or filename hint.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return accept; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            }
        };
        // Returning true means the app has taken the callback and will answer it; answers::add is
        // that callback.
        assertTrue(chrome.onShowFileChooser(activity.web, answers::add, params));
        idle();
        // The sheet appears only after posted work runs, so it is fetched after idling.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private void choose(Dialog sheet, int rowId) {
        // Idling after the click lets any posted permission request or activity start take place
        // before the test checks it.
        sheet.findViewById(rowId).performClick();
        idle();
    }

    private void addHandler(String action) {
        // Makes the package manager report a handler for the action; as the refusal test shows,
        // without one the camera row cannot build its capture intent and the page is answered at
        // once.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    private void answerPermissions(boolean granted) {
        // Robolectric records the permission screen as an activity started for result; taking it
        // off the queue leaves the next started activity for the capture or picker intent.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        java.util.Arrays.fill(results, granted ? 0 : -1);
        // The request code and names are passed back unchanged, so the activity can match them to
        // the flow that asked.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        idle();
    }

    /**
     * A page request for video capture that records the resources it was granted or whether it was
     * denied.
     */
    private static class Request extends PermissionRequest {
        String[] granted;
        boolean denied;
        public Uri getOrigin() { return Uri.parse("https://main.example/"); }
        public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    @Test
    public void sheetRowsFollowAcceptTypesAndDismissAnswersNullOnce() {
        // A PDF-only accept type hides the camera and gallery rows and leaves only files.
        Dialog sheet = openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "application/pdf");
        assertEquals(View.GONE, sheet.findViewById(R.id.attach_camera).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.attach_gallery).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.attach_files).getVisibility());
        // Dismissing twice checks that the page is answered once, with null, and that the
        // activity's filePathCallback is cleared.
        sheet.dismiss();
        idle();
        sheet.dismiss();
        idle();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertNull(activity.filePathCallback);
    }

    @Test
    public void photoIsTakenIntoTheSharedCameraFileAndHandedToThePage() throws Exception {
        // With CAMERA already granted, the row goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        addHandler(MediaStore.ACTION_IMAGE_CAPTURE);
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"), R.id.attach_camera);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output Uri belongs to the app's FileProvider authority and names cam_<digits>.jpg
        // under a camera path; the matching File is kept in cameraOutput.first.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("ru.lorvilia.app.files", out.getAuthority());
        assertTrue(out.getPath(), out.getPath().matches("/camera/cam_\\d+\\.jpg"));
        File photo = (File) activity.cameraOutput.first;
        assertEquals(new File(activity.getExternalFilesDir(null), "camera"), photo.getParentFile());
        // Bytes are written into the file, as a capture app would, before the OK result arrives.
        try (FileOutputStream stream = new FileOutputStream(photo)) {
            stream.write(new byte[]{1, 2, 3});
        }
        // After RESULT_OK the page gets exactly the output Uri, the file stays, and cameraOutput
        // is cleared.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{out}, answers.get(0));
        assertTrue(photo.exists());
        assertNull(activity.cameraOutput);
    }

    @Test
    public void videoWaitsForCameraPermissionAndCancelDeletesTheTempFile() {
        // CAMERA is not granted here, so the video row asks for it and the page stays unanswered
        // until the result.
        addHandler(MediaStore.ACTION_VIDEO_CAPTURE);
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "video/*"), R.id.attach_video);
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(answers.isEmpty());
        answerPermissions(true);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File video = (File) activity.videoOutput.first;
        assertTrue(video.getName().endsWith(".mp4"));
        // A cancelled capture answers null and deletes the .mp4 temp file, so nothing is left
        // behind.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertFalse(video.exists());
    }

    @Test
    public void cameraRefusedOrNoCaptureAppAnswersNull() {
        // A refused camera permission answers the page with null at once.
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"), R.id.attach_camera);
        answerPermissions(false);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // granted, but no app handles IMAGE_CAPTURE: buildOutputIntent gives null and the page is answered
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"), R.id.attach_camera);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void filesRowOpensTheSystemPickerAndHandsOverEveryPickedUri() {
        // An empty accept type with MODE_OPEN_MULTIPLE makes the files row start GET_CONTENT with
        // EXTRA_ALLOW_MULTIPLE set.
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, ""), R.id.attach_files);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri a = Uri.parse("content://docs/1");
        Uri b = Uri.parse("content://docs/2");
        // Several picks arrive as ClipData and are handed over in clip order, a then b.
        ClipData clip = ClipData.newRawUri("files", a);
        clip.addItem(new ClipData.Item(b));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{a, b}, answers.get(0));

        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, ""), R.id.attach_files);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A single pick comes as the result's data Uri instead and gives a one-element array.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(a));
        assertArrayEquals(new Uri[]{a}, answers.get(1));
    }

    @Test
    public void placeAnswersNullThenInjectsARecentFixIntoThePage() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.61);
        // A fix taken one second ago is recent enough to be used as it is.
        fix.setTime(System.currentTimeMillis() - 1000);
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"), R.id.attach_place);
        assertEquals(1, answers.size());
        // The file input is answered with null straight away, because the place reaches the page
        // by script and not as a file.
        assertNull(answers.get(0));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.ACCESS_FINE_LOCATION", asked[0]);
        // The grant is also set on the application, so permission checks made after the result
        // agree with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        answerPermissions(true);
        String js = shadowOf(activity.web).getLastEvaluatedJavascript();
        // The injected script passes the coordinates to window.imPlace and refers to the attach
        // script's path.
        assertTrue(js, js.contains("window.imPlace(55.75, 37.61)"));
        assertTrue(js, js.contains("/im/js/app_attach.js"));
    }

    @Test
    public void placeWithAStaleFixAsksForAFreshOneAndInjectsOnlyOnce() {
        Location stale = new Location(LocationManager.GPS_PROVIDER);
        stale.setLatitude(10.5);
        stale.setLongitude(20.25);
        // A fix five minutes old is treated as stale, so a fresh one is requested.
        stale.setTime(System.currentTimeMillis() - 5 * 60 * 1000);
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, stale);
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"), R.id.attach_place);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        answerPermissions(true);
        // The toast is compared with the app's string resource, fetched by its id.
        assertEquals(activity.getString(2131820894), ShadowToast.getTextOfLatestToast());
        // the one-shot request answers (Robolectric hands back the provider's location); the 15 s timeout then
        // finds the holder done and injects nothing more
        String js = shadowOf(activity.web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("window.imPlace(10.5, 20.25)"));
        // A marker is evaluated after the injection; if the timeout injected again, the marker
        // would no longer be the last script.
        activity.web.evaluateJavascript("marker", null);
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("marker", shadowOf(activity.web).getLastEvaluatedJavascript());
    }

    @Test
    public void placeWithoutLocationProviderShowsToastAndLocationSettings() {
        LocationManager lm = activity.getSystemService(LocationManager.class);
        // With every provider off there is no source for a fix, so the app shows a toast and opens
        // the system location settings.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, false);
        }
        choose(openSheet(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*"), R.id.attach_place);
        answerPermissions(true);
        assertEquals(activity.getString(2131820893), ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pageCameraRequestIsParkedUntilThePermissionIsGranted() {
        Request request = new Request();
        // Without CAMERA, the page's request is parked in pendingPermissionRequest while the
        // runtime permission is asked.
        chrome.onPermissionRequest(request);
        assertEquals(request, activity.pendingPermissionRequest);
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(request.granted);
        answerPermissions(true);
        // On grant the page gets exactly the resource it asked for, and the parked request is
        // cleared.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, request.granted);
        assertNull(activity.pendingPermissionRequest);
    }

    @Test
    public void pageCameraRequestIsDeniedOnRefusalAndGrantedAtOnceWhenAllowed() {
        Request refused = new Request();
        chrome.onPermissionRequest(refused);
        // A refusal denies the page request and grants nothing.
        answerPermissions(false);
        assertTrue(refused.denied);
        assertNull(refused.granted);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        Request allowed = new Request();
        // Once CAMERA is held, a new request is granted on the spot and nothing is parked.
        chrome.onPermissionRequest(allowed);
        assertNotNull(allowed.granted);
        assertNull(activity.pendingPermissionRequest);
    }
}
