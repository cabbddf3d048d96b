/*
 * Splits the value at its first colon into an op and an argument, updates the matching field of
 * the open sheet's DisplaySettings, then refreshes the sheet's views through ViewHelpers. Only
 * text and pop are parsed as flags, and they are true for exactly "1". The other three ops store
 * the argument string as it is.
 */
package unnamed;

import android.widget.CheckBox;

/**
 * A string from the page acted on through the app's statics on the UI thread. Kind 13 (notifyState):
 * the page confirms one setting of the open notification-settings sheet as "op:value" with the ops
 * imNsNative sends ("text", "pop" with "1"/"0"; "sound", "vibro", "mute" with the option); the sheet
 * shows it. Nothing is told back to the page; with no open sheet nothing happens.
 */
public final class StringAction implements Runnable {
    public final String value;
    public final byte kind;

    public StringAction(String value, byte kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ToggleClickListener v = OpenNotifyAction.open;
        int colon = this.value.indexOf(':');
        // A value without a colon is ignored too, so "text" alone changes nothing.
        if (v == null || colon < 0) {
            return;
        }
        String op = this.value.substring(0, colon);
        String arg = this.value.substring(colon + 1);
        DisplaySettings settings = v.settings;
        if (op.equals("text")) {
            settings.showText = arg.equals("1");
            // The text option also has its own checkbox, which is updated directly when one is
            // held.
            CheckBox box = OpenNotifyAction.openTextBox;
            if (box != null) {
                box.setChecked(settings.showText);
            }
        } else if (op.equals("pop")) {
            settings.showPopup = arg.equals("1");
        } else if (op.equals("sound")) {
            settings.first = arg;
        } else if (op.equals("vibro")) {
            settings.second = arg;
        } else if (op.equals("mute")) {
            settings.third = arg;
        } else {
            // An unknown op returns before the refresh, so no views are redrawn for it.
            return;
        }
        ViewHelpers.refreshSettings(settings, v.source, v.firstRadio, v.secondRadio, v.firstLabel, v.secondLabel, v.thirdLabel, v.firstOptions, v.secondOptions, v.thirdOptions);
    }
}
