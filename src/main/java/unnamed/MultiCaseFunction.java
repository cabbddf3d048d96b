/*
 * Dispatches on a byte kind to one of two callbacks that share a two-argument signature. Each
 * callback casts the captured object and both arguments to the types its case expects. Kind 0
 * fills a bottom-sheet layout with player settings: a header, an expandable equalizer section, an
 * expandable sleep-timer section, an autoplay switch and a volume slider. It then ties a timer
 * hook to the player and to the dialog's dismissal. Kind 1 passes a validated command pair from
 * the activity to JavaScript in its WebView, and every path returns Unit.INSTANCE.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.regex.Pattern;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

public final class MultiCaseFunction implements BinaryFunction {
    /**
     * Chooses the case in invoke; any value other than 0 or 1 does nothing.
     */
    public final byte kind;
    /**
     * Cast to NowPlayingPanel for kind 0 and MainActivity for kind 1; a mismatched pairing throws
     * ClassCastException.
     */
    public final Object captured;

    public MultiCaseFunction(Object captured, byte kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object target = this.captured;
        switch (kind) {
            case 0:
                // Here the first argument must be the sheet's LinearLayout and the second the
                // BottomSheetDialog, which both the close button and the dismiss handler use.
                final NowPlayingPanel nowPlayingPanel = (NowPlayingPanel) target;
                final LinearLayout sheet = (LinearLayout) first;
                final Dialog dialog = (BottomSheetDialog) second;
                LinearLayout headerRow = new LinearLayout(nowPlayingPanel.activity);
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                headerRow.setGravity(Gravity.CENTER_VERTICAL);
                headerRow.setPadding(nowPlayingPanel.dp(8), 0, nowPlayingPanel.dp(20), nowPlayingPanel.dp(6));
                headerRow.addView(nowPlayingPanel.createIconButton(R.drawable.ic_close, -14998474, 48, 12, new DismissClickListener(dialog, (byte) 1)));
                TextView titleView = new TextView(nowPlayingPanel.activity);
                titleView.setText(R.string.dialog_player_settings);
                titleView.setTextColor(-14998474);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                titleView.getPaint().setFakeBoldText(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMarginStart(nowPlayingPanel.dp(8));
                headerRow.addView(titleView, layoutParams);
                sheet.addView(headerRow);
                // The equalizer section starts GONE and is passed to the Panel handler below,
                // together with the chips, the curve view and the row holder.
                final LinearLayout eqSection = new LinearLayout(nowPlayingPanel.activity);
                eqSection.setOrientation(LinearLayout.VERTICAL);
                eqSection.setVisibility(View.GONE);
                eqSection.setPadding(0, 0, 0, nowPlayingPanel.dp(8));
                final LinearLayout presetChips = new LinearLayout(nowPlayingPanel.activity);
                presetChips.setOrientation(LinearLayout.HORIZONTAL);
                presetChips.setPadding(nowPlayingPanel.dp(20), 0, nowPlayingPanel.dp(12), 0);
                BandCurveView bandCurve = new BandCurveView(nowPlayingPanel, nowPlayingPanel.activity);
                // The click handler is built as an argument to createMenuRow before the row
                // exists, so it gets this holder, and the returned row is stored in it afterwards.
                final ListHolder eqRowRef = new ListHolder();
                String string = nowPlayingPanel.activity.getString(R.string.dialog_equalizer);
                eqRowRef.value = NowPlayingPanel.createMenuRow(nowPlayingPanel, sheet, R.drawable.ic_equalizer, string, NowPlayingPanel.getEqualizerName(nowPlayingPanel), new Panel(nowPlayingPanel, eqSection, presetChips, bandCurve, eqRowRef, (byte) 1), 16);
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(nowPlayingPanel.activity);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                horizontalScrollView.setOverScrollMode(2);
                horizontalScrollView.addView(presetChips);
                // The chips sit inside a horizontal scroller, so a preset row wider than the sheet
                // scrolls instead of being clipped.
                eqSection.addView(horizontalScrollView);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, nowPlayingPanel.dp(120));
                layoutParams2.setMargins(nowPlayingPanel.dp(20), nowPlayingPanel.dp(14), nowPlayingPanel.dp(20), 0);
                eqSection.addView(bandCurve, layoutParams2);
                // The section is added after createMenuRow, which also receives the sheet, so it
                // follows whatever that call adds.
                sheet.addView(eqSection);
                final LinearLayout timerSection = new LinearLayout(nowPlayingPanel.activity);
                timerSection.setOrientation(LinearLayout.VERTICAL);
                timerSection.setVisibility(View.GONE);
                timerSection.setPadding(nowPlayingPanel.dp(20), 0, nowPlayingPanel.dp(20), nowPlayingPanel.dp(8));
                final ListHolder timerRowRef = new ListHolder();
                // Each pair is a label and a length in minutes; for example "1,5 часа" maps to 90.
                List timerOptions = ListFactory.listOf(new Pair[]{new Pair("15 мин", 15), new Pair("30 мин", 30), new Pair("45 мин", 45), new Pair("1 час", 60), new Pair("1,5 часа", 90), new Pair("2 часа", 120)});
                String string2 = nowPlayingPanel.activity.getString(R.string.dialog_sleep_timer);
                timerRowRef.value = NowPlayingPanel.createMenuRow(nowPlayingPanel, sheet, R.drawable.ic_timer, string2, NowPlayingPanel.getSleepTimerLabel(nowPlayingPanel), new TimerSelector(timerSection, timerOptions, nowPlayingPanel, timerRowRef), 16);
                sheet.addView(timerSection);
                nowPlayingPanel.addDivider(sheet);
                LinearLayout autoplayRow = new LinearLayout(nowPlayingPanel.activity);
                autoplayRow.setOrientation(LinearLayout.HORIZONTAL);
                autoplayRow.setGravity(Gravity.CENTER_VERTICAL);
                autoplayRow.setPadding(nowPlayingPanel.dp(20), nowPlayingPanel.dp(10), nowPlayingPanel.dp(16), nowPlayingPanel.dp(10));
                LinearLayout autoplayTexts = new LinearLayout(nowPlayingPanel.activity);
                autoplayTexts.setOrientation(LinearLayout.VERTICAL);
                TextView autoplayTitle = new TextView(nowPlayingPanel.activity);
                autoplayTitle.setText(R.string.dialog_autoplay_title);
                autoplayTitle.setTextColor(-14998474);
                autoplayTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                autoplayTexts.addView(autoplayTitle);
                TextView autoplaySubtitle = new TextView(nowPlayingPanel.activity);
                autoplaySubtitle.setText(R.string.dialog_autoplay_subtitle);
                autoplaySubtitle.setTextColor(-9735291);
                autoplaySubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                autoplayTexts.addView(autoplaySubtitle);
                // Zero width with weight 1 lets the texts take all the space left after the
                // switch, which pushes the switch to the row's end.
                autoplayRow.addView(autoplayTexts, new LinearLayout.LayoutParams(0, -2, 1.0f));
                Switch switchView = new Switch(nowPlayingPanel.activity);
                // The switch shows the value of AudioPlayer.isFadeEnabled at build time; later
                // changes go through AutoplayListener.
                switchView.setChecked(AudioPlayer.isFadeEnabled(nowPlayingPanel.activity));
                switchView.setThumbTintList(ColorStateList.valueOf(-1));
                // The checked state set comes before the empty set because a ColorStateList uses
                // the first entry that matches; if reversed, the empty set would match every
                // state.
                switchView.setTrackTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{-14251797, -3814184}));
                switchView.setOnCheckedChangeListener(new AutoplayListener(nowPlayingPanel));
                autoplayRow.addView(switchView);
                // Clicks anywhere on the row go through ClickAction with the switch, so the whole
                // row is a target, not just the switch.
                autoplayRow.setOnClickListener(new ClickAction(switchView, (byte) 2));
                sheet.addView(autoplayRow);
                Object systemService = nowPlayingPanel.activity.getSystemService("audio");
                final AudioManager audioManager = (AudioManager) systemService;
                LinearLayout volumeRow = new LinearLayout(nowPlayingPanel.activity);
                volumeRow.setOrientation(LinearLayout.HORIZONTAL);
                volumeRow.setGravity(Gravity.CENTER_VERTICAL);
                volumeRow.setPadding(nowPlayingPanel.dp(20), nowPlayingPanel.dp(10), nowPlayingPanel.dp(20), nowPlayingPanel.dp(6));
                ImageView imageView = new ImageView(nowPlayingPanel.activity);
                imageView.setImageResource(R.drawable.ic_volume);
                imageView.setImageTintList(ColorStateList.valueOf(-14998474));
                volumeRow.addView(imageView, new LinearLayout.LayoutParams(nowPlayingPanel.dp(24), nowPlayingPanel.dp(24)));
                SeekBar seekBar = new SeekBar(nowPlayingPanel.activity);
                // Max and progress read the same stream index, so each slider position maps to one
                // volume step of that stream.
                seekBar.setMax(audioManager.getStreamMaxVolume(3));
                seekBar.setProgress(audioManager.getStreamVolume(3));
                seekBar.setProgressTintList(ColorStateList.valueOf(-14251797));
                seekBar.setThumbTintList(ColorStateList.valueOf(-14251797));
                seekBar.setOnSeekBarChangeListener(new VolumeListener(audioManager, (byte) 0));
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                layoutParams3.setMarginStart(nowPlayingPanel.dp(10));
                volumeRow.addView(seekBar, layoutParams3);
                sheet.addView(volumeRow);
                // The hook is added to the shared AudioPlayer.listeners, and the same instance
                // goes to the dialog's dismiss handler; both must refer to one object.
                TimerHook timerHook = new TimerHook(timerRowRef, nowPlayingPanel, (byte) 2);
                AudioPlayer.listeners.add(timerHook);
                dialog.setOnDismissListener(new DismissHandler(timerHook, (byte) 0));
                return unit;
            case 1:
                final MainActivity mainActivity = (MainActivity) target;
                // Both strings are checked before they are spliced into script text; a null for
                // either makes matcher throw NullPointerException.
                String op = (String) first;
                String arg = (String) second;
                String opPattern = "[a-z]{1,8}";
                // op must be 1 to 8 lowercase ASCII letters and arg 0 to 8 lowercase letters or
                // digits, so neither can hold a quote that ends the string literal; "Play" fails,
                // and an empty arg passes.
                if (Pattern.compile(opPattern).matcher(op).matches()) {
                    String argPattern = "[a-z0-9]{0,8}";
                    if (Pattern.compile(argPattern).matcher(arg).matches()) {
                        WebView web = mainActivity.web;
                        // With op "play" and arg "a1" this runs window.imNsNative &&
                        // window.imNsNative('play','a1'); the && skips the call if the page lacks
                        // that function, and the null callback discards the result.
                        web.evaluateJavascript("window.imNsNative && window.imNsNative('" + op + "','" + arg + "')", null);
                    }
                }
                return unit;
            default:
                return unit;
        }
    }
}
