package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

/**
 * Generic click listener. The {@link #type} byte selects the
 * variant, and {@link #first} / {@link #second} carry the
 * variant-specific receivers:
 *
 * <ul>
 *   <li>{@code 0} — action button click:
 *       <ul>
 *         <li>{@link #first} — {@link Processor}, given the icon</li>
 *         <li>{@link #second} — {@link ImageView}</li>
 *       </ul>
 *       </li>
 *   <li>{@code 1} — popup-menu item click:
 *       <ul>
 *         <li>{@link #first} — {@link PopupWindow}</li>
 *         <li>{@link #second} — {@link PopupMenuItem}</li>
 *       </ul>
 *       </li>
 *   <li>{@code 2} — generic dialog button click:
 *       <ul>
 *         <li>{@link #first} — {@link BottomSheetDialog}</li>
 *         <li>{@link #second} — action {@link Task}</li>
 *       </ul>
 *       </li>
 *   <li>{@code 3} — track item click (play-or-toggle):
 *       <ul>
 *         <li>{@link #first} — {@link TrackItemView} (its row position is the track)</li>
 *         <li>{@link #second} — {@link NowPlayingPanel}</li>
 *       </ul>
 *       </li>
 *   <li>any other value — library sticker preview tap (add to overlay):
 *       <ul>
 *         <li>{@link #first} — {@link PhotoEditor}</li>
 *         <li>{@link #second} — sticker url {@link String}</li>
 *       </ul>
 *       </li>
 * </ul>
 */
public final class SwitchClickListener implements android.view.View.OnClickListener {
    /**
     * Selects which variant onClick runs and how first and second are cast. A mismatched pair
     * throws ClassCastException.
     */
    public final byte type;
    public final Object first;
    public final Object second;

    public SwitchClickListener(final Object first, final Object second, final byte type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(final View v) {
        switch (type) {
            case 0: {
                final Processor action = (Processor) first;
                final ImageView icon = (ImageView) second;
                action.process(icon);
                return;
            }
            case 1: {
                final PopupWindow popup = (PopupWindow) first;
                final PopupMenuItem action = (PopupMenuItem) second;
                // The popup is dismissed before the action runs.
                popup.dismiss();
                action.callback.run();
                return;
            }
            case 2: {
                final BottomSheetDialog dialog = (BottomSheetDialog) first;
                final Task callback = (Task) second;
                dialog.dismiss();
                callback.run();
                return;
            }
            case 3: {
                final TrackItemView holder = (TrackItemView) first;
                final NowPlayingPanel panel = (NowPlayingPanel) second;
                final int pos = holder.getPosition();
                AudioPlayer playback = AudioPlayer.INSTANCE;
                // Tapping the row that is already current toggles play and pause. Any other row
                // starts playback at that position.
                if (pos == AudioPlayer.currentIndex) {
                    playback.togglePlayPause(panel.activity);
                } else {
                    AudioPlayer.play$default(
                            playback, panel.activity, pos, 0L, false, 28);
                }
                return;
            }
            default: {
                // sticker preview tap
                final PhotoEditor editor = (PhotoEditor) first;
                final String url = (String) second;
                final HashMap stickerCache = PhotoEditor.stickerCache;
                final Bitmap bmp;
                // The shared cache is read under its own monitor. A missing bitmap, or an editor
                // without a source bitmap, makes the tap do nothing.
                synchronized (stickerCache) {
                    bmp = (Bitmap) stickerCache.get(url);
                }
                if (bmp != null) {
                    final Bitmap base = editor.sourceBitmap;
                    if (base != null) {
                        // History is pushed before the sticker is added, so the saved state
                        // excludes it.
                        editor.pushHistory();
                        // The sticker size is a third of the shorter side, e.g. 1200×900 gives
                        // 300. It is centred on the source bitmap.
                        final StickerElement sticker = new StickerElement(editor, bmp, Math.min(base.getWidth(), base.getHeight()) / 3.0f);
                        sticker.x = base.getWidth() / 2f;
                        sticker.y = base.getHeight() / 2f;
                        editor.textElements.add(sticker);
                        View cv = editor.canvasView;
                        if (cv == null) {
                            // If throwUninitialized returns, throw null raises a NullPointerException.
                            ActivityUtils.throwUninitialized("canvasView");
                            throw null;
                        }
                        cv.invalidate();
                    }
                }
                return;
            }
        }
    }
}
