/*
 * Click listener for a settings panel whose mode picks one of three actions on a shared
 * DisplaySettings: toggle the text flag, switch the popup flag on, or switch it off. After any
 * change it refreshes the panel through ViewHelpers.refreshSettings and reports the new value to
 * the tracker as a key with "1" or "0".
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public final class ToggleClickListener implements View.OnClickListener {
    public final byte mode;
    /**
     * Shared mutable object; its flags are changed in place, so other holders of it see the new
     * values.
     */
    public final DisplaySettings settings;
    public final MultiCaseFunction tracker;
    public final SettingsPanel source;
    public final TextView firstLabel;
    public final String[] firstOptions;
    public final TextView secondLabel;
    public final String[] secondOptions;
    public final TextView thirdLabel;
    public final String[] thirdOptions;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;

    public ToggleClickListener(DisplaySettings settings, MultiCaseFunction tracker, SettingsPanel source, TextView firstLabel, String[] firstOptions, TextView secondLabel, String[] secondOptions, TextView thirdLabel, String[] thirdOptions, RadioButton firstRadio, RadioButton secondRadio, byte mode) {
        this.mode = mode;
        this.settings = settings;
        this.tracker = tracker;
        this.source = source;
        this.firstLabel = firstLabel;
        this.firstOptions = firstOptions;
        this.secondLabel = secondLabel;
        this.secondOptions = secondOptions;
        this.thirdLabel = thirdLabel;
        this.thirdOptions = thirdOptions;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DisplaySettings settings = this.settings;
                // Flips on every click; for example false becomes true and the tracker gets
                // ("text", "1").
                settings.showText = !settings.showText;
                // The refresh runs before the tracker call, using the settings object that was
                // just updated.
                ViewHelpers.refreshSettings(settings, this.source, this.firstRadio, this.secondRadio, this.firstLabel, this.secondLabel, this.thirdLabel, this.firstOptions, this.secondOptions, this.thirdOptions);
                this.tracker.invoke("text", this.settings.showText ? "1" : "0");
                return;
            case 1:
                DisplaySettings settings2 = this.settings;
                // Acts only on a change: if showPopup is already true, nothing is refreshed or
                // reported, so repeated clicks send no duplicate events.
                if (!settings2.showPopup) {
                    settings2.showPopup = true;
                    ViewHelpers.refreshSettings(settings2, this.source, this.firstRadio, this.secondRadio, this.firstLabel, this.secondLabel, this.thirdLabel, this.firstOptions, this.secondOptions, this.thirdOptions);
                    this.tracker.invoke("pop", "1");
                    return;
                }
                return;
            default:
                // Any mode other than 0 or 1 lands here, mirroring mode 1 for the off state.
                DisplaySettings settings3 = this.settings;
                if (settings3.showPopup) {
                    settings3.showPopup = false;
                    ViewHelpers.refreshSettings(settings3, this.source, this.firstRadio, this.secondRadio, this.firstLabel, this.secondLabel, this.thirdLabel, this.firstOptions, this.secondOptions, this.thirdOptions);
                    this.tracker.invoke("pop", "0");
                    return;
                }
        }
    }
}
