/*
 * Tool constants with NONE at ordinal 0; new tools go at the end so existing ordinals keep their
 * values.
 */
package unnamed;

/**
 * The photo editor's tools. The ordinals are relied on (PhotoEditor.showTool, commitPending and
 * CropView.onTouchEvent switch on them), so the order must stay.
 */
public enum EditorMode {
    NONE, AUTO, CROP, FILTER, COLOR, TEXT, BRUSH, STICKER
}
