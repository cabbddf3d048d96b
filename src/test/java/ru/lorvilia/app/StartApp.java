/*
 * Builds a launch intent from the start system property, runs MainActivity through Robolectric's
 * full create-start-resume setup and drains the main looper. It then prints the state of the main
 * views and draws the decor view into a bitmap saved as a PNG.
 */
package ru.lorvilia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs MainActivity under Robolectric from the launch intent given in -Dstart
 * (empty: the launcher; a URL: a VIEW intent; "text:..." : an ACTION_SEND; "open_player"), runs the main looper,
 * prints what the screen holds and writes a PNG of the window to target/start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String start = System.getProperty("start", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (start.startsWith("text:")) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, start.substring(5));
        } else if (start.equals("open_player")) {
            intent.putExtra("open_player", true);
        } else if (!start.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs everything posted during setup, so the printed state is the one after startup work
        // that the activity queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.findViewById(R.id.web);
        System.out.println("url loaded:    " + shadowOf(web).getLastLoadedUrl());
        System.out.println("splash:        " + shown(activity.splash));
        System.out.println("cover:         " + shown(activity.findViewById(R.id.cover)));
        System.out.println("offline panel: " + shown(activity.offlinePanel));
        // A missing panel or root reads "hidden"; an open panel is reported as the full player
        // without checking whether its root is shown.
        System.out.println("player panel:  " + (activity.playerPanel == null || activity.playerPanel.root == null
                ? "hidden" : activity.playerPanel.isOpen ? "full player" : shown(activity.playerPanel.root)));

        View window = activity.getWindow().getDecorView();
        // Math.max keeps createBitmap from getting a zero size, which it rejects, when the window
        // has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist or the stream
        // fails to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window image:  " + png.getAbsolutePath());
    }

    private static String shown(View view) {
        // isShown is true only when the view and all its ancestors are visible and attached, and a
        // null view counts as hidden.
        return view != null && view.isShown() ? "shown" : "hidden";
    }
}
