/*
 * Captures the state of a media-selection screen so a list item can later be toggled through a
 * single-method Processor callback. Each process call passes the captured fields and the item to
 * MediaPickerHelper.toggleSelection and returns Unit.INSTANCE, which suits code that expects a
 * function result.
 */
package unnamed;

import android.widget.TextView;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;

public final class ContentUpdateCallback implements Processor {
    public final ArrayList selected;
    public final boolean exclusiveVideo;
    public final MainActivity activity;
    public final ListHolder adapter;
    public final ArrayList items;
    public final TextView label;
    public final float density;
    public final int selectedColor;

    public ContentUpdateCallback(ArrayList selected, boolean exclusiveVideo, MainActivity activity, ListHolder adapter, ArrayList items, TextView label, float density, int selectedColor) {
        this.selected = selected;
        this.exclusiveVideo = exclusiveVideo;
        this.activity = activity;
        this.adapter = adapter;
        this.items = items;
        this.label = label;
        this.density = density;
        this.selectedColor = selectedColor;
    }

    @Override
    public final Object process(Object item) {
        // The item must be a ListItem; any other type throws ClassCastException here.
        MediaPickerHelper.toggleSelection(this.selected, this.exclusiveVideo, this.activity, this.adapter, this.items, this.label, this.density, this.selectedColor, (ListItem) item);
        return Unit.INSTANCE;
    }
}
