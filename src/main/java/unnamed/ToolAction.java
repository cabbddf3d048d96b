/*
 * Runs one photo-editor action chosen by the kind byte, so one class serves as click handler,
 * background job and undo or redo step. The UI kinds call PhotoEditor directly. Save (10) shows
 * the busy view and starts kind 16 on a BackgroundThread, which renders and writes the file and
 * then posts the Uri back through editor.handler. Loading (19, or any kind not listed) decodes the
 * photo off the UI thread and returns the bitmap or the error text through runOnUiThread. step and
 * transform do nothing without a source bitmap.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The editor's actions. 0 commit, 1 cancel, 2-8 open a tool (AUTO .. STICKER), 9 close the
 * editor, 10 save, 11 confirm the text, 12/13 commit/cancel from the text tool, 14 rotate 90°,
 * 15 mirror; 16 the save's background work, 17 undo, 18 redo, 19 the load's background work.
 */
public final class ToolAction implements Task {
    public final PhotoEditor editor;
    public final byte kind;

    public ToolAction(PhotoEditor editor, byte kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        PhotoEditor editor = this.editor;
        switch (kind) {
            case 0:
            case 12:
                editor.commitPending();
                break;
            case 1:
            case 13:
                editor.cancelEdit();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // The EditorMode index is kind - 1: kind 2 opens values()[1] and kind 8 opens
                // values()[7], so index 0 is never reached from here.
                editor.showTool(EditorMode.values()[kind - 1]);
                break;
            case 9: {
                Dialog dialog = editor.dialog;
                if (dialog == null) {
                    ActivityUtils.throwUninitialized("dialog");
                    // throw null only ends the branch for the compiler after the
                    // uninitialized-view report.
                    throw null;
                }
                dialog.dismiss();
                break;
            }
            case 10: {
                // Without a decoded photo there is nothing to render, so save() never sees a null
                // source on this path.
                if (editor.sourceBitmap == null) {
                    break;
                }
                View busy = editor.busy;
                if (busy == null) {
                    ActivityUtils.throwUninitialized("busy");
                    throw null;
                }
                busy.setVisibility(View.VISIBLE);
                // Rendering and the JPEG write run off the UI thread as kind 16. The busy view is
                // shown before the thread starts.
                new BackgroundThread(new ToolAction(editor, (byte) 16)).start();
                break;
            }
            case 11:
                editor.undo(true);
                break;
            case 14:
            case 15:
                transform(kind == 15);
                break;
            case 16: {
                Uri uri = null;
                try {
                    uri = save();
                } catch (Exception ignored) {
                    // a failed save hands null on, which shows image_save_failed
                }
                // Exactly one result is posted either way: the file's Uri, or null after any
                // exception from save.
                editor.handler.post(new RunnableTask2(editor, uri, (byte) 0));
                break;
            }
            case 17:
                // Undo takes from the undo stack and pushes the current state onto redo. Redo at
                // kind 18 is the same step with the stacks swapped.
                step(editor.undoStack, editor.redoStack);
                break;
            case 18:
                step(editor.redoStack, editor.undoStack);
                break;
            default: {
                // The failure text starts empty, so a photo that decodes to nothing shows only the
                // failed_to_recognize prefix.
                ListHolder error = new ListHolder();
                error.value = "";
                Bitmap bitmap = null;
                try {
                    // Throwable rather than Exception is caught, so an Error such as
                    // OutOfMemoryError from a large decode also ends in the failure path and its
                    // message.
                    bitmap = editor.loadBitmap();
                } catch (Throwable t) {
                    String message = t.getMessage();
                    error.value = message != null ? message : t.toString();
                }
                // The result goes back as UiTaskRunnable kind 11. After a failure the bitmap is
                // still null and error holds the message.
                editor.activity.runOnUiThread(new UiTaskRunnable(editor, bitmap, error, (byte) 11));
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Undo and redo: the current state goes onto the other stack and the last entry of this one
     * is restored.
     */
    public final void step(ArrayList from, ArrayList to) {
        // With an empty stack or no photo nothing moves, so an extra undo or redo tap changes
        // nothing.
        if (from.isEmpty() || editor.sourceBitmap == null) {
            return;
        }
        // The snapshot must come before restoreState, or the other stack would get the restored
        // state. Example: undo stack [A, B] and current C give redo [.., C], B restored and undo
        // [A].
        to.add(editor.snapshotState());
        editor.restoreState((EditorState) from.remove(from.size() - 1));
        // The undo and redo buttons are refreshed only after both stacks have changed.
        editor.updateUndoRedoAlpha();
    }

    /**
     * Rotates the source a quarter turn clockwise, or mirrors it left to right; strokes and texts
     * move with the pixels. The crop tool's commit records the change, its cancel undoes it.
     */
    public final void transform(boolean mirror) {
        Bitmap source = editor.sourceBitmap;
        if (source == null) {
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        if (mirror) {
            // Mirror maps x to -x and then adds w. With w = 400, x = 0 goes to 400 and x = 400
            // goes to 0, so the image stays in [0, w].
            matrix.setScale(-1.0f, 1.0f);
            matrix.postTranslate(w, 0.0f);
        } else {
            // Rotate maps (x, y) to (-y, x) and then adds h to x. With w = 400 and h = 300, (0,
            // 300) goes to (0, 0) and (400, 0) to (300, 400), so the result is 300 wide and 400
            // tall.
            matrix.setRotate(90.0f);
            matrix.postTranslate(h, 0.0f);
        }
        Bitmap result = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        // Strokes and texts get the same matrix so they stay on the same pixels. The angle is 90
        // for a rotation and 0 for a mirror, and this runs before the new bitmap is set.
        editor.transformAnnotations(matrix, mirror ? 0.0f : 90.0f, 1.0f, mirror);
        editor.setSourceBitmap(result);
    }

    /**
     * Renders the full-resolution result (colour matrix, tone and sharpening, vignette, strokes and
     * elements) to a JPEG in the cache's attach folder, which the FileProvider shares.
     */
    public final Uri save() throws Exception {
        Bitmap source = editor.sourceBitmap;
        int w = source.getWidth();
        int h = source.getHeight();
        int[] adjustments = editor.adjustments;
        Bitmap base = source;
        // Tone work is skipped when adjustments 4, 6 and 7 are all zero. A negative value at index
        // 4 is passed on as 0.
        if (adjustments[4] != 0 || adjustments[6] != 0 || adjustments[7] != 0) {
            base = PhotoEditor.applyToneEffect(source, Math.max(0, adjustments[4]), adjustments[6], adjustments[7]);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // JPEG has no alpha, so the canvas starts black and transparent pixels come out black.
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The colour matrix sits on this paint only. It changes the photo but not the vignette,
        // strokes or texts drawn after it.
        paint.setColorFilter(new ColorMatrixColorFilter(PhotoEditor.adjustmentMatrix(editor)));
        canvas.drawBitmap(base, 0.0f, 0.0f, paint);
        CropView.drawVignette(canvas, w, h, adjustments[5]);
        CropView.drawStrokes(canvas, editor.strokes, new RectF(0.0f, 0.0f, w, h));
        ArrayList elements = editor.textElements;
        for (int i = 0; i < elements.size(); i++) {
            ((Element) elements.get(i)).draw(canvas);
        }
        File dir = new File(editor.activity.getCacheDir(), "attach");
        dir.mkdirs();
        // The millisecond timestamp gives each save its own file rather than overwriting the last
        // one.
        File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, 92, out);
        } finally {
            out.close();
        }
        // The authority is the package name plus ".files" and must match the app's declared
        // FileProvider. getUriForFile throws for a file outside that provider's configured paths.
        return FileProvider.getUriForFile(editor.activity, editor.activity.getPackageName() + ".files", file);
    }
}
