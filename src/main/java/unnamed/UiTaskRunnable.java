/*
 * Each kind reads the three constructor arguments as different types and carries out one piece of
 * UI or background work. Most kinds first check that their target is still current and do nothing
 * otherwise. They do this by comparing an image tag, pending request, URI or video view, or by
 * checking that a dialog is showing or the activity is alive. Kinds 7 and 8 run script in
 * MainActivity's WebView. Kind 14 resolves a cached file and posts the outcome back to the UI
 * thread. The default kind builds and shows a dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.Locale;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

// Runs one of several deferred tasks, chosen by kind.
public final class UiTaskRunnable implements Runnable {
    public final byte kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public UiTaskRunnable(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        firstArg = first;
        secondArg = second;
        thirdArg = third;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        // Stays null when the cache lookup in kind 14 throws.
        Uri uri = null;
        switch (kind) {
            case 0: {
                BooleanHolder first = (BooleanHolder)this.firstArg;
                TextView second = (TextView)this.secondArg;
                TextView third = (TextView)thirdArg;
                // Unless the flag is set, both text views fade to transparent over 200 ms, each
                // with its own end action of kind 0 or 1.
                if (!first.value) {
                    second.animate().alpha(0.0F).setDuration(200L).withEndAction(new ViewEndAction(second, (byte) 0)).start();
                    third.animate().alpha(0.0F).setDuration(200L).withEndAction(new ViewEndAction(third, (byte) 1)).start();
                }
                return;
            }
            case 1: {
                View first = (ImageView)this.firstArg;
                String second = (String)this.secondArg;
                Task third = (Task)thirdArg;
                // The task runs only if the view's tag still equals the key and the task is not
                // null.
                if (ActivityUtils.areEqual(first.getTag(), second) && third != null) {
                    third.run();
                }
                return;
            }
            case 6: {
                ImageBinder first = (ImageBinder)this.firstArg;
                LoadRequest second = (LoadRequest)this.secondArg;
                Bitmap third = (Bitmap)thirdArg;
                // Reference comparison: the bitmap is applied only if the binder still waits for
                // this exact request, so a later request on the same binder wins.
                if (first.pendingRequest == second) {
                    first.imageView.setImageBitmap(third);
                }
                return;
            }
            case 7: {
                MainActivity first = (MainActivity)this.firstArg;
                String second = (String)this.secondArg;
                String third = (String)thirdArg;
                WebView view = first.web;
                if (view != null) {
                    // Builds a guarded call. For example, second "onReady" and third "1" give
                    // "window.onReady && window.onReady(1)". third is inserted as-is, so it must
                    // already be valid script text.
                    view.evaluateJavascript("window." + second + " && window." + second + "(" + third + ")", null);
                } else {
                    ActivityUtils.throwUninitialized("web");
                    throw null;
                }
                return;
            }
            case 8: {
                MainActivity first = (MainActivity)this.firstArg;
                Processor second = (Processor)this.secondArg;
                String third = (String)thirdArg;
                // If the activity is finishing or destroyed, or webDisabled is set, false goes
                // straight to the processor without touching the WebView. Otherwise the script
                // result reaches the processor through JsValueCallback.
                if (first.isFinishing() || first.isDestroyed() || first.webDisabled) {
                    second.process(Boolean.FALSE);
                } else {
                    WebView view = first.web;
                    if (view != null) {
                        view.evaluateJavascript(third, new JsValueCallback(second));
                    } else {
                        ActivityUtils.throwUninitialized("web");
                        throw null;
                    }
                }
                return;
            }
            case 10: {
                Dialog first = (Dialog)this.firstArg;
                ImageView second = (ImageView)this.secondArg;
                Bitmap third = (Bitmap)thirdArg;
                // The bitmap is dropped if the dialog was closed in the meantime.
                if (first.isShowing()) {
                    second.setImageBitmap(third);
                }
                return;
            }
            case 11: {
                PhotoEditor first = (PhotoEditor)this.firstArg;
                Bitmap second = (Bitmap)this.secondArg;
                ListHolder third = (ListHolder)thirdArg;
                Dialog dialog = first.dialog;
                if (dialog == null) {
                    ActivityUtils.throwUninitialized("dialog");
                    throw null;
                }
                if (dialog.isShowing()) {
                    // A null bitmap means the load failed. A long toast shows the failure text
                    // with third.value on a second line, and then the dialog closes.
                    if (second == null) {
                        Context context = first.activity;
                        Toast.makeText(context, context.getString(R.string.failed_to_recognize) + "\n" + third.value, Toast.LENGTH_LONG).show();
                        Dialog dialog1 = first.dialog;
                        if (dialog1 == null) {
                            ActivityUtils.throwUninitialized("dialog");
                            throw null;
                        }
                        dialog1.dismiss();
                    } else {
                        View view = first.busy;
                        if (view != null) {
                            // It hides the busy panel before the image is shown.
                            view.setVisibility(View.GONE);
                        } else {
                            ActivityUtils.throwUninitialized("busy");
                            throw null;
                        }
                        first.showMainMenu();
                        first.setSourceBitmap(second);
                    }
                }
                return;
            }
            case 12: {
                ImageView first = (ImageView)this.firstArg;
                String second = (String)this.secondArg;
                Bitmap third = (Bitmap)thirdArg;
                if (ActivityUtils.areEqual(first.getTag(), second)) {
                    first.setImageBitmap(third);
                }
                return;
            }
            case 13: {
                MediaViewerController first = (MediaViewerController)this.firstArg;
                VideoView second = (VideoView)this.secondArg;
                VideoItemHolder third = (VideoItemHolder)thirdArg;
                // Identity check, so a controller that has moved to another VideoView leaves this
                // holder's thumbnail alone.
                if (first.videoView == second) {
                    // The preview is hidden but keeps its space.
                    third.thumbnail.setVisibility(View.INVISIBLE);
                }
                return;
            }
            case 14: {
                MediaViewerController first = (MediaViewerController)this.firstArg;
                Activity activity = first.activity;
                ListItem second = (ListItem)this.secondArg;
                Uri source = second.uri;
                SaveCallback third = (SaveCallback)thirdArg;
                ListHolder error = new ListHolder();
                String fallback = "";
                error.value = "";
                try {
                    // Both toString results are null-checked before use. The fallback name passed
                    // to appendExtension is "photo_" followed by the item id.
                    String sourceText = source.toString();
                    sourceText.getClass();
                    String sourceName = source.toString();
                    sourceName.getClass();
                    uri = HttpHelper.getCachedFileUri(activity, sourceText, HttpHelper.appendExtension(sourceName, "photo_" + second.id));
                } catch (Exception e) {
                    String message = e.getMessage();
                    error.value = message != null ? message : fallback;
                }
                activity.runOnUiThread(new SaveResultTask(first, uri, error, third));
                return;
            }
            case 15: {
                VideoItemHolder first = (VideoItemHolder)this.firstArg;
                ListItem second = (ListItem)this.secondArg;
                Bitmap third = (Bitmap)thirdArg;
                // The thumbnail is set only if the holder still shows the same URI, compared with
                // areEqual.
                if (ActivityUtils.areEqual(first.uri, second.uri)) {
                    first.thumbnail.setImageBitmap(third);
                }
                return;
            }
            default: {
                Activity first = (Activity)this.firstArg;
                SharedPreferences second = (SharedPreferences)this.secondArg;
                UpdateInfo third = (UpdateInfo)thirdArg;
                // Nothing is shown once the activity is finishing or destroyed.
                if (!first.isFinishing() && !first.isDestroyed()) {
                    View view = LayoutInflater.from(first).inflate(R.layout.dialog_downgrade, null, false);
                    ((TextView) view.findViewById(R.id.dg_app)).setText(first.getString(R.string.downgrade_current_has, third.versionName));
                    long size = third.size;
                    String sizeText;
                    // Size is shown in units of 1048576 bytes with one decimal in the default
                    // locale, so 3145728 gives "3.0". A size of 0 or less gives an empty string,
                    // which selects the shorter requirement text.
                    if (size > 0L) {
                        sizeText = String.format(Locale.getDefault(), "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(size / 1048576.0)}, 1));
                    } else {
                        sizeText = "";
                    }
                    ((TextView) view.findViewById(R.id.dg_requirement)).setText(sizeText.length() == 0 ? first.getString(R.string.downgrade_requires, "2.5") : first.getString(R.string.upgrade_requires, "2.5", sizeText));
                    TextView changelogView = (TextView) view.findViewById(R.id.dg_changelog);
                    String changelog = third.notes;
                    // Blank release notes are replaced by a stock changelog message.
                    if (StringUtils.isBlank(changelog)) {
                        changelog = first.getString(R.string.downgrade_empty_changelog);
                        changelog.getClass();
                    }
                    changelogView.setText(changelog);
                    View scrollView = view.findViewById(R.id.dg_scroll);
                    // The scroll area is capped at 38% of the screen height, for example 760 px on
                    // a display 2000 px tall.
                    int maxHeight = (int)((float)first.getResources().getDisplayMetrics().heightPixels * 0.38F);
                    scrollView.addOnLayoutChangeListener(new MaxHeightListener(maxHeight));
                    Dialog dialog = new AlertDialog.Builder(first).setView(view).create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, applied
                        // together with a transparent window background.
                        window.setLayout(-1, -2);
                    }
                    ((TextView) view.findViewById(R.id.dg_download)).setOnClickListener(new DialogActionListener(dialog, first, third, (byte) 5));
                    ((TextView) view.findViewById(R.id.dg_cancel)).setOnClickListener(new DialogActionListener(dialog, second, third, (byte) 6));
                    dialog.show();
                }
                return;
            }
        }
    }
}
