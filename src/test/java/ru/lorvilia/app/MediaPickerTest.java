/*
 * Robolectric tests for the in-app picker reached from a page's file input. onShowFileChooser
 * opens the attach sheet, its gallery row opens the picker dialog, and the picked Uris return
 * through the ValueCallback, which stores them in answer and counts calls in answers. setUp starts
 * a MockWebServer through StandInServer, whose dispatcher logs each path and query in requests and
 * answers list, download and /media/ calls. It then builds a MainActivity and registers FakeMedia
 * under the "media" authority so gallery pages hit it, each paged query Bundle landing in the
 * static queries list. Tests find views by their visible text and wait on asynchronous loads with
 * waitWithClock.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lorvilia.app.TestViews.find;
import static ru.lorvilia.app.TestViews.waitWithClock;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MusicRowHolder;
import unnamed.TileViewHolder;
import unnamed.ViewerPageAdapter;

/**
 * The in-app picker (gallery pages, media permission, the site's photos/videos/music, selection and
 * send; a single-file input picks one item) and the attach sheet's rows, from the page's file input through MainChromeClient and the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    /** Query arguments the gallery sent to MediaStore, one Bundle per page. */
    static final List<Bundle> queries = new CopyOnWriteArrayList<>();
    /**
     * Every path with its query, in arrival order. It is written on the server's thread and read
     * by the test.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private MainActivity activity;
    /**
     * The last value given to the file-chooser callback. It is null after the picker closes
     * without a pick.
     */
    private Uri[] answer;
    private int answers;
    /**
     * A 40x30 red PNG served for every /media/ path and every download.
     */
    private byte[] png;

    /** MediaStore with 100 rows, newest (id 1000) first; every tenth row is a video. */
    public static class FakeMedia extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * MatrixCursor.addRow needs exactly one value per projection column, so a plain query must
         * ask for one column and a paged query for three.
         */
        public Cursor query(Uri uri, String[] p, Bundle args, CancellationSignal c) {
            MatrixCursor cursor = new MatrixCursor(p);
            // Calls without a Bundle, including the five-argument overload below, get a single row
            // holding 1 and are not logged.
            if (args == null) {
                cursor.addRow(new Object[]{1L});
                return cursor;
            }
            queries.add(args);
            int offset = args.getInt("android:query-arg-offset");
            // Row i gets id 1000-i, media type 3 (video) when i is a multiple of 10 and 1 (image)
            // otherwise, and 65000 in the third column. Offset 90 with limit 90 yields only i =
            // 90..99, ids 910 down to 901.
            for (int i = offset; i < Math.min(offset + args.getInt("android:query-arg-limit"), 100); i++) {
                cursor.addRow(new Object[]{1000L - i, i % 10 == 0 ? 3 : 1, 65000L});
            }
            return cursor;
        }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return query(uri, p, (Bundle) null, null); }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // The list is static and survives between tests, so it is emptied first.
        queries.clear();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
        server = StandInServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                String query = request.getRequestUrl().encodedQuery();
                requests.add(path + (query != null ? "?" + query : ""));
                try {
                    // Any /media/ path, whether thumbnail or full file, returns the PNG.
                    if (path.startsWith("/media/")) {
                        return new MockResponse().setBody(new Buffer().write(png));
                    }
                    String get = request.getRequestUrl().queryParameter("get");
                    // A download answers with a percent-encoded X-File-Name header and the PNG
                    // body.
                    if (get != null) {
                        return new MockResponse().setHeader("X-File-Name", "photo%205.png").setBody(new Buffer().write(png));
                    }
                    String list = request.getRequestUrl().queryParameter("list");
                    JSONObject body = new JSONObject().put("ok", true);
                    JSONArray items = new JSONArray();
                    if ("albums".equals(list)) {
                        return new MockResponse().setBody(body.put("albums", new JSONArray().put(new JSONObject().put("id", 40).put("title", "Trip"))).toString());
                    } else if ("photo".equals(list) && "1".equals(request.getRequestUrl().queryParameter("album"))) {
                        items.put(new JSONObject().put("id", 8).put("url", "/media/trip.png").put("thumb", "/media/t8.png"));
                    } else if ("photo".equals(list)) {
                        items.put(new JSONObject().put("id", 5).put("url", "/media/p5.png").put("thumb", "/media/t5.png"));
                        items.put(new JSONObject().put("id", 6).put("url", "/media/p6.png").put("thumb", "/media/t6.png"));
                    } else if ("video".equals(list)) {
                        items.put(new JSONObject().put("id", 7).put("url", "/media/v7.mp4").put("thumb", "/media/t7.png").put("duration", 65000));
                    } else if ("music".equals(list)) {
                        items.put(new JSONObject().put("id", 9).put("url", "/media/m9.mp3").put("title", "Song").put("desc", "Artist|3:05"));
                    } else {
                        // An unknown list answers ok false with an err message. The catch turns
                        // JSON build failures into a 500.
                        return new MockResponse().setBody(new JSONObject().put("ok", false).put("err", "no such list").toString());
                    }
                    return new MockResponse().setBody(body.put("items", items).put("more", false).toString());
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start asks for notifications; the user has answered that before attaching a file.
        ReflectionHelpers.setField(android.app.Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        // Registered after the activity is built, since the gallery first queries only when the
        // picker opens.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The shown view with this text, or null. */
    private static TextView text(View view, String value) {
        // Hidden subtrees are skipped entirely. Children are searched depth first, and the first
        // exact text match wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && value.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page's file input for images and videos; then the attach sheet's gallery row opens the picker. */
    private Dialog openPicker() {
        return openPicker(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, "image/*", "video/*");
    }

    private Dialog openPicker(int mode, String... accept) {
        WebChromeClient chrome = shadowOf(activity.web).getWebChromeClient();
        chrome.onShowFileChooser(activity.web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { answer = value; answers++; }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return accept; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        // The sheet shows the video row only when more than one accept type is given. All other
        // rows are always visible.
        Dialog sheet = ShadowDialog.getLatestDialog();
        boolean video = accept.length > 1;
        for (int id : new int[]{R.id.attach_camera, R.id.attach_video, R.id.attach_gallery, R.id.attach_files, R.id.attach_place}) {
            assertEquals(id != R.id.attach_video || video ? View.VISIBLE : View.GONE, sheet.findViewById(id).getVisibility());
        }
        // The click posts work to the main looper, which must idle before the picker dialog
        // exists.
        sheet.findViewById(R.id.attach_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View decor = picker.getWindow().getDecorView();
        // A dialog in Robolectric is never laid out by itself, and the RecyclerView creates no
        // view holders until it has a size, hence the explicit 1080x1920 pass.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return picker;
    }

    private static RecyclerView grid(Dialog picker) {
        return find(picker.getWindow().getDecorView(), RecyclerView.class);
    }

    /** A shown TextView whose text contains this part, or null. */
    private static TextView containing(View view, String part) {
        // This walk is the same as text(), but it matches any visible TextView whose text contains
        // part.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = containing(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    /**
     * The label is often a child of the clickable row, so the walk climbs parents until one has a
     * click listener. A missing label throws.
     */
    private static void tap(Dialog picker, String label) {
        View view = text(picker.getWindow().getDecorView(), label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * A new layout pass binds holders for recent adapter changes. Without it,
     * findViewHolderForAdapterPosition can return null.
     */
    private static void select(RecyclerView grid, int position) {
        grid.layout(0, 0, 1080, 1920);
        ((TileViewHolder) grid.findViewHolderForAdapterPosition(position)).selectView.performClick();
    }

    @Test
    public void galleryListsNewestFirstNinetyAPageAndLoadsTheNextPageOnScroll() throws Exception {
        // Both media permissions are granted before opening, so the grid loads at once. The first
        // page holds 90 items sorted by date_added with direction 1 (descending), and its
        // selection allows images and videos.
        grant();
        Dialog picker = openPicker();
        RecyclerView grid = grid(picker);
        for (String tab : new String[]{"Gallery", "Photos", "Videos", "Music"}) {
            assertNotNull(tab, text(picker.getWindow().getDecorView(), tab));
        }
        waitWithClock(() -> grid.getAdapter().getItemCount() == 90);
        Bundle first = queries.get(0);
        assertArrayEquals(new String[]{"date_added"}, first.getStringArray("android:query-arg-sort-columns"));
        assertEquals(1, first.getInt("android:query-arg-sort-direction"));
        assertEquals("media_type IN (1,3)", first.getString("android:query-arg-sql-selection"));
        assertEquals(90, first.getInt("android:query-arg-limit"));
        grid.layout(0, 0, 1080, 1920);
        // Scrolling past the end asks for the next page at offset 90. FakeMedia has only 10 rows
        // left, which makes 100 in total.
        grid.scrollBy(0, 100000);
        waitWithClock(() -> grid.getAdapter().getItemCount() == 100);
        assertEquals(90, queries.get(queries.size() - 1).getInt("android:query-arg-offset"));
    }

    @Test
    public void withoutMediaPermissionThePermissionViewAsksAndTheGrantReopensTheGallery() throws Exception {
        // Without permission the grid is hidden behind an "Allow access" view, and tapping it asks
        // first for READ_MEDIA_IMAGES.
        Dialog picker = openPicker();
        RecyclerView grid = grid(picker);
        assertEquals(View.GONE, grid.getVisibility());
        tap(picker, "Allow access");
        assertEquals("android.permission.READ_MEDIA_IMAGES", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grant();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The flag is cleared so the activity accepts the result and later requests. Zero grants
        // count as granted, and the gallery then reloads.
        ReflectionHelpers.setField(android.app.Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(code, permissions, new int[permissions.length]);
        waitWithClock(() -> grid.getAdapter().getItemCount() == 90);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertNull(text(picker.getWindow().getDecorView(), "Allow access"));
        // Android 14 partial access: the banner asks for more.
        assertNull(text(picker.getWindow().getDecorView(), activity.getString(R.string.picker_limited_access)));
        // Full access is swapped for the user-selected grant. Moving to Music and back to Gallery
        // reloads the gallery, which then shows the limited-access banner. Tapping the banner asks
        // again, with READ_MEDIA_VISUAL_USER_SELECTED third in the request.
        shadowOf(activity.getApplication()).denyPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        tap(picker, "Music");
        tap(picker, "Gallery");
        waitWithClock(() -> grid.getAdapter().getItemCount() == 90);
        tap(picker, activity.getString(R.string.picker_limited_access));
        assertEquals("android.permission.READ_MEDIA_VISUAL_USER_SELECTED", shadowOf(activity).getLastRequestedPermission().requestedPermissions[2]);
    }

    @Test
    public void sitePhotosWithAlbumChipsSiteVideosAndMusicComeFromAttachPick() throws Exception {
        grant();
        Dialog picker = openPicker();
        RecyclerView grid = grid(picker);
        waitWithClock(() -> grid.getAdapter().getItemCount() == 90);
        // The Photos tab asks attach_pick for list=photo from offset 0 and album 0, and it also
        // shows the albums as chips.
        tap(picker, "Photos");
        waitWithClock(() -> grid.getAdapter().getItemCount() == 2 && text(picker.getWindow().getDecorView(), "Trip") != null);
        assertTrue(requests.contains("/im/ajax/attach_pick.php?list=photo&offset=0&album=0"));
        grid.layout(0, 0, 1080, 1920);
        TileViewHolder tile = (TileViewHolder) grid.findViewHolderForAdapterPosition(0);
        // The thumbnail is fetched from the item's relative thumb path on the server.
        waitWithClock(() -> tile.thumbnailView.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) tile.thumbnailView.getDrawable()).getBitmap() != null);
        assertTrue(requests.contains("/media/t5.png"));
        // The Trip chip reloads the photos with album=1, which returns one item.
        tap(picker, "Trip");
        waitWithClock(() -> grid.getAdapter().getItemCount() == 1);
        assertTrue(requests.contains("/im/ajax/attach_pick.php?list=photo&offset=0&album=1"));
        tap(picker, "Videos");
        waitWithClock(() -> grid.getAdapter().getItemCount() == 1 && requests.contains("/im/ajax/attach_pick.php?list=video&offset=0"));
        grid.layout(0, 0, 1080, 1920);
        assertEquals("1:05", ((TileViewHolder) grid.findViewHolderForAdapterPosition(0)).labelView.getText().toString());
        tap(picker, "Music");
        waitWithClock(() -> grid.getAdapter().getItemCount() == 1 && requests.contains("/im/ajax/attach_pick.php?list=music&offset=0"));
        grid.layout(0, 0, 1080, 1920);
        // The music desc "Artist|3:05" is split into the subtitle and the detail.
        MusicRowHolder row = (MusicRowHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("Song", row.titleView.getText().toString());
        assertEquals("Artist", row.subtitleView.getText().toString());
        assertEquals("3:05", row.detailView.getText().toString());
        // A tap on a track attaches it at once, downloaded into cache/attach first.
        row.itemView.performClick();
        waitWithClock(() -> answers == 1);
        assertTrue(requests.contains("/im/ajax/attach_pick.php?get=music&id=9"));
        assertEquals(1, answer.length);
        assertTrue(new File(new File(activity.getCacheDir(), "attach"), answer[0].getLastPathSegment()).exists());
    }

    @Test
    public void selectionKeepsAtMostTenAVideoAloneAndSendsInSelectionOrder() throws Exception {
        grant();
        Dialog picker = openPicker();
        RecyclerView grid = grid(picker);
        waitWithClock(() -> grid.getAdapter().getItemCount() == 90);
        // Position 0 is a video (id 1000). Picking it after photo 999 leaves the video alone,
        // "Send (1)", and picking it again deselects it.
        select(grid, 1);
        select(grid, 0);
        assertNotNull("the video replaces the photo", text(picker.getWindow().getDecorView(), "Send (1)"));
        select(grid, 0);
        // Position 10 is a video and is skipped. The first ten photos are kept, and position 12 is
        // refused with a toast.
        for (int position : new int[]{5, 2, 3, 4, 1, 6, 7, 8, 9, 11, 12}) {
            select(grid, position);
        }
        assertEquals("You can pick up to 10 items", ShadowToast.getTextOfLatestToast());
        assertNotNull(text(picker.getWindow().getDecorView(), "Send (10)"));
        // Deselecting position 3 (id 997) leaves nine items. The send order follows the order of
        // picking: 5→995, 2→998, 4→996, 1→999, and so on to 11→989.
        select(grid, 3);
        tap(picker, "Send (9)");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers);
        List<String> ids = new ArrayList<>();
        for (Uri uri : answer) {
            ids.add(uri.getLastPathSegment());
        }
        assertEquals(List.of("995", "998", "996", "999", "994", "993", "992", "991", "989"), ids);
    }

    @Test
    public void aSingleFileInputShowsNoBadgesAndTheViewersAddSendsTheShownItemAlone() throws Exception {
        grant();
        // A single-file, image-only input hides every selection badge.
        Dialog picker = openPicker(WebChromeClient.FileChooserParams.MODE_OPEN, "image/*");
        RecyclerView grid = grid(picker);
        waitWithClock(() -> grid.getAdapter().getItemCount() == 90);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(View.GONE, ((TileViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).selectView.getVisibility());
        }
        // Tapping tile 2 opens the viewer, and its add button sends that item alone, id 1000-2 =
        // 998.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView pager = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        ((ViewerPageAdapter) pager.getAdapter()).viewer.addButton.performClick();
        waitWithClock(() -> answers == 1);
        assertEquals(1, answer.length);
        assertEquals("998", answer[0].getLastPathSegment());
    }

    @Test
    public void anImageOnlyInputOffersNoVideoRowTabOrRows() throws Exception {
        grant();
        Dialog picker = openPicker(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, "image/*");
        waitWithClock(() -> grid(picker).getAdapter().getItemCount() == 90);
        // With images only, the gallery selection drops type 3, and there is no Videos or Music
        // tab.
        assertEquals("media_type IN (1)", queries.get(0).getString("android:query-arg-sql-selection"));
        assertNotNull(text(picker.getWindow().getDecorView(), "Photos"));
        assertNull(text(picker.getWindow().getDecorView(), "Videos"));
        assertNull(text(picker.getWindow().getDecorView(), "Music"));
    }

    @Test
    public void closingThePickerWithoutAPickAnswersNullOnce() throws Exception {
        grant();
        Dialog picker = openPicker();
        waitWithClock(() -> grid(picker).getAdapter().getItemCount() == 90);
        // Close answers the callback exactly once with null and dismisses the picker.
        tap(picker, "Close");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers);
        assertNull(answer);
        assertTrue(!picker.isShowing());
    }

    @Test
    public void aSiteListErrorIsShownAndAFailedDownloadKeepsThePickerOpen() throws Exception {
        grant();
        Dialog picker = openPicker();
        RecyclerView grid = grid(picker);
        waitWithClock(() -> grid.getAdapter().getItemCount() == 90);
        tap(picker, "Photos");
        waitWithClock(() -> grid.getAdapter().getItemCount() == 2);
        // One photo is selected before the server stops.
        select(grid, 0);
        server.shutdown();
        // With the server down, the video list fails. An error text containing portal.example is
        // shown, and the grid is empty.
        tap(picker, "Videos");
        waitWithClock(() -> containing(picker.getWindow().getDecorView(), "portal.example") != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        // The download for Send also fails: a toast appears, the picker stays open, and the
        // callback is never answered.
        tap(picker, "Send (1)");
        waitWithClock(() -> ShadowToast.getLatestToast() != null);
        assertTrue(picker.isShowing());
        assertEquals(0, answers);
    }
}
