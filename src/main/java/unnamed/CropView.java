/*
 * Renders an editable photo in image-pixel space and turns touches into edits of the host editor's
 * state. A fit-and-center matrix built by updateImageMatrix maps image pixels to the view. onDraw
 * concatenates that matrix so the bitmap, vignette, strokes, text and crop overlay are all drawn
 * in image coordinates, while touches are mapped back through the cached inverse. onTouchEvent
 * dispatches on the active tool: it can paint strokes, resize or move the crop box, or drag,
 * pinch, delete and tap text elements, and it pushes a history entry on the host before a stroke
 * is committed or an element is first moved. Sizes meant for the screen, such as handles and touch
 * slop, are divided by the current image scale so they stay constant in density pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * The interactive drawing surface.
 *
 * <p>It renders the preview bitmap, the crop overlay, committed strokes, text
 * elements and the finger-painted stroke that is currently in progress. Touch
 * events are converted from view pixels to image pixels through the inverse
 * image matrix.</p>
 *
 * <p>State (the bitmaps, tool config, histories) lives in the host
 * {@link PhotoEditor}; this view renders from it and mutates it on touch.</p>
 */
public final class CropView extends View {

    /**
     * Host editor that owns the bitmaps, tool, brush settings, strokes and text elements; this
     * view reads it on every draw and writes it on touch.
     */
    public final PhotoEditor state;

    // --- transient interaction state ---

    /** The stroke being drawn right now (null when no stroke is active). */
    public android.graphics.Path strokePath;
    /**
     * Previous touch point in image pixels, shared by finger painting (as the curve's control
     * point) and crop dragging (to compute per-move deltas).
     */
    public float lastX, lastY;

    /** Crop aspect ratio (width / height); 0 or less means free form. */
    public float cropAspect;

    /** The element being dragged or pinched (null when none). */
    public Element selectedItem;
    /**
     * Whether a history entry has already been pushed for the current element gesture, so a drag
     * records one entry rather than one per move; a gesture that ends with this still false counts
     * as a tap.
     */
    public boolean snapshotTaken;
    /**
     * Time of the last ACTION_DOWN in milliseconds, compared on release against the 350 ms tap
     * limit.
     */
    public long pressTime;
    /**
     * True from a second finger landing on a selected element until either finger lifts; while
     * true, single-finger dragging is ignored.
     */
    public boolean pinching;
    /**
     * Distance between the first two pointers in image pixels when the pinch began; new scale is
     * startScale times current span over this.
     */
    public float pinchStartSpan;
    /**
     * Angle in degrees of the line from pointer 0 to pointer 1 when the pinch began; rotation adds
     * the change from this angle to startRotation.
     */
    public float pinchStartAngle;
    public float startScale = 1.0F;
    public float startRotation;
    /**
     * Image-space reference point for relative moves: the first finger for a drag, the two-finger
     * midpoint for a pinch, rebased when a finger lifts.
     */
    public float touchStartX, touchStartY;
    /**
     * Element position captured at the same moment as touchStartX/Y, so position is always start
     * plus finger offset rather than accumulated deltas.
     */
    public float itemStartX, itemStartY;
    /**
     * Set on the first move of an element gesture and cleared on release; drives drawing of the
     * delete circle.
     */
    public boolean showDeleteZone;
    public boolean overDeleteZone;

    /**
     * Image-to-view transform: uniform scale then translation, with no rotation, so MSCALE_X
     * equals the fit factor.
     */
    public final Matrix imageMatrix = new Matrix();
    /**
     * Inverse of imageMatrix, recomputed with it; until updateImageMatrix succeeds it is identity,
     * so touches map one-to-one.
     */
    public final Matrix inverseMatrix = new Matrix();
    /**
     * Crop box in image pixels, kept inside the bitmap bounds by the touch handlers.
     */
    public final RectF cropRect = new RectF();

    // --- cached paints ---
    public final Paint shadePaint;
    public final Paint gridPaint;
    public final Paint handlePaint;
    public final Paint circlePaint;
    /**
     * May be null; onDraw checks it before use.
     */
    public final Drawable deleteIcon;

    /** Which crop handle is being dragged (0-3 corners, 4 = whole, -1 = none). */
    public int dragHandle = -1;

    /**
     * Creates the cached paints and loads the on-screen icon from the given
     * context.
     */
    public CropView(PhotoEditor host, Context themed) {
        super(themed);
        this.state = host;

        shadePaint = new Paint();
        shadePaint.setColor(0x99000000);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xCCFFFFFF);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(0xFFFFFFFF);
        handlePaint.setStrokeCap(Paint.Cap.SQUARE);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Loaded once here; bounds are assigned in onDraw each time the delete zone is shown.
        deleteIcon = themed.getDrawable(2131230941);
    }

    // ───────────────────────── drawing helpers ─────────────────────────────

    /** Builds the paint for a stroke of the given mode, width and color. */
    public static Paint createStrokePaint(int mode, float width, int color) {
        // A fresh Paint per call, since modes differ in alpha, cap and transfer mode and a shared
        // paint would carry those over between strokes.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        // Mode 0 and any unknown mode keep the given width and the color's own alpha; other modes
        // rescale it, so a base width of 20 becomes 9, 44, 40 and 40 for modes 1 through 4.
        switch (mode) {
            case 1:
                paint.setStrokeWidth(width * 0.45F);
                paint.setAlpha(230);
                break;
            case 2:
                paint.setAlpha(110);
                paint.setStrokeWidth(width * 2.2F);
                break;
            case 3:
                paint.setAlpha(120);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                paint.setStrokeWidth(width * 2.0F);
                break;
            case 4:
                // Clears what lies beneath it in the current layer.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The clearing stroke is doubled in width so it covers strokes drawn at the base
                // width.
                paint.setStrokeWidth(width * 2.0F);
                break;
            default:
                break;
        }
        return paint;
    }

    /** Draws the committed strokes into one layer clipped to the given bounds. */
    public static void drawStrokes(Canvas canvas, ArrayList<Stroke> strokes, RectF bounds) {
        if (strokes.isEmpty()) {
            return;
        }
        // An offscreen layer is needed for the clearing paint: it then clears only earlier strokes
        // inside this layer and leaves the photo drawn beneath it intact.
        int saveCount = canvas.saveLayer(bounds, null);
        int size = strokes.size();
        for (int i = 0; i < size; i++) {
            Stroke stroke = strokes.get(i);
            float width = stroke.width;
            int mode = stroke.mode;
            canvas.drawPath(stroke.path, createStrokePaint(mode, width, stroke.color));
            if (mode == 2) {
                // The second pass lays a white core over the wide translucent stroke; with width
                // 20 that is a 44-pixel colored band at alpha 110 and a 9-pixel white line on top.
                canvas.drawPath(stroke.path, createStrokePaint(0, width * 0.45F, Color.WHITE));
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Darkens (positive amount) or lightens (negative amount) the edges of the
     * image with a radial gradient.
     */
    public static void drawVignette(Canvas canvas, float w, float h, int amount) {
        // Zero means no vignette, so no gradient or paint is created.
        if (amount == 0) {
            return;
        }
        // The strength maps linearly to alpha with 100 giving 200; values beyond about 127 either
        // way saturate at 255, and the sign only chooses black or white.
        int alpha = MathUtils.clamp((int) (Math.abs(amount) / 100.0F * 200.0F), 0, 255);
        int edgeColor = amount > 0 ? Color.argb(alpha, 0, 0, 0) : Color.argb(alpha, 255, 255, 255);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fully transparent from the center to 45% of the half-diagonal, then ramping to the edge
        // color at the corners, so the middle of the image is untouched.
        paint.setShader(new RadialGradient(w / 2.0F, h / 2.0F, (float) Math.hypot(w, h) / 2.0F,
                new int[]{0, 0, edgeColor}, new float[]{0.0F, 0.45F, 1.0F}, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0F, 0.0F, w, h, paint);
    }

    /**
     * Sets the crop aspect ratio and resets the crop box to the largest
     * centered box of that ratio (the whole image when the ratio is 0 or less).
     */
    public void setCropAspect(float aspect) {
        // Without a source bitmap there are no bounds to fit the box into, and the previous ratio
        // is left as it was.
        Bitmap bmp = state.sourceBitmap;
        if (bmp == null) {
            return;
        }
        cropAspect = aspect;
        float w = bmp.getWidth();
        float h = bmp.getHeight();
        if (aspect <= 0.0F) {
            cropRect.set(0.0F, 0.0F, w, h);
        } else {
            // Try full width first; if the implied height does not fit, use full height instead.
            // For a 4000x3000 image, ratio 1 gives a 3000-pixel square at left 500, and ratio 2
            // gives a 4000x2000 box at top 500.
            float boxH = w / aspect;
            float boxW;
            if (boxH > h) {
                boxW = aspect * h;
                boxH = h;
            } else {
                boxW = w;
            }
            cropRect.set((w - boxW) / 2.0F, (h - boxH) / 2.0F, (w + boxW) / 2.0F, (h + boxH) / 2.0F);
        }
        invalidate();
    }

    /**
     * Rebuilds the image-to-view transform so the bitmap is fitted (and
     * centered) inside the view, then caches its inverse for touch mapping.
     */
    public void updateImageMatrix() {
        Bitmap bmp = state.sourceBitmap;
        int viewW = getWidth(), viewH = getHeight();
        // A zero-sized view (before layout) or a missing bitmap would make the fit factor
        // meaningless, so the previous matrices are kept.
        if (bmp == null || viewW == 0 || viewH == 0) return;

        // The smaller ratio fits the whole image inside the view. A 4000x3000 bitmap in a
        // 1080x1920 view gives fit 0.27, tx 0 and ty (1920 - 810) / 2 = 555.
        float fit = Math.min((float) viewW / bmp.getWidth(),
                (float) viewH / bmp.getHeight());
        float tx = (viewW - bmp.getWidth() * fit) / 2f;
        float ty = (viewH - bmp.getHeight() * fit) / 2f;

        imageMatrix.reset();
        imageMatrix.postScale(fit, fit);
        imageMatrix.postTranslate(tx, ty);
        // The inverse is cached here because mapToImage runs on every touch event.
        imageMatrix.invert(inverseMatrix);
        invalidate();
    }

    /**
     * Starts the crop over for a new bitmap: the image is refitted to the view and the crop box
     * covers the whole image, free form.
     */
    public void resetCrop() {
        // The matrix must be rebuilt first so the new bitmap's size is used before the crop box is
        // reset to it.
        updateImageMatrix();
        setCropAspect(0.0F);
    }

    /** Shows the crop tool's live straighten angle, in degrees. */
    public void setCropRotation(float degrees) {
        state.rotation = degrees;
        invalidate();
    }

    /** Horizontal scale of the image-to-view matrix. */
    public float getImageScale() {
        // Reads the fit factor from the matrix; since the matrix only scales uniformly and
        // translates, the x scale is the whole scale.
        float[] v = new float[9];
        imageMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fit depends on the view size, so the transform is rebuilt whenever the view is laid
        // out at a new size.
        updateImageMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float density = state.density;
        Bitmap bmp = state.sourceBitmap;
        // Both bitmaps are needed: the source gives the image-space size and the preview is what
        // gets drawn, stretched to that size.
        if (bmp == null) return;
        Bitmap preview = state.previewBitmap;
        if (preview == null) return;

        float w = bmp.getWidth(), h = bmp.getHeight();
        RectF imageRect = new RectF(0, 0, w, h);

        canvas.save();
        // From here until the final restore, every coordinate is in source-image pixels.
        canvas.concat(imageMatrix);

        // The preview bitmap, rotated live while cropping with a non-zero rotation.
        boolean liveRotate = state.tool == EditorMode.CROP
                && state.rotation != 0f;
        if (liveRotate) {
            canvas.save();
            canvas.clipRect(imageRect);
            // The rotation is applied inside a clip to the image bounds, so rotated content never
            // spills past the frame; strokes and text rotate together with the photo.
            canvas.concat(PhotoEditor.rotateScaleMatrix(w, h, state.rotation));
        }
        canvas.drawBitmap(preview, null, imageRect, state.paint);
        // Drawn right after the photo so strokes and text appear over the vignette rather than
        // under it.
        drawVignette(canvas, w, h, state.adjustments[5]);

        // Committed strokes.
        drawStrokes(canvas, state.strokes, imageRect);
        // Live stroke being drawn by the finger.
        if (strokePath != null) {
            // Same separate layer and white-core pass as drawStrokes, so the live stroke looks
            // exactly as it will once committed.
            int saveCount = canvas.saveLayer(imageRect, null);
            canvas.drawPath(strokePath, createStrokePaint(state.brushMode, getBrushWidth(),
                    state.paletteColor));
            if (state.brushMode == 2) {
                canvas.drawPath(strokePath, createStrokePaint(0,
                        getBrushWidth() * 0.45f, Color.WHITE));
            }
            canvas.restoreToCount(saveCount);
        }

        // Text elements, except the one being edited.
        for (Object obj : state.textElements) {
            Element el = (Element) obj;
            // The element being edited is skipped, presumably because the text editor displays it.
            if (el != state.editingText) {
                el.draw(canvas);
            }
        }

        if (liveRotate) {
            // The crop shading and grid are drawn after this restore, so they stay upright while
            // the photo beneath rotates.
            canvas.restore(); // end the rotated content, back to image space
        }

        if (state.tool == EditorMode.CROP) {
            // Shade everything outside the crop box.
            // Top and bottom span the full width, left and right only the band between them, so no
            // area is darkened twice.
            canvas.drawRect(0, 0, w, cropRect.top, shadePaint);
            canvas.drawRect(0, cropRect.bottom, w, h, shadePaint);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, shadePaint);

            // Rule-of-thirds grid + corner handles sized in screen pixels.
            float invScale = 1f / getImageScale();
            gridPaint.setStrokeWidth(1.2f * density * invScale);
            canvas.drawRect(cropRect, gridPaint);
            for (int i = 1; i < 3; i++) {
                float gx = cropRect.left + cropRect.width() * i / 3f;
                float gy = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(gx, cropRect.top, gx, cropRect.bottom, gridPaint);
                canvas.drawLine(cropRect.left, gy, cropRect.right, gy, gridPaint);
            }
            handlePaint.setStrokeWidth(3f * density * invScale);
            float len = 18f * density * invScale;
            float[][] corners = {
                    {cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                    {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}
            };
            for (int i = 0; i < 4; i++) {
                float[] c = corners[i];
                // The signs point each handle's two arms inward along the box edges, so the
                // top-right corner draws left and down.
                float sx = (c[0] == cropRect.left) ? 1 : -1;
                float sy = (c[1] == cropRect.top) ? 1 : -1;
                canvas.drawLine(c[0], c[1], c[0] + sx * len, c[1], handlePaint);
                canvas.drawLine(c[0], c[1], c[0], c[1] + sy * len, handlePaint);
            }
        }

        // Back to view pixels for the delete zone at the bottom.
        canvas.restore();

        if (showDeleteZone) {
            float r = 26f * density;
            // The circle's center is the same point the drag handler measures against, but it is
            // drawn with radius 26dp while the hit test uses 40dp.
            float cx = getWidth() / 2f;
            float cy = getHeight() - 44f * density;
            circlePaint.setColor(overDeleteZone ? 0xFFE53935 /* red while over the delete zone */
                    : 0x99000000);
            // The circle grows by 15% while the finger is over it, as a cue that releasing will
            // delete.
            canvas.drawCircle(cx, cy, overDeleteZone ? r * 1.15f : r, circlePaint);
            if (deleteIcon != null) {
                float iconHalf = 12f * density;
                deleteIcon.setBounds(
                        (int) (cx - iconHalf), (int) (cy - iconHalf),
                        (int) (cx + iconHalf), (int) (cy + iconHalf));
            }
            if (deleteIcon != null) {
                deleteIcon.draw(canvas);
            }
        }
    }

    /** The width of new strokes/highlights on the current bitmap. */
    public float getBrushWidth() {
        Bitmap bmp = state.sourceBitmap;
        // Fallback width when there is no bitmap to scale against.
        if (bmp == null) return 10f;

        // Scales with the bitmap's short side: 3000 gives base 25, and brushSize 0.5 gives 25
        // * 1.8 = 45 image pixels.
        float base = Math.min(bmp.getWidth(), bmp.getHeight()) / 120f;
        // The result is in image pixels, so it looks the same relative to the photo at any zoom;
        // brushSize 0 gives 0.3 times the base and brushSize 1 gives 3.3 times it.
        return base * (0.3f + state.brushSize * 3f);
    }

    /** Maps a point from view coordinates to image coordinates. */
    public float[] mapToImage(float x, float y) {
        float[] p = {x, y};
        // Relies on inverseMatrix matching the current imageMatrix; both are only changed together
        // in updateImageMatrix.
        inverseMatrix.mapPoints(p);
        return p;
    }

    // ───────────────────────── touch ───────────────────────────────────────

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Bitmap bmp = state.sourceBitmap;
        float density = state.density;
        ArrayList<Element> items = state.textElements;
        // Returning false without a bitmap declines the gesture, so later events of that gesture
        // are not delivered to this view.
        if (bmp == null) return false;

        // While a text element is being edited, touches are consumed without
        // acting on them.
        if (state.editingText != null) return true;

        // Every branch works in image pixels; only the delete-zone test below uses raw view
        // coordinates.
        float[] p = mapToImage(e.getX(), e.getY());
        // Dispatches on the tool's ordinal position: one value paints, one edits the crop box, and
        // every other tool moves elements.
        switch (state.tool.ordinal()) {
            case 6: {
                // Finger painting.
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        strokePath = new android.graphics.Path();
                        strokePath.moveTo(p[0], p[1]);
                        lastX = p[0];
                        lastY = p[1];
                        return true;
                    case MotionEvent.ACTION_MOVE: {
                        if (strokePath != null) {
                            // The previous point becomes the control point and the midpoint the
                            // end, so consecutive segments join smoothly instead of forming a
                            // jagged polyline.
                            float midX = (lastX + p[0]) / 2f;
                            float midY = (lastY + p[1]) / 2f;
                            strokePath.quadTo(lastX, lastY, midX, midY);
                        }
                        lastX = p[0];
                        lastY = p[1];
                        invalidate();
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (strokePath != null) {
                            // A tiny final segment so a tap without movement
                            // still leaves a mark.
                            strokePath.lineTo(p[0] + 0.1f, p[1]);
                            // History is pushed before the stroke is added, so restoring that
                            // entry removes exactly this stroke.
                            state.pushHistory();
                            // Width is computed again at commit time; it matches the live preview
                            // unless the brush settings changed mid-stroke.
                            state.strokes.add(new Stroke(
                                    strokePath, state.paletteColor, getBrushWidth(),
                                    state.brushMode));
                        }
                        strokePath = null;
                        invalidate();
                        return true;
                    }
                }
                return true;
            }
            case 2: {
                // Dragging crop corners or the whole crop box.
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Touch tolerance of 34dp converted to image pixels, so grabbing a corner
                        // feels the same at any zoom.
                        float slop = 34f * density / getImageScale();
                        dragHandle = -1;
                        float[][] corners = {
                                {cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}
                        };
                        // The loop does not stop at the first hit, so when a small box puts
                        // several corners within slop, the highest-numbered one wins.
                        for (int i = 0; i < corners.length; i++) {
                            if (Math.abs(corners[i][0] - p[0]) < slop
                                    && Math.abs(corners[i][1] - p[1]) < slop) {
                                dragHandle = i;
                            }
                        }
                        // The corners take priority over the interior; a touch outside the box
                        // leaves the handle at -1, and later moves change nothing.
                        if (dragHandle < 0 && cropRect.contains(p[0], p[1])) {
                            dragHandle = 4; // move whole rect
                        }
                        lastX = p[0];
                        lastY = p[1];
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float dx = p[0] - lastX;
                        float dy = p[1] - lastY;
                        lastX = p[0];
                        lastY = p[1];
                        // Minimum box side of 48dp in image pixels, so the box cannot collapse or
                        // invert while a corner is dragged.
                        float minSize = 48f * density / getImageScale();
                        float w = bmp.getWidth(), h = bmp.getHeight();
                        switch (dragHandle) {
                            case 0:
                                // Each corner moves only its own two edges, each clamped between
                                // the image edge and the opposite edge minus minSize; with left
                                // 100, right 400 and minSize 50, left stays within 0 to 350.
                                cropRect.left = MathUtils.clamp(cropRect.left + dx, 0f, cropRect.right - minSize);
                                cropRect.top = MathUtils.clamp(cropRect.top + dy, 0f, cropRect.bottom - minSize);
                                break;
                            case 1:
                                cropRect.right = MathUtils.clamp(cropRect.right + dx, cropRect.left + minSize, w);
                                cropRect.top = MathUtils.clamp(cropRect.top + dy, 0f, cropRect.bottom - minSize);
                                break;
                            case 2:
                                cropRect.right = MathUtils.clamp(cropRect.right + dx, cropRect.left + minSize, w);
                                cropRect.bottom = MathUtils.clamp(cropRect.bottom + dy, cropRect.top + minSize, h);
                                break;
                            case 3:
                                cropRect.left = MathUtils.clamp(cropRect.left + dx, 0f, cropRect.right - minSize);
                                cropRect.bottom = MathUtils.clamp(cropRect.bottom + dy, cropRect.top + minSize, h);
                                break;
                            case 4:
                                // The offset is clamped per axis so the whole box stays inside the
                                // image; with left at 100, a drag of dx -200 moves it by only
                                // -100.
                                cropRect.offset(
                                        MathUtils.clamp(dx, -cropRect.left, w - cropRect.right),
                                        MathUtils.clamp(dy, -cropRect.top, h - cropRect.bottom));
                                break;
                            default:
                                break;
                        }
                        // Keep the crop box on a fixed aspect ratio when one
                        // is selected (0 = free form).
                        if (cropAspect > 0f && dragHandle >= 0 && dragHandle < 4) {
                            // Height follows the width, anchored at the opposite
                            // edge; the width is then re-derived from the
                            // (possibly clamped) height.
                            float targetH = cropRect.width() / cropAspect;
                            // The top handles keep the bottom edge fixed and the bottom handles
                            // keep the top edge fixed.
                            if (dragHandle == 0 || dragHandle == 1) {
                                cropRect.top = cropRect.bottom - targetH;
                                if (cropRect.top < 0f) {
                                    cropRect.top = 0f;
                                }
                            } else {
                                cropRect.bottom = cropRect.top + targetH;
                                if (cropRect.bottom > h) {
                                    cropRect.bottom = h;
                                }
                            }
                            // For ratio 1.5 and a width of 600, targetH is 400; if the bottom is
                            // then clamped to the image height, for example to 350, the width
                            // shrinks to 525 to keep the ratio.
                            float targetW = cropRect.height() * cropAspect;
                            if (dragHandle == 0 || dragHandle == 3) {
                                cropRect.left = cropRect.right - targetW;
                            } else {
                                cropRect.right = cropRect.left + targetW;
                            }
                        }
                        invalidate();
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Clearing the handle ends the drag; the box keeps its last size and
                        // position.
                        dragHandle = -1;
                        return true;
                }
                return true;
            }
            default: {
                // Moving, pinching and tapping elements.
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        selectedItem = null;
                        // Slop of 14dp in image pixels; it is divided again by the element's scale
                        // below so it stays 14dp on screen however large the element is drawn.
                        float slop = 14f * density / getImageScale();
                        // Walks from the end of the list, which is drawn last and so sits on top,
                        // meaning the topmost element under the finger is chosen.
                        for (ListIterator<Element> it = items.listIterator(items.size());
                             it.hasPrevious(); ) {
                            Element item = it.previous();
                            // Bring the touch point into the element's local,
                            // unrotated and unscaled frame.
                            Matrix toLocal = new Matrix();
                            // Undo the element's placement in reverse order: translation, then
                            // rotation, then scale, leaving a point centered on the element and
                            // aligned with its box.
                            toLocal.postTranslate(-item.x, -item.y);
                            toLocal.postRotate(-item.rotation);
                            float invScale = 1.0F / item.scale;
                            toLocal.postScale(invScale, invScale);
                            float[] local = {p[0], p[1]};
                            toLocal.mapPoints(local);
                            // The hit box is the element's half-size plus slop; for a 200x80
                            // element at scale 2 with slop 28, a local point within 107 by 47
                            // counts.
                            if (Math.abs(local[0]) <= slop / item.scale + item.getWidth() / 2.0F
                                    && Math.abs(local[1]) <= slop / item.scale + item.getHeight() / 2.0F) {
                                selectedItem = item;
                                break;
                            }
                        }
                        snapshotTaken = false;
                        pinching = false;
                        pressTime = System.currentTimeMillis();
                        if (selectedItem != null) {
                            touchStartX = p[0];
                            touchStartY = p[1];
                            itemStartX = selectedItem.x;
                            itemStartY = selectedItem.y;
                            // Moving the element to the end of the list draws it above all others
                            // and makes it win future hit tests.
                            items.remove(selectedItem);
                            items.add(selectedItem);
                            return true;
                        }
                        // Returning false when nothing is hit declines the gesture, so its later
                        // events are not delivered to this view.
                        return false;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        Element item = selectedItem;
                        // A second finger without a selected element is ignored; only pointers 0
                        // and 1 form the pinch even if more fingers are down.
                        if (item == null || e.getPointerCount() < 2) return true;
                        float[] f0 = mapToImage(e.getX(0), e.getY(0));
                        float[] f1 = mapToImage(e.getX(1), e.getY(1));
                        pinchStartSpan = (float) Math.hypot(f1[0] - f0[0], f1[1] - f0[1]);
                        pinchStartAngle = (float) Math.toDegrees(
                                Math.atan2(f1[1] - f0[1], f1[0] - f0[0]));
                        startScale = item.scale;
                        startRotation = item.rotation;
                        touchStartX = (f0[0] + f1[0]) / 2f;
                        touchStartY = (f0[1] + f1[1]) / 2f;
                        itemStartX = item.x;
                        itemStartY = item.y;
                        pinching = true;
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Element item = selectedItem;
                        if (item == null) return true;
                        // The first move of the gesture records history and reveals the delete
                        // zone, so an untouched element leaves no history entry.
                        if (!snapshotTaken) {
                            state.pushHistory();
                            snapshotTaken = true;
                            showDeleteZone = true;
                        }
                        if (pinching && e.getPointerCount() >= 2) {
                            float[] f0 = mapToImage(e.getX(0), e.getY(0));
                            float[] f1 = mapToImage(e.getX(1), e.getY(1));
                            float span = (float) Math.hypot(f1[0] - f0[0], f1[1] - f0[1]);
                            float angle = (float) Math.toDegrees(
                                    Math.atan2(f1[1] - f0[1], f1[0] - f0[0]));
                            // A zero starting span, such as two fingers on the same spot, would
                            // divide by zero, so the scale is left as it was in that case.
                            if (pinchStartSpan > 0f) {
                                item.scale = MathUtils.clamp(
                                        startScale * span / pinchStartSpan, 0.15f, 12f);
                            }
                            // The element keeps its original rotation plus the change in finger
                            // angle, and it moves by how far the finger midpoint has shifted since
                            // the pinch began.
                            item.rotation = startRotation + (angle - pinchStartAngle);
                            item.x = itemStartX + (f0[0] + f1[0]) / 2f - touchStartX;
                            item.y = itemStartY + (f0[1] + f1[1]) / 2f - touchStartY;
                            // The delete zone cannot be armed while pinching; only a single-finger
                            // drag can drop an element onto it.
                            overDeleteZone = false;
                        } else if (!pinching) {
                            item.x = itemStartX + p[0] - touchStartX;
                            item.y = itemStartY + p[1] - touchStartY;
                            float dx = e.getX() - getWidth() / 2f;
                            float dy = e.getY() - (getHeight() - 44f * density);
                            // Measured in view pixels from the same center that onDraw uses, with
                            // a 40dp radius.
                            overDeleteZone = (float) Math.hypot(dx, dy) < 40f * density;
                        }
                        invalidate();
                        return true;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        Element item = selectedItem;
                        if (item == null) return true;
                        // Continue dragging with the remaining finger.
                        pinching = false;
                        // Assumes two pointers: whichever of indices 0 and 1 was not lifted
                        // continues the drag.
                        int keep = e.getActionIndex() == 0 ? 1 : 0;
                        float[] remaining = mapToImage(e.getX(keep), e.getY(keep));
                        // The start points are rebased to the remaining finger and the current
                        // position, so the element does not jump when dragging resumes.
                        touchStartX = remaining[0];
                        touchStartY = remaining[1];
                        itemStartX = item.x;
                        itemStartY = item.y;
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        Element item = selectedItem;
                        // Dropping on the delete zone removes the element; a history entry was
                        // already pushed on the first move, so the removal can be restored.
                        if (item != null && overDeleteZone) {
                            items.remove(item);
                        } else if (item != null && !snapshotTaken
                                && System.currentTimeMillis() - pressTime < 350
                                && item instanceof TextElement) {
                            // A tap (no drag) re-opens the text editor.
                            if (state.tool != EditorMode.TEXT) {
                                // The text tool is shown before the editor opens, and only if it
                                // is not already active.
                                state.showTool(EditorMode.TEXT);
                            }
                            state.showTextEditor((TextElement) item);
                        }
                        showDeleteZone = false;
                        overDeleteZone = false;
                        // All gesture state is cleared, so the next ACTION_DOWN starts from a
                        // clean selection.
                        selectedItem = null;
                        invalidate();
                        return true;
                    }
                }
                return true;
            }
        }
    }
}
