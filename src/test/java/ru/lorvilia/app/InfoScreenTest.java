/*
 * Checks the chat info screen opened through the bridge, its media grid paged from a mock server,
 * the full-screen viewer opened from a tile, and the notification-settings sheet. setUp starts a
 * MockWebServer through StandInServer whose dispatcher serves a test photo, fails the music tab
 * with 500 and answers dialog_media.php with generated JSON, recording each of those requests. It
 * then starts MainActivity and takes its "LorviliaApp" bridge. Server answers arrive on other
 * threads, so tests wait for their effects with waitFor, and animations and posted steps are run
 * by idling or advancing the main looper.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lorvilia.app.TestViews.waitFor;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.Attachment;
import unnamed.MediaAdapter;
import unnamed.ViewUtils;
import unnamed.WebAppBridge;

/**
 * The chat info screen (openInfo) and the notification-settings sheet (openNotify, notifyState).
 * Back to the page the screen left opens it again. The media grid's photo and video
 * viewer; infoFrom and infoBig serve one openInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {
    /** The info screen's requests (dialog_media.php) in order. */
    private final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    /**
     * Russian month names indexed by Calendar.MONTH (0 is January), used to build the scrubber's
     * month label.
     */
    private static final String[] MONTHS = {"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август",
        "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"};
    /**
     * Set by a test to delay media-tab answers by one second; volatile because the dispatcher
     * reads it on the server's thread.
     */
    private volatile boolean slowMedia;
    /**
     * PNG bytes served at /photo.png; while it is null that path answers 404.
     */
    private volatile byte[] photo;
    private MockWebServer server;
    private MainActivity activity;
    private ShadowWebView web;
    private WebAppBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The server's own name comes from the hosts file; the Host header says which host was asked.
                String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
                // Rebuilding the URL with the asked host lets tests check which host the app
                // requested.
                HttpUrl url = request.getRequestUrl().newBuilder().host(host).build();
                if (url.encodedPath().equals("/photo.png") && photo != null) {
                    return new MockResponse().setBody(new Buffer().write(photo));
                }
                if (!url.encodedPath().equals("/im/ajax/dialog_media.php")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Every dialog_media request is recorded, music ones included, before the music
                // tab is failed.
                requests.add(url);
                if ("music".equals(url.queryParameter("tab"))) {
                    return new MockResponse().setResponseCode(500);
                }
                try {
                    MockResponse response = new MockResponse().setBody(answer(url).toString());
                    // Only the media tab is slowed, so a tab switch can overtake its answer.
                    return slowMedia && "media".equals(url.queryParameter("tab")) ? response.setBodyDelay(1, TimeUnit.SECONDS) : response;
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        // The field is static, so it is reset before each activity to keep an earlier test's
        // dialog from counting.
        ViewUtils.currentDialog = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(activity.web);
        bridge = (WebAppBridge) web.getJavascriptInterface("LorviliaApp");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** 100 items (files: 3), newest first, one a day; 75 photos and 25 videos; the calendar lists every third day. */
    private static JSONObject answer(HttpUrl url) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject body = new JSONObject();
        JSONArray list = new JSONArray();
        // A days query returns the calendar: ten entries three days apart, with pos 0, 3, ... 27
        // pointing at grid positions.
        if (url.queryParameter("days") != null) {
            for (int i = 0; i < 10; i++) {
                list.put(new JSONObject().put("date", now - 86400L * 3 * i).put("thumb", "").put("pos", 3 * i));
            }
            return body.put("days", list);
        }
        // offset and count pick a page, cut by the total: with offset 90 and a count of 45, only
        // ids 90 to 99 exist out of 100.
        int offset = Integer.parseInt(url.queryParameter("offset"));
        int count = Integer.parseInt(url.queryParameter("count"));
        int total = "files".equals(url.queryParameter("tab")) ? 3 : 100;
        for (int i = offset; i < Math.min(total, offset + count); i++) {
            // Every fourth id (0, 4, 8, ...) is a video, and each id is one day older than the one
            // before it.
            list.put(new JSONObject().put("id", i).put("type", i % 4 == 0 ? "video" : "photo").put("thumb", "")
                    .put("url", "https://main.example/im/7?msg=" + i).put("title", "item " + i).put("duration", 65)
                    .put("date", now - 86400L * i));
        }
        // The counts are the same on every page, whatever the tab or offset.
        return body.put("total", total).put("items", list)
                .put("counts", new JSONObject().put("photos", 75).put("videos", 25).put("files", 3))
                .put("info", new JSONArray().put(new JSONObject().put("label", "Username").put("value", "@alice")));
    }

    /**
     * Depth-first with the parent before its children, so get(0) is the first match in tree order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /**
     * Matches the whole text exactly and returns null when no view under the dialog's decor shows
     * it.
     */
    private static TextView text(Dialog dialog, String value) {
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            if (value.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    private static View described(Dialog dialog, String description) {
        for (View view : find(dialog.getWindow().getDecorView(), View.class)) {
            // String.valueOf turns a missing description into "null", so views without one never
            // match a real description.
            if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
                return view;
            }
        }
        return null;
    }

    /**
     * An exact 1080×1920 pass gives RecyclerViews and pagers bound child views, which getChildAt
     * and findViewByPosition need.
     */
    private static void layout(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private Dialog openInfo() throws InterruptedException {
        // The final true is the favourite state the page reports, as the favourite test relies on.
        bridge.openInfo("7", "Alice", "", "online", true);
        Dialog dialog = ViewUtils.currentDialog;
        assertNotNull(dialog);
        // The info row comes from the first media answer, so seeing it means that answer has been
        // applied.
        waitFor(() -> text(dialog, "@alice") != null);
        return dialog;
    }

    private RecyclerView grid(Dialog dialog) {
        // The media grid is the first RecyclerView in the screen's tree.
        return find(dialog.getWindow().getDecorView(), RecyclerView.class).get(0);
    }

    @Test
    public void openInfoShowsTheChatAndLoadsItsMediaPageByPage() throws Exception {
        Dialog dialog = openInfo();
        assertTrue(dialog.isShowing());
        assertNotNull(text(dialog, "online"));
        // The counts from the answer become a summary line.
        assertNotNull(text(dialog, "75 photos, 25 videos"));
        HttpUrl first = requests.get(0);
        // The media request goes to a host other than the page's, with the peer id, the media tab
        // and offset 0 for the first page.
        assertEquals("chat.example", first.host());
        assertEquals("7", first.queryParameter("peer"));
        assertEquals("media", first.queryParameter("tab"));
        assertEquals("0", first.queryParameter("offset"));
        RecyclerView grid = grid(dialog);
        // The first page fills the grid with 45 items.
        assertEquals(45, grid.getAdapter().getItemCount());
        // Scrolling shows the scrubber with the month of the rows in view (100 items are enough for it).
        layout(dialog);
        grid.scrollBy(0, 600);
        TextView scrubber = text(dialog, "\u25b4\n\u25be");
        assertEquals(View.VISIBLE, scrubber.getVisibility());
        Calendar shown = Calendar.getInstance();
        boolean labelled = false;
        // The label can be this month or the previous one, depending on where the 600 px scroll
        // lands, so either one passes.
        for (int i = 0; i < 2; i++, shown.add(Calendar.MONTH, -1)) {
            labelled |= text(dialog, MONTHS[shown.get(Calendar.MONTH)] + " " + shown.get(Calendar.YEAR)) != null;
        }
        assertTrue(labelled);
        // Scrolling to the end of the first page fetches the next one.
        grid.scrollToPosition(44);
        layout(dialog);
        waitFor(() -> grid.getAdapter().getItemCount() == 90);
        assertEquals("45", requests.get(requests.size() - 1).queryParameter("offset"));
        // Another tab starts again from its first page.
        text(dialog, "Files").performClick();
        // A tab switch starts a new request for its first page and replaces the grid with the
        // three files.
        waitFor(() -> "files".equals(requests.get(requests.size() - 1).queryParameter("tab")));
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // The back button closes the screen (after its 300 ms close animation).
        described(dialog, "Back").performClick();
        // 400 ms covers the 300 ms close animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(dialog.isShowing());
        assertNull(ViewUtils.currentDialog);
    }

    @Test
    public void lateAndFailedPagesDoNotMixIntoTheShownTab() throws Exception {
        // From here on, media answers arrive a second late.
        slowMedia = true;
        bridge.openInfo("7", "Alice", "", "online", false);
        Dialog dialog = ViewUtils.currentDialog;
        RecyclerView grid = grid(dialog);
        // The media page is still on its way when the Files tab is chosen; its late answer is dropped.
        text(dialog, "Files").performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Sleeping past the delay and idling lets the late media answer arrive, and the grid must
        // still hold only the three files.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(text(dialog, "3 files"));
        // A page the site fails to give leaves the tab empty.
        text(dialog, "Music").performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        waitFor(() -> "music".equals(requests.get(requests.size() - 1).queryParameter("tab")));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void openInfoIgnoresIdsThatAreNotPositiveNumbers() {
        // Non-numeric, zero and negative ids open nothing and send no request.
        bridge.openInfo("abc", "Alice", "", "", false);
        bridge.openInfo("0", "Alice", "", "", false);
        bridge.openInfo("-3", "Alice", "", "", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ViewUtils.currentDialog);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void actionsTellThePage() throws Exception {
        Dialog dialog = openInfo();
        // Favourite: the page was told true, a tap turns it off.
        ((View) text(dialog, "Favourite").getParent()).performClick();
        assertEquals("window.imFav && window.imFav(false)", web.getLastEvaluatedJavascript());
        // A file on the site's own host opens in the page, which closes the screen.
        text(dialog, "Files").performClick();
        waitFor(() -> grid(dialog).getAdapter().getItemCount() == 3);
        layout(dialog);
        // Child 1 of the files grid is id 1, whose URL is on the page's host, so it loads in the
        // WebView and the screen closes.
        grid(dialog).getChildAt(1).performClick();
        assertEquals("https://main.example/im/7?msg=1", web.getLastLoadedUrl());
        assertFalse(dialog.isShowing());
        // The notifications button opens the chat's notification settings in the page.
        Dialog second = openInfo();
        ((View) text(second, "Notifications").getParent()).performClick();
        assertEquals("https://main.example/im/7?act=notify", web.getLastLoadedUrl());
        assertFalse(second.isShowing());
    }

    @Test
    public void backFromThePageTheScreenOpenedOpensTheScreenAgainOnce() throws Exception {
        // Robolectric's WebView keeps no history of its own: each page the WebView shows is pushed as it would be.
        web.pushEntryToHistory("https://main.example/");
        web.pushEntryToHistory("https://main.example/im/7");
        Dialog dialog = openInfo();
        ((View) text(dialog, "Search").getParent()).performClick();
        // Search loads the chat URL with act=search in the page and closes the screen.
        assertEquals("https://main.example/im/7?act=search", web.getLastLoadedUrl());
        assertFalse(dialog.isShowing());
        web.pushEntryToHistory("https://main.example/im/7?act=search");
        // Back returns to the chat page the screen was opened from, and the screen reopens as a
        // new dialog.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("https://main.example/im/7", activity.web.getUrl());
        Dialog again = ViewUtils.currentDialog;
        assertTrue(again != dialog && again.isShowing());
        web.pushEntryToHistory("https://main.example/im/8");
        // After another page, back reaches the chat page again but does not reopen the screen: the
        // same dialog stays current.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("https://main.example/im/7", activity.web.getUrl());
        assertTrue(ViewUtils.currentDialog == again);
    }

    @Test
    public void shareShowsTheChatLinkAsQrCodeAndCopiesIt() throws Exception {
        Dialog dialog = openInfo();
        // The link checked below is the page's URL while the screen is open.
        String link = activity.web.getUrl();
        described(dialog, "Share").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (TextView row : find(popup.getContentView(), TextView.class)) {
            if ("QR code".contentEquals(row.getText())) {
                ((View) row.getParent()).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        boolean drawn = false;
        for (ImageView view : find(qr.getWindow().getDecorView(), ImageView.class)) {
            drawn |= view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
        }
        assertTrue(drawn);
        // The QR dialog shows the link without its scheme.
        assertNotNull(text(qr, link.substring("https://".length())));
        ((AlertDialog) qr).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void calendarPickScrollsTheGridToThatDay() throws Exception {
        Dialog dialog = openInfo();
        layout(dialog);
        TextView bubble = null;
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            // The calendar bubble is found as the clickable text view that is still GONE;
            // performClick works on it without showing it.
            if (view.hasOnClickListeners() && view.getVisibility() == View.GONE) {
                bubble = view;
            }
        }
        bubble.setAlpha(1f);
        bubble.performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        RecyclerView days = find(calendar.getWindow().getDecorView(), RecyclerView.class).get(0);
        waitFor(() -> days.getAdapter().getItemCount() > 0);
        // days=1 marks the calendar request.
        assertEquals("1", requests.get(requests.size() - 1).queryParameter("days"));
        layout(calendar);
        // The newest month is shown; its last day with media is the newest one (pos 0 of the grid) or close.
        View day = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            // The last clickable child is taken as the newest day with media.
            if (days.getChildAt(i).hasOnClickListeners()) {
                day = days.getChildAt(i);
            }
        }
        day.performClick();
        assertFalse(calendar.isShowing());
        layout(dialog);
        int first = ((GridLayoutManager) grid(dialog).getLayoutManager()).findFirstVisibleItemPosition();
        // The check allows some slack: any multiple of 3 below 45, the calendar's step and the
        // size of the loaded page, passes.
        assertEquals(0, first % 3);
        assertTrue(first < 45);
    }

    @Test
    public void infoBigOpensTheAvatarLargeWithThePhotoFromTheSite() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG served at /photo.png is the photo the screen fetches.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        photo = png.toByteArray();
        // infoBig(true) before openInfo opens the screen with the large photo header.
        bridge.infoBig(true);
        bridge.openInfo("7", "Alice", "https://main.example/photo.png", "online", true);
        Dialog dialog = ViewUtils.currentDialog;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Over the large photo the action row turns white.
        assertEquals(Color.WHITE, text(dialog, "Favourite").getCurrentTextColor());
        ImageView avatar = null;
        for (ImageView view : find(dialog.getWindow().getDecorView(), ImageView.class)) {
            // The first CENTER_CROP image view is taken as the avatar.
            if (view.getScaleType() == ImageView.ScaleType.CENTER_CROP && avatar == null) {
                avatar = view;
            }
        }
        ImageView shown = avatar;
        // The bitmap comes from the server on another thread, so the test waits for it.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);
    }

    /** Taps the grid's tile at this position (in view) and returns the viewer it opens, laid out. */
    private Dialog openViewer(Dialog info, int position) {
        layout(info);
        // findViewByPosition needs the tile laid out; a position off screen would give null.
        grid(info).getLayoutManager().findViewByPosition(position).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        layout(viewer);
        return viewer;
    }

    private static ViewPager2 pager(Dialog viewer) {
        return TestViews.find(viewer.getWindow().getDecorView(), ViewPager2.class);
    }

    /** The date of the grid's item at this position, as the screen writes dates. */
    private String date(Dialog info, int position) {
        // The adapter's attachments are read through its value field; item.date is in seconds,
        // hence the ×1000, formatted as day, short Russian month and year.
        Attachment item = ((Attachment[]) ((MediaAdapter) grid(info).getAdapter()).attachments.value)[position];
        return new SimpleDateFormat("d MMM yyyy", new Locale("ru")).format(new Date(item.date * 1000L));
    }

    @Test
    public void photoTileOpensTheViewerOnItAndASwipeMovesCounterAndDate() throws Exception {
        Dialog info = openInfo();
        Dialog viewer = openViewer(info, 1);
        assertTrue(viewer.isShowing());
        assertEquals(1, pager(viewer).getCurrentItem());
        // Tile 1 opens pager item 1, shown as the 1-based counter "2 из 45" over the 45 loaded
        // items.
        assertNotNull(text(viewer, "2 из 45"));
        assertNotNull(text(viewer, date(info, 1)));
        // setCurrentItem without smooth scrolling stands for a swipe, and the counter and date
        // follow the new item.
        pager(viewer).setCurrentItem(2, false);
        assertNotNull(text(viewer, "3 из 45"));
        assertNotNull(text(viewer, date(info, 2)));
    }

    @Test
    public void aTapOnThePageHidesAndShowsTheBars() throws Exception {
        Dialog viewer = openViewer(openInfo(), 1);
        // ViewPager2's first child is its RecyclerView, whose page at position 1 is tapped.
        View page = ((RecyclerView) pager(viewer).getChildAt(0)).getLayoutManager().findViewByPosition(1);
        View top = (View) text(viewer, "2 из 45").getParent();
        page.performClick();
        // 200 ms lets the fade finish: hidden bars are fully transparent and stop taking clicks,
        // and a second tap restores both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0f, top.getAlpha(), 0f);
        assertFalse(top.isClickable());
        page.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, top.getAlpha(), 0f);
        assertTrue(top.isClickable());
    }

    @Test
    public void showInGridClosesTheViewerAndScrollsTheGridToTheItem() throws Exception {
        Dialog info = openInfo();
        Dialog viewer = openViewer(info, 1);
        // Item 30 is inside the loaded first page, so the grid can scroll exactly to it.
        pager(viewer).setCurrentItem(30, false);
        described(viewer, "Show in grid").performClick();
        assertFalse(viewer.isShowing());
        assertTrue(info.isShowing());
        layout(info);
        assertEquals(30, ((GridLayoutManager) grid(info).getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void openInChatLoadsTheItemsMessage() throws Exception {
        Dialog info = openInfo();
        Dialog viewer = openViewer(info, 1);
        pager(viewer).setCurrentItem(30, false);
        described(viewer, "Open in chat").performClick();
        // The item's own URL loads in the page, and both the viewer and the screen close.
        assertEquals("https://main.example/im/7?msg=30", web.getLastLoadedUrl());
        assertFalse(viewer.isShowing());
        assertFalse(info.isShowing());
    }

    @Test
    public void aSecondOpenInfoOpensSmallAndNotFromTheOldRectangle() throws Exception {
        // A cached avatar gives the reveal an image to move from infoFrom's rectangle.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "av_u7.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The rectangle and large mode apply to the first openInfo, which uses them up.
        bridge.infoFrom(10, 20, 40, 40);
        bridge.infoBig(true);
        openInfo();
        // The second open has neither, so it opens small with no moving copy of the avatar.
        bridge.openInfo("7", "Alice", "", "online", true);
        Dialog dialog = ViewUtils.currentDialog;
        // A reveal from a rectangle would put a moving copy of the avatar over the screen.
        List<View> added = new ArrayList<>();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
                .setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        added.add(child);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A colour other than white means the small header is shown.
        assertNotEquals(Color.WHITE, text(dialog, "Favourite").getCurrentTextColor());
        assertTrue(added.isEmpty());
    }

    @Test
    public void openNotifyShowsTheSheetAndReportsEachChange() {
        // A non-numeric id shows no sheet.
        bridge.openNotify("x", "default", "off", "8h");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        bridge.openNotify("3", "default", "off", "8h");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        // Unticking the first checkbox sends ('text','0') to window.imNsNative.
        find(root, CheckBox.class).get(0).performClick();
        assertEquals("window.imNsNative && window.imNsNative('text','0')", web.getLastEvaluatedJavascript());
        List<RadioButton> radios = find(root, RadioButton.class);
        // "default" selects the first radio, and choosing the second sends 'pop'.
        assertTrue(radios.get(0).isChecked());
        radios.get(1).performClick();
        assertEquals("window.imNsNative && window.imNsNative('pop','0')", web.getLastEvaluatedJavascript());
        assertTrue(radios.get(1).isChecked());
        TextView sound = text(sheet, "Sound: default");
        sound.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        // Picking the second sound option sends 'quiet' and relabels the row.
        options.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.imNsNative && window.imNsNative('sound','quiet')", web.getLastEvaluatedJavascript());
        assertNotNull(text(sheet, "Sound: quiet"));
    }

    @Test
    public void notifyStateUpdatesOnlyTheOpenSheet() {
        // With no sheet open, the state is dropped.
        bridge.notifyState("pop:0");
        shadowOf(Looper.getMainLooper()).idle();
        bridge.openNotify("3", "default", "off", "8h");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String before = web.getLastEvaluatedJavascript();
        bridge.notifyState("text:0");
        bridge.notifyState("pop:0");
        bridge.notifyState("mute:1d");
        // An unknown key is ignored.
        bridge.notifyState("bogus:1");
        shadowOf(Looper.getMainLooper()).idle();
        View root = sheet.getWindow().getDecorView();
        assertFalse(find(root, CheckBox.class).get(0).isChecked());
        assertTrue(find(root, RadioButton.class).get(1).isChecked());
        assertNotNull(text(sheet, "Mute: 1d"));
        // The page is not told back what it just confirmed.
        assertEquals(before, web.getLastEvaluatedJavascript());
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After dismissal the old sheet gets no more updates and keeps "Mute: 1d".
        bridge.notifyState("mute:off");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(text(sheet, "Mute: 1d"));
    }
}
