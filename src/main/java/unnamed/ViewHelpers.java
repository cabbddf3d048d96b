/*
 * Copies DisplaySettings into the notification sheet's radios and labels.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.TextView;

public final class ViewHelpers {
    /**
     * Shows the settings in the notification sheet: the popup on/off radios and each option row
     * as "title: value". The option lists are the values the rows offer; a value not among them
     * is still shown as given.
     */
    public static void refreshSettings(DisplaySettings settings, SettingsPanel panel, RadioButton popupOn, RadioButton popupOff, TextView firstLabel, TextView secondLabel, TextView thirdLabel, String[] firstOptions, String[] secondOptions, String[] thirdOptions) {
        // Both radios are set from one flag, so exactly one is checked even without a RadioGroup.
        popupOn.setChecked(settings.showPopup);
        popupOff.setChecked(!settings.showPopup);
        // Labels 0, 1 and 2 of the panel pair with settings first, second and third, so
        // panel.labels needs at least three entries.
        firstLabel.setText(panel.labels[0] + ": " + settings.first);
        secondLabel.setText(panel.labels[1] + ": " + settings.second);
        thirdLabel.setText(panel.labels[2] + ": " + settings.third);
    }
}
