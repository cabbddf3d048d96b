/*
 * Runnable whose tag picks the job and the types of first and second. Tag 0 ends an image save on
 * a PhotoEditor: it hides the busy panel, then either shows a failure toast or marks the editor
 * dirty, dismisses its dialog and passes the Uri to its listener. Tag 1 fetches a bitmap for a
 * key, caches it in PhotoEditor.stickerCache and posts a UiTaskRunnable to the ImageView. Other
 * tags do nothing.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;

import ru.lorvilia.app.R;

public final class RunnableTask2 implements Runnable {
    public final byte tag;
    public final Object first;
    public final Object second;

    public RunnableTask2(Object first, Object second, byte tag) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        switch (this.tag) {
            case 0:
                PhotoEditor editor = (PhotoEditor) this.first;
                Uri saved = (Uri) this.second;
                View busyPanel = editor.busy;
                // A null busy or dialog goes to ActivityUtils.throwUninitialized with its name;
                // the throw null after it keeps the branch from falling through.
                if (busyPanel != null) {
                    busyPanel.setVisibility(View.GONE);
                    // A null Uri means the save failed.
                    if (saved == null) {
                        Toast.makeText(editor.activity, R.string.image_save_failed, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        editor.dirty = true;
                        Dialog dialog = editor.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                            editor.listener.onSaved(saved);
                            return;
                        }
                        ActivityUtils.throwUninitialized("dialog");
                        throw null;
                    }
                } else {
                    ActivityUtils.throwUninitialized("busy");
                    throw null;
                }
            case 1:
                String key = (String) this.first;
                ImageView view = (ImageView) this.second;
                try {
                    bitmap = HttpHelper.fetchBitmap(512, key, 512);
                } catch (Exception ignored) {
                }
                // Fetch errors are ignored; with no bitmap, nothing is cached or posted.
                if (bitmap != null) {
                    HashMap cache = PhotoEditor.stickerCache;
                    // stickerCache is a shared HashMap, so the write locks on it.
                    synchronized (cache) {
                        cache.put(key, bitmap);
                    }
                    view.post(new UiTaskRunnable(view, key, bitmap, (byte) 12));
                    return;
                }
                return;
        }
    }
}
