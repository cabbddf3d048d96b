/*
 * Builds the notification-settings bottom sheet in code. A DisplaySettings is seeded from the
 * flags and strings, and ViewHelpers.refreshSettings paints the popup buttons and three option
 * rows from it. Every listener shares the same settings, panel, views and one MultiCaseFunction
 * tracker, so a change made through any control is seen by the others. While the sheet is showing,
 * its kind 2 listener and text checkbox are published in static fields, and the dismiss listener
 * clears them again.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

/**
 * The page's notification-settings sheet (openNotify). The int carries the two switches (bit 0:
 * show message text, bit 1: pop-up notifications); the three strings are the current values of
 * the three option rows. Every change is told to the page through window.imNsNative(op, arg)
 * (MultiCaseFunction kind 1): "text" and "pop" with "1"/"0", and the rows' ops with the picked value.
 */
public final class OpenNotifyAction implements Runnable {
    /**
     * Index i of each array is the value list for row i: 0 is sound, 1 is vibration and 2 is mute.
     * The same arrays go to refreshSettings and to every listener.
     */
    public static final String[] SOUND_OPTIONS = {"default", "quiet", "off"};
    public static final String[] VIBRATION_OPTIONS = {"default", "short", "long", "off"};
    public static final String[] MUTE_OPTIONS = {"off", "1h", "8h", "1d", "forever"};

    /** The open sheet (its views and settings) and its text switch, for the page's notifyState; null when closed. */
    public static ToggleClickListener open;
    /**
     * It is set together with open and cleared with it on dismiss. A second sheet overwrites both,
     * so only the latest sheet is reachable.
     */
    public static CheckBox openTextBox;

    public final MainActivity activity;
    public final int flags;
    public final String first;
    public final String second;
    public final String third;

    public OpenNotifyAction(MainActivity activity, int flags, String first, String second, String third) {
        this.activity = activity;
        this.flags = flags;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        MainActivity a = this.activity;
        // A dialog cannot be shown on an activity that is finishing or destroyed, so the sheet is
        // skipped.
        if (a.isFinishing() || a.isDestroyed()) {
            return;
        }
        float density = a.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, truncated to int; for example, density 2.75 gives 44 px and density 1.5
        // gives 24 px.
        int pad = (int) (16 * density);
        DisplaySettings settings = new DisplaySettings();
        // The two bits are read separately; for example, flags 3 turns both on and flags 2 gives
        // text off with popups on.
        settings.showText = (this.flags & 1) != 0;
        settings.showPopup = (this.flags & 2) != 0;
        settings.first = this.first;
        settings.second = this.second;
        settings.third = this.third;
        SettingsPanel panel = new SettingsPanel(a, new String[]{a.getString(R.string.notify_sound), a.getString(R.string.notify_vibration), a.getString(R.string.notify_mute)});

        BottomSheetDialog dialog = new BottomSheetDialog(a);
        LinearLayout sheet = new LinearLayout(a);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(a);
        title.setText(R.string.notify_title);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        sheet.addView(title);
        CheckBox showText = new CheckBox(a);
        showText.setText(R.string.notify_show_text);
        showText.setChecked(settings.showText);
        sheet.addView(showText);
        RadioGroup popup = new RadioGroup(a);
        popup.setOrientation(RadioGroup.VERTICAL);
        RadioButton popupOn = new RadioButton(a);
        // RadioGroup tracks its checked child by view id, so each button needs a unique id for one
        // of them to stay exclusively checked.
        popupOn.setId(View.generateViewId());
        popupOn.setText(R.string.notify_popup_on);
        RadioButton popupOff = new RadioButton(a);
        popupOff.setId(View.generateViewId());
        popupOff.setText(R.string.notify_popup_off);
        popup.addView(popupOn);
        popup.addView(popupOff);
        sheet.addView(popup);
        TextView[] rows = new TextView[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = new TextView(a);
            rows[i].setTextSize(16);
            // Rows get half the sheet padding above and below and no side padding, since the sheet
            // already pads the sides.
            rows[i].setPadding(0, pad / 2, 0, pad / 2);
            rows[i].setClickable(true);
            sheet.addView(rows[i]);
        }
        // The checkbox was set directly above; this call fills in the popup buttons and the row
        // texts from the same settings.
        ViewHelpers.refreshSettings(settings, panel, popupOn, popupOff, rows[0], rows[1], rows[2], SOUND_OPTIONS, VIBRATION_OPTIONS, MUTE_OPTIONS);

        // There is one tracker for the whole sheet, so every control reports to the page through
        // the same kind 1 function.
        MultiCaseFunction tracker = new MultiCaseFunction(a, (byte) 1);
        showText.setOnClickListener(new ToggleClickListener(settings, tracker, panel, rows[0], SOUND_OPTIONS, rows[1], VIBRATION_OPTIONS, rows[2], MUTE_OPTIONS, popupOn, popupOff, (byte) 0));
        popupOn.setOnClickListener(new ToggleClickListener(settings, tracker, panel, rows[0], SOUND_OPTIONS, rows[1], VIBRATION_OPTIONS, rows[2], MUTE_OPTIONS, popupOn, popupOff, (byte) 1));
        // The kind 2 instance is kept in a local because it serves three roles: the popup-off
        // handler, the target of all three row pickers, and the published open sheet.
        ToggleClickListener views = new ToggleClickListener(settings, tracker, panel, rows[0], SOUND_OPTIONS, rows[1], VIBRATION_OPTIONS, rows[2], MUTE_OPTIONS, popupOn, popupOff, (byte) 2);
        popupOff.setOnClickListener(views);
        // Each picker receives the row index and the op name it sends to the page: sound, vibro or
        // mute.
        rows[0].setOnClickListener(new NotifyOptionPick(views, 0, "sound"));
        rows[1].setOnClickListener(new NotifyOptionPick(views, 1, "vibro"));
        rows[2].setOnClickListener(new NotifyOptionPick(views, 2, "mute"));
        dialog.setContentView(sheet);
        // The statics are published before show so that the page's notifyState can reach the sheet
        // as soon as it appears.
        open = views;
        openTextBox = showText;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clearing them on dismiss keeps notifyState from touching the views of a closed
                // sheet.
                open = null;
                openTextBox = null;
            }
        });
        dialog.show();
    }
}
