/*
 * One listener serves the row and every choice it creates, and the view's tag tells them apart:
 * only choices carry an Integer tag. A tap on the row toggles the list of choices and rebuilds it
 * each time it opens. A tap on a choice sets the timer, refreshes the label in holder and hides
 * the list.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The player settings sheet's sleep-timer row: a tap shows or hides the choices (label, minutes
 * pairs, plus "off"); a choice sets AudioPlayer's sleep timer, updates the row's value and
 * closes the choices.
 */
public final class TimerSelector implements View.OnClickListener {
    public final LinearLayout section;
    /**
     * Each entry must be a Pair of a String label and an Integer minute count; other types throw
     * ClassCastException when the list opens.
     */
    public final List options;
    public final NowPlayingPanel panel;
    public final ListHolder holder;

    public TimerSelector(LinearLayout section, List options, NowPlayingPanel panel, ListHolder holder) {
        this.section = section;
        this.options = options;
        this.panel = panel;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            // The tag holds the choice's minutes; the "off" entry carries 0.
            AudioPlayer.setSleepTimer(((Integer) view.getTag()).intValue(), false);
            if (this.holder.value instanceof TextView) {
                ((TextView) this.holder.value).setText(NowPlayingPanel.getSleepTimerLabel(this.panel));
            }
            this.section.setVisibility(View.GONE);
            return;
        }
        if (this.section.getVisibility() == View.VISIBLE) {
            this.section.setVisibility(View.GONE);
            return;
        }
        // Removing the old choices first keeps repeated openings from duplicating them.
        this.section.removeAllViews();
        int size = this.options.size();
        // Starting at -1 puts "off" ahead of the listed choices, so an empty list still offers it.
        for (int i = -1; i < size; i++) {
            TextView option = new TextView(this.panel.activity);
            if (i < 0) {
                option.setText(ru.lorvilia.app.R.string.audio_off);
                option.setTag(Integer.valueOf(0));
            } else {
                Pair pair = (Pair) this.options.get(i);
                option.setText((String) pair.first);
                option.setTag((Integer) pair.second);
            }
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            option.setTextColor(-14998474);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setPadding(this.panel.dp(24), 0, this.panel.dp(8), 0);
            // Choices reuse this listener, and their Integer tag routes them to the first branch.
            option.setOnClickListener(this);
            // Each choice fills the width and is 44 dp tall.
            this.section.addView(option, new LinearLayout.LayoutParams(-1, this.panel.dp(44)));
        }
        this.section.setVisibility(View.VISIBLE);
    }
}
