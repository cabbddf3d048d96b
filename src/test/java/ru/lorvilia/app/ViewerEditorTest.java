package ru.lorvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import unnamed.CropView;
import unnamed.EditorMode;
import unnamed.HttpHelper;
import unnamed.ListItem;
import unnamed.PhotoEditor;
import unnamed.SliderView;
import unnamed.Stroke;
import unnamed.TextElement;
import unnamed.VideoItemHolder;
import unnamed.MediaViewerController;
import unnamed.ViewerPageAdapter;

/**
 * The full-screen viewer of the picker (video in it) and the photo editor, from the page's
 * file input through the attach sheet and the in-app picker. Native graphics: the editor decodes, reads pixels and
 * writes a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerEditorTest {
    /**
     * Static because Robolectric, not the test, creates FakeMedia; setUp fills it before any file
     * is opened.
     */
    static byte[] png;
    /**
     * Copy-on-write because server threads append while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private MainActivity activity;
    private Uri[] answer;
    /**
     * Separate from answer so a callback that delivers null still counts as answered.
     */
    private boolean answered;

    /** MediaStore: images 11 and 12, video 13; every file is the same small picture. */
    public static class FakeMedia extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, Bundle args, CancellationSignal c) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "media_type", "duration"});
            // Rows are returned only for the first page (no args or offset 0), so paging stops
            // after three items. media_type 1 is an image and 3 a video in MediaStore's file
            // table, and duration is in milliseconds.
            if (args == null || args.getInt("android:query-arg-offset") == 0) {
                cursor.addRow(new Object[]{11L, 1, null});
                cursor.addRow(new Object[]{12L, 1, null});
                cursor.addRow(new Object[]{13L, 3, 60000L});
            }
            return cursor;
        }
        /**
         * The older query form maps onto the first page through null arguments.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return query(uri, p, (Bundle) null, null); }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Rewritten on every open, so every media URI yields the same bytes.
                File file = new File(getContext().getCacheDir(), "media.png");
                try (FileOutputStream out = new FileOutputStream(file)) { out.write(png); }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Wrapped because this override declares no checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // 400×300 picture; the crop, rotate and sticker tests rely on these sizes, e.g. width 300
        // after one rotation.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(90, 120, 200));
        // Native graphics initialise their JNI buffer classes on first use; doing it here on the main thread keeps
        // the first use off the app's decoder threads (a known Robolectric native-graphics abort).
        picture.copyPixelsToBuffer(ByteBuffer.allocate(picture.getByteCount()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
        server = StandInServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath has no query, so the list parameter is read and logged separately.
                String path = request.getRequestUrl().encodedPath();
                String list = request.getRequestUrl().queryParameter("list");
                requests.add(path + (list != null ? "?list=" + list : ""));
                try {
                    // bad.jpg gets a text body, which is what makes the editor fail to decode that
                    // photo.
                    if (path.startsWith("/media/") && !path.endsWith("bad.jpg")) {
                        return new MockResponse().setBody(new Buffer().write(png));
                    }
                    if (path.endsWith("bad.jpg")) {
                        return new MockResponse().setBody("not a picture");
                    }
                    // Any other request gets ok true with an items array, empty for unknown lists.
                    JSONObject body = new JSONObject().put("ok", true);
                    if ("stickers".equals(list)) {
                        return new MockResponse().setBody(body.put("stickers", new JSONArray().put("https://service.example/media/s1.png")).toString());
                    }
                    JSONArray items = new JSONArray();
                    if ("photo".equals(list)) {
                        items.put(new JSONObject().put("id", 5).put("url", "https://portal.example/media/p1.png").put("thumb", "/media/p1.png"));
                        items.put(new JSONObject().put("id", 6).put("url", "https://portal.example/media/bad.jpg"));
                    } else if ("video".equals(list)) {
                        items.put(new JSONObject().put("id", 7).put("url", "https://portal.example/media/v1.mp4").put("thumb", "/media/p1.png").put("duration", 60000));
                    }
                    return new MockResponse().setBody(body.put("items", items).toString());
                } catch (Exception e) {
                    // Only a JSON building error lands here.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        // FileProvider keeps its roots in a static map, which outlives the test's own cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map) roots.get(null)).clear();
        // The activity is built after the server starts, so requests made during setup reach it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // Registers the provider under the authority media, so MediaStore queries and opens go to
        // FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static View text(View view, String value) {
        // contentEquals compares the text as a CharSequence, so styled text matches too; the first
        // match depth first is returned.
        if (view instanceof TextView && value.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View layout(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // Exact 1080×1920 measure and layout gives views real sizes, without which RecyclerView
        // binds no holders and touches have nothing to land on.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    /** The page's file input, the sheet's gallery row, then (optionally) a source tab, then a tap on a tile. */
    private MediaViewerController openViewer(String tab, int position, int count) throws Exception {
        WebChromeClient chrome = shadowOf(activity.web).getWebChromeClient();
        // Multiple-select chooser accepting images and video, the path a page's file input takes;
        // the callback records the result.
        chrome.onShowFileChooser(activity.web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { answer = value; answered = true; }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*", "video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_gallery).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        // Three is the FakeMedia row count; the clock must move for the grid's delayed posts to
        // load it.
        waitWithClock(() -> grid.getAdapter().getItemCount() == 3);
        if (tab != null) {
            ((View) text(picker.getWindow().getDecorView(), tab).getParent()).performClick();
            waitWithClock(() -> grid.getAdapter().getItemCount() == count);
        }
        layout(picker);
        // Layout first so the holder exists; the tap must open a new dialog, which assertNotSame
        // checks.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(picker, dialog);
        layout(dialog);
        // The viewer controller is reached through the adapter of the viewer dialog's pager.
        return ((ViewerPageAdapter) find(dialog.getWindow().getDecorView(), RecyclerView.class).getAdapter()).viewer;
    }

    /** The viewer's edit pill on the current photo; returns the loaded editor, laid out. */
    private PhotoEditor openEditor(MediaViewerController viewer) throws Exception {
        viewer.editPill.performClick();
        // Waits for a dialog other than the viewer that holds a CropView; the editor is that
        // view's state.
        waitWithClock(() -> ShadowDialog.getLatestDialog() != viewer.dialog && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CropView.class) != null);
        PhotoEditor editor = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CropView.class).state;
        // The source picture is decoded off the main thread, so the editor is returned only once
        // it is present.
        waitWithClock(() -> editor.sourceBitmap != null);
        layout(editor.dialog);
        return editor;
    }

    /** A tap on the label, or on the nearest container that listens (tool buttons, tiles, chips). */
    private void click(PhotoEditor editor, String label) {
        View view = text(editor.dialog.getWindow().getDecorView(), label);
        // Climbs from the label to the first ancestor with a listener; a missing label fails with
        // a NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and metaState is 0; each event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The ✓ or ✗ of a tool's bottom row (the row's last and first child). */
    private static void confirm(PhotoEditor editor, boolean ok) {
        // The bottom bar's last child is the tool's action row; within it the last child confirms
        // and the first cancels.
        LinearLayout row = (LinearLayout) editor.bottomBar.getChildAt(editor.bottomBar.getChildCount() - 1);
        row.getChildAt(ok ? row.getChildCount() - 1 : 0).performClick();
    }

    @Test
    public void viewerPagesSelectsAndSends() throws Exception {
        MediaViewerController viewer = openViewer(null, 1, 3);
        // Position 1 of three items shows "2 / 3", the title counting from one.
        assertEquals("2 / 3", viewer.titleView.getText().toString());
        assertEquals(View.VISIBLE, viewer.editPill.getVisibility());
        viewer.pager.smoothScrollToPosition(0);
        // Waits for both the page index and a settled scroll, so the title has been updated before
        // it is read.
        waitWithClock(() -> viewer.currentIndex == 0 && viewer.pager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("1 / 3", viewer.titleView.getText().toString());
        viewer.checkView.performClick();
        // The check shows the selection's order number, 1 for the first selected item.
        assertEquals("1", viewer.checkView.getText().toString());
        viewer.addButton.performClick();
        waitWithClock(() -> answered);
        assertEquals(1, answer.length);
        // Only the selected item's URI is delivered, and sending closes the viewer.
        assertEquals(((ListItem) viewer.items.get(0)).uri, answer[0]);
        assertFalse(viewer.dialog.isShowing());
    }

    @Test
    public void viewerCloseKeepsThePickerOpen() throws Exception {
        MediaViewerController viewer = openViewer(null, 0, 3);
        // The viewer is the last shown dialog, so the picker is the one before it.
        Dialog picker = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        ((View) viewer.topBar.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.dialog.isShowing());
        assertFalse(viewer.titleVisible);
        assertTrue(picker.isShowing());
        assertFalse(answered);
    }

    @Test
    public void videoPlaysPausesAndSeeks() throws Exception {
        // Position 2 is the video row of FakeMedia, which shows the video row and hides the edit
        // pill.
        MediaViewerController viewer = openViewer(null, 2, 3);
        assertEquals(View.VISIBLE, viewer.videoRow.getVisibility());
        assertEquals(View.GONE, viewer.editPill.getVisibility());
        viewer.thumbnailView.performClick();
        assertNotNull(viewer.videoView);
        ShadowVideoView video = shadowOf(viewer.videoView);
        video.setDuration(60000);
        // The shadow never prepares by itself; calling the listener after setting 60000 ms gives
        // the label "0:00 / 1:00".
        video.getOnPreparedListener().onPrepared(null);
        waitWithClock(() -> "0:00 / 1:00".equals(viewer.timeView.getText().toString()));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        viewer.thumbnailView.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // A user change of the seek bar to 30000 moves the video to that position.
        shadowOf(viewer.seekBar).getOnSeekBarChangeListener().onProgressChanged(viewer.seekBar, 30000, true);
        assertEquals(30000, viewer.videoView.getCurrentPosition());
        layout(viewer.dialog);
        float right = viewer.videoView.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart near the right edge are a double tap, moving 30000 to 40000 ms,
        // ten seconds on.
        for (int i = 0; i < 2; i++) {
            MotionEvent down = MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, right, 50, 0);
            MotionEvent up = MotionEvent.obtain(t, t + i * 100 + 30, MotionEvent.ACTION_UP, right, 50, 0);
            viewer.videoView.dispatchTouchEvent(down);
            viewer.videoView.dispatchTouchEvent(up);
        }
        assertEquals(40000, viewer.videoView.getCurrentPosition());
        assertNotNull(text(viewer.dialog.getWindow().getDecorView(), "+10 \u0441  \u00bb"));
        viewer.dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the viewer releases its video view.
        assertNull(viewer.videoView);
    }

    @Test
    public void remoteVideoIsCachedBeforePlaying() throws Exception {
        // The Videos tab holds the single server video, whose thumb comes from /media/p1.png.
        MediaViewerController viewer = openViewer("Videos", 0, 1);
        waitWithClock(() -> viewer.pager.findViewHolderForAdapterPosition(0) != null);
        VideoItemHolder holder = (VideoItemHolder) viewer.pager.findViewHolderForAdapterPosition(0);
        holder.playButton.performClick();
        waitWithClock(() -> viewer.videoView != null);
        String played = shadowOf(viewer.videoView).getVideoURIString();
        // The remote video is downloaded first and played from a content URI of the app's file
        // provider, not from its web address.
        assertTrue(played, played.startsWith("content://ru.lorvilia.app.files/attach/"));
        assertTrue(requests.contains("/media/v1.mp4"));
        // A day later an attachment download clears the old file: the video is fetched again, not handed on gone.
        File attach = new File(activity.getCacheDir(), "attach");
        File cached = new File(attach, Uri.parse(played).getLastPathSegment());
        // Backdated 25 hours, more than a day.
        cached.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
        HttpHelper.downloadAttachment(5, activity, "photo");
        assertFalse(cached.exists());
        // Asking for the cached URI again fetches the file anew rather than returning the removed
        // one.
        Uri again = HttpHelper.getCachedFileUri(activity, "https://portal.example/media/v1.mp4", "video.mp4");
        assertTrue(new File(attach, again.getLastPathSegment()).exists());
    }

    @Test
    public void remotePhotoIsCopiedThenEditedOrRefusedWhenUndecodable() throws Exception {
        // The Photos tab lists p1.png and bad.jpg, in that order.
        MediaViewerController viewer = openViewer("Photos", 0, 2);
        PhotoEditor editor = openEditor(viewer);
        assertTrue(requests.contains("/media/p1.png"));
        assertEquals(View.GONE, editor.busy.getVisibility());
        // The remote photo is copied locally and edited through a content URI.
        assertEquals("content", editor.imageUri.getScheme());
        assertNotNull(text(editor.dialog.getWindow().getDecorView(), activity.getString(2131820718)));
        assertEquals(EditorMode.NONE, editor.tool);
        click(editor, activity.getString(2131820715));
        assertFalse(editor.dialog.isShowing());

        viewer.pager.scrollToPosition(1);
        // Set by hand alongside the scroll so the edit pill acts on item 1, the undecodable
        // bad.jpg.
        viewer.currentIndex = 1;
        viewer.editPill.performClick();
        waitWithClock(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast starts with the failed_to_recognize text when the download cannot be decoded.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.failed_to_recognize)));
        PhotoEditor failed = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CropView.class).state;
        assertFalse(failed.dialog.isShowing());
    }

    @Test
    public void autoFilterAndColourRerenderThePreview() throws Exception {
        PhotoEditor editor = openEditor(openViewer(null, 0, 3));
        click(editor, "Авто");
        // The auto filter sets full strength and a colour filter on the preview paint.
        assertEquals(100, editor.filterStrength);
        assertNotNull(editor.paint.getColorFilter());
        confirm(editor, true);
        // Confirming a tool pushes one undo snapshot.
        assertEquals(1, editor.undoStack.size());
        click(editor, "Фильтр");
        click(editor, "Сепия");
        assertEquals(11, editor.filterIndex);
        // Cancelling the filter tool puts the index back to 0 and adds no snapshot.
        confirm(editor, false);
        assertEquals(0, editor.filterIndex);
        click(editor, "Цвет");
        click(editor, "Резкость");
        SliderView slider = find(editor.bottomBar, SliderView.class);
        // A user move of the sharpness slider to 60 lands in adjustments[4] and re-renders off the
        // main thread; the wait is for a new preview object.
        slider.onProgressChanged(slider, 60, true);
        Bitmap scaled = editor.scaledBitmap;
        waitWithClock(() -> editor.previewBitmap != scaled);
        assertEquals(60, editor.adjustments[4]);
        confirm(editor, true);
        assertEquals(2, editor.undoStack.size());
    }

    @Test
    public void cropAspectStraightenResetRotateAndMirror() throws Exception {
        PhotoEditor editor = openEditor(openViewer(null, 0, 3));
        click(editor, "Обрезка");
        click(editor, "Квадрат");
        // Square aspect makes the crop rectangle as wide as it is tall, within half a pixel.
        assertEquals(editor.canvasView.cropRect.width(), editor.canvasView.cropRect.height(), 0.5f);
        SliderView angle = find(editor.bottomBar, SliderView.class);
        // Ten steps up the slider give a rotation of 10 degrees.
        angle.onProgressChanged(angle, angle.getProgress() + 10, true);
        assertEquals(10f, editor.rotation, 0f);
        // This label returns rotation to 0 and the crop to the full 400 px width.
        click(editor, activity.getString(2131820722));
        assertEquals(0f, editor.rotation, 0f);
        assertEquals(400f, editor.canvasView.cropRect.width(), 0.5f);
        LinearLayout header = (LinearLayout) editor.topBar.getChildAt(0);
        // Header child 2 rotates a quarter turn, making the 400×300 picture 300 wide; child 3
        // leaves the size as it is, so the height stays 400.
        header.getChildAt(2).performClick();
        assertEquals(300, editor.sourceBitmap.getWidth());
        header.getChildAt(3).performClick();
        assertEquals(400, editor.sourceBitmap.getHeight());
        click(editor, "Квадрат");
        // Square on the rotated 300×400 picture crops it to 300×300, all confirmed as one
        // snapshot.
        confirm(editor, true);
        assertEquals(300, editor.sourceBitmap.getWidth());
        assertEquals(300, editor.sourceBitmap.getHeight());
        assertEquals(1, editor.undoStack.size());
    }

    @Test
    public void textIsAddedStyledAndDroppedOnTheDeleteZone() throws Exception {
        PhotoEditor editor = openEditor(openViewer(null, 0, 3));
        click(editor, "Текст");
        waitWithClock(() -> editor.editingText != null);
        TextElement element = editor.editingText;
        editor.activeEditText.setText("Hello");
        LinearLayout top = (LinearLayout) editor.topBar.getChildAt(0);
        // Top bar children: 1 sets background style 1, 2 pressed twice gives alignment 2, and 4
        // ends editing; child 3 of the row holding "Aa" picks font 3.
        top.getChildAt(1).performClick();
        assertEquals(1, element.bgStyle);
        top.getChildAt(2).performClick();
        top.getChildAt(2).performClick();
        assertEquals(2, editor.textAlign);
        View font = text(editor.bottomBar, "Aa");
        ((ViewGroup) font.getParent()).getChildAt(3).performClick();
        assertEquals(3, editor.textFontIndex);
        top.getChildAt(4).performClick();
        assertNull(editor.editingText);
        assertEquals("Hello", element.text);
        assertEquals(3, element.fontIndex);
        assertEquals(2, element.align);
        float[] at = new float[]{element.x, element.y};
        // Element coordinates are in picture space; the image matrix maps them to the canvas point
        // to touch.
        editor.canvasView.imageMatrix.mapPoints(at);
        CropView canvas = editor.canvasView;
        touch(canvas, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Dragging to the bottom centre, 44 dp above the edge, is over the delete zone; releasing
        // there removes the element.
        touch(canvas, MotionEvent.ACTION_MOVE, canvas.getWidth() / 2f, canvas.getHeight() - 44 * editor.density);
        assertTrue(canvas.overDeleteZone);
        touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() / 2f, canvas.getHeight() - 44 * editor.density);
        assertTrue(editor.textElements.isEmpty());
        confirm(editor, true);
        assertEquals(EditorMode.NONE, editor.tool);
    }

    @Test
    public void brushDrawsNeonStrokesInThePickedColour() throws Exception {
        PhotoEditor editor = openEditor(openViewer(null, 0, 3));
        click(editor, "Кисть");
        // The Неон option is brush mode 2; the eraser option below is mode 4.
        click(editor, "Неон");
        assertEquals(2, editor.brushMode);
        CropView canvas = editor.canvasView;
        // One down-move-up sequence makes one stroke in the palette colour and one snapshot.
        touch(canvas, MotionEvent.ACTION_DOWN, 400, 900);
        touch(canvas, MotionEvent.ACTION_MOVE, 600, 1000);
        touch(canvas, MotionEvent.ACTION_UP, 700, 1000);
        assertEquals(1, editor.strokes.size());
        Stroke stroke = (Stroke) editor.strokes.get(0);
        assertEquals(2, stroke.mode);
        assertEquals(editor.paletteColor, stroke.color);
        assertEquals(1, editor.undoStack.size());
        click(editor, "Ластик");
        assertEquals(4, editor.brushMode);
        // Cancelling the brush tool discards the strokes drawn in it.
        confirm(editor, false);
        assertTrue(editor.strokes.isEmpty());
    }

    @Test
    public void stickerListIsLoadedCachedAndPlaced() throws Exception {
        PhotoEditor editor = openEditor(openViewer(null, 0, 3));
        click(editor, "Стикер");
        // The sticker grid is filled from attach_pick.php with list=stickers, which returns one
        // URL.
        RecyclerView grid = find(editor.bottomBar, RecyclerView.class);
        waitWithClock(() -> grid.getAdapter().getItemCount() == 1);
        layout(editor.dialog);
        // stickerCache is static and keyed by URL, so it holds the picture for later editors in
        // the process.
        waitWithClock(() -> PhotoEditor.stickerCache.containsKey("https://service.example/media/s1.png"));
        assertTrue(requests.contains("/im/ajax/attach_pick.php?list=stickers"));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, editor.textElements.size());
        // The sticker is placed as an element at x 200, the middle of the 400 px picture.
        assertEquals(200f, ((unnamed.Element) editor.textElements.get(0)).x, 0.5f);
        confirm(editor, true);
    }

    @Test
    public void undoRedoKeepTwelveSnapshots() throws Exception {
        PhotoEditor editor = openEditor(openViewer(null, 0, 3));
        click(editor, "Кисть");
        CropView canvas = editor.canvasView;
        // Fourteen strokes, each one snapshot, against a stack that keeps only twelve.
        for (int i = 0; i < 14; i++) {
            touch(canvas, MotionEvent.ACTION_DOWN, 300 + i * 20, 900);
            touch(canvas, MotionEvent.ACTION_UP, 320 + i * 20, 950);
        }
        assertEquals(12, editor.undoStack.size());
        confirm(editor, true);
        editor.undoBtn.performClick();
        editor.undoBtn.performClick();
        // Two undos leave 12 of 14 strokes; one redo brings 13 and leaves one redo, so the button
        // stays fully opaque.
        assertEquals(12, editor.strokes.size());
        assertEquals(2, editor.redoStack.size());
        editor.redoBtn.performClick();
        assertEquals(13, editor.strokes.size());
        assertEquals(1f, editor.redoBtn.getAlpha(), 0f);
    }

    @Test
    public void saveReplacesAndSelectsTheItemThenSendsIt() throws Exception {
        MediaViewerController viewer = openViewer(null, 1, 3);
        Uri before = ((ListItem) viewer.items.get(1)).uri;
        PhotoEditor editor = openEditor(viewer);
        click(editor, "Фильтр");
        // The black-and-white filter; red equal to blue within 3 later proves it, since the source
        // had red 90 and blue 200.
        click(editor, "Ч/Б");
        confirm(editor, true);
        click(editor, activity.getString(2131820718));
        waitWithClock(() -> !editor.dialog.isShowing());
        Uri saved = ((ListItem) viewer.items.get(1)).uri;
        assertFalse(before.equals(saved));
        // The saved picture replaces the item's URI with an edit_ file under attach and keeps the
        // item selected.
        assertTrue(saved.toString().startsWith("content://ru.lorvilia.app.files/attach/edit_"));
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            Bitmap result = BitmapFactory.decodeStream(in);
            int pixel = result.getPixel(10, 10);
            assertEquals(Color.red(pixel), Color.blue(pixel), 3);
        }
        assertEquals("1", viewer.checkView.getText().toString());
        viewer.addButton.performClick();
        waitWithClock(() -> answered);
        assertEquals(saved, answer[0]);
    }

    @Test
    public void failedSaveShowsTheToastAndKeepsTheEditor() throws Exception {
        PhotoEditor editor = openEditor(openViewer(null, 0, 3));
        File attach = new File(activity.getCacheDir(), "attach");
        // A plain file named attach in place of the folder makes the save fail.
        deleteTree(attach);
        assertTrue(attach.createNewFile());
        try {
            click(editor, activity.getString(2131820718));
            // Busy going back to GONE marks the end of the save attempt.
            waitWithClock(() -> editor.busy.getVisibility() == View.GONE);
            assertEquals(activity.getString(R.string.image_save_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(editor.dialog.isShowing());
            assertFalse(editor.dirty);
        } finally {
            // The cache folder outlives the test; the other tests need attach/ to be a folder again.
            attach.delete();
        }
    }

    /**
     * Depth first, children before their folder; listFiles returns null for a plain file, which
     * ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }
}
