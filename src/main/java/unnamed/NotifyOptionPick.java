package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * One option row of the notification-settings sheet: a tap offers the row's options, a pick is
 * stored, shown and told to the page as (op, value).
 */
public final class NotifyOptionPick implements View.OnClickListener, Processor {
    public final ToggleClickListener views;
    public final int row;
    public final String op;

    public NotifyOptionPick(ToggleClickListener views, int row, String op) {
        this.views = views;
        this.row = row;
        this.op = op;
    }

    public final String[] options() {
        ToggleClickListener v = this.views;
        return this.row == 0 ? v.firstOptions : this.row == 1 ? v.secondOptions : v.thirdOptions;
    }

    @Override
    public final void onClick(View view) {
        String[] options = options();
        new AlertDialog.Builder(view.getContext()).setTitle(this.views.source.labels[this.row]).setItems(options, new DialogClickListener(this, options, (byte) 3)).show();
    }

    @Override
    public final Object process(Object value) {
        ToggleClickListener v = this.views;
        DisplaySettings settings = v.settings;
        if (this.row == 0) {
            settings.first = (String) value;
        } else if (this.row == 1) {
            settings.second = (String) value;
        } else {
            settings.third = (String) value;
        }
        ViewHelpers.refreshSettings(settings, v.source, v.firstRadio, v.secondRadio, v.firstLabel, v.secondLabel, v.thirdLabel, v.firstOptions, v.secondOptions, v.thirdOptions);
        v.tracker.invoke(this.op, value);
        return Unit.INSTANCE;
    }
}
