package unnamed;

import android.widget.TextView;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;

/**
 * Captures the list state when created. Each processed item must be a ListItem, or the cast throws
 * ClassCastException.
 */
public final class ContentUpdateCallback implements Processor {
    public final ArrayList items;
    public final boolean expanded;
    public final MainActivity activity;
    public final ListHolder adapter;
    public final ArrayList selected;
    public final TextView label;
    public final float textSize;
    public final int position;

    public ContentUpdateCallback(ArrayList content, boolean b, MainActivity a, ListHolder adapter, ArrayList content2, TextView txt, float f, int i) {
        this.items = content;
        this.expanded = b;
        this.activity = a;
        this.adapter = adapter;
        this.selected = content2;
        this.label = txt;
        this.textSize = f;
        this.position = i;
    }

    @Override
    public final Object process(Object item) {
        ListItem i = (ListItem)item;
        MediaPickerHelper.toggleSelection(this.items, this.expanded, this.activity, this.adapter, this.selected, this.label, this.textSize, this.position, i);
        // The return value carries no data.
        return Unit.INSTANCE;
    }
}
