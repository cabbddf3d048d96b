/*
 * One class serves several roles picked by kind, with four untyped arguments a to d cast back for
 * each role. onClick handles a NowPlayingPanel's equalizer row: a row tap toggles the preset
 * section, and a chip tap stores the preset, applies it and rebuilds the chips. run() builds or
 * updates the photo editor's brush row. The child listeners it creates are withKind copies that
 * share the same row, editor, flag and holder, and they trigger a rebuild by running the Task
 * stored in holder.value.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.HorizontalScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row builders of the sheets and tool bars, by kind.
 * 1: the player settings sheet's equalizer row (panel, section, chips, BandCurveView, holder of the row's
 * value view): a tap on the row shows or hides the preset chips; a tap on a chip stores prefs
 * "lorvilia"/"au_eq" (-1 = off) and applies it.
 * 2: the photo editor's brush row (row, editor, showingColors, brush names, holder of itself): run()
 * builds the colour button and either the brush chips or the colour swatches. 3 toggles the two,
 * 4 picks brush index, 5 (process) takes a colour.
 */
public final class Panel implements View.OnClickListener, Task, Processor {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    /**
     * For the editor row this must hold the row-building Panel, because kinds 3 and 4 rebuild by
     * running holder.value. For the equalizer row it may hold the value TextView.
     */
    public final ListHolder holder;
    /**
     * The brush index for kind 4 copies; the shorter constructor sets it to 0.
     */
    public final int index;
    public final byte kind;

    public Panel(Object a, Object b, Object c, Object d, ListHolder holder, byte kind) {
        this(a, b, c, d, holder, 0, kind);
    }

    public Panel(Object a, Object b, Object c, Object d, ListHolder holder, int index, byte kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.holder = holder;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // onClick always casts a to d as the equalizer arguments, whatever the kind.
        NowPlayingPanel panel = (NowPlayingPanel) this.a;
        LinearLayout section = (LinearLayout) this.b;
        LinearLayout chips = (LinearLayout) this.c;
        BandCurveView chipRow = (BandCurveView) this.d;
        // Only preset chips carry an Integer tag, set in fillPresetChips, which tells a chip tap
        // from a row tap.
        if (view.getTag() instanceof Integer) {
            int preset = ((Integer) view.getTag()).intValue();
            panel.activity.getSharedPreferences("lorvilia", Context.MODE_PRIVATE).edit().putInt("au_eq", preset).apply();
            AudioPlayer.applyEqualizer(panel.activity);
            // The value view is updated only when the holder actually holds a TextView.
            if (this.holder.value instanceof TextView) {
                ((TextView) this.holder.value).setText(NowPlayingPanel.getEqualizerName(panel));
            }
        } else if (section.getVisibility() == View.VISIBLE) {
            // Hiding returns before the rebuild, so chips are rebuilt only when the section opens
            // or after a preset change.
            section.setVisibility(View.GONE);
            return;
        } else {
            section.setVisibility(View.VISIBLE);
        }
        // Rebuilding moves the highlight to the new preset, and invalidate redraws the curve view.
        fillPresetChips(panel, chips);
        chipRow.invalidate();
    }

    private void fillPresetChips(NowPlayingPanel panel, LinearLayout chips) {
        chips.removeAllViews();
        // -1 is returned when no preset was ever saved.
        int selected = panel.activity.getSharedPreferences("lorvilia", Context.MODE_PRIVATE).getInt("au_eq", -1);
        List names = AudioPlayer.getPresetNames();
        // Starts at -1 to add the off chip first, so n presets give n + 1 chips tagged -1 to n -
        // 1.
        for (int i = -1; i < names.size(); i++) {
            TextView chip = new TextView(panel.activity);
            chip.setText(i < 0 ? panel.activity.getString(ru.lorvilia.app.R.string.audio_off) : (String) names.get(i));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, and gravity 17 is Gravity.CENTER.
            chip.setTextSize(2, 14.0f);
            chip.setGravity(17);
            chip.setPadding(panel.dp(14), 0, panel.dp(14), 0);
            // The off chip also lights up for a stored preset outside the list, such as 7 with 5
            // presets, so exactly one chip is highlighted.
            boolean on = i == selected || (i < 0 && (selected < 0 || selected >= names.size()));
            chip.setTextColor(on ? -1 : -14998474);
            chip.setBackground(ViewUtils.createRoundedBackground(on ? -14251797 : -1643533, panel.density, 16));
            chip.setTag(Integer.valueOf(i));
            // Every chip reuses this Panel as its listener, and the tag tells the chips apart.
            chip.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, panel.dp(32));
            params.setMarginEnd(panel.dp(8));
            chips.addView(chip, params);
        }
    }

    @Override
    public final Object run() {
        LinearLayout row = (LinearLayout) this.a;
        PhotoEditor editor = (PhotoEditor) this.b;
        BooleanHolder showingColors = (BooleanHolder) this.c;
        switch (this.kind) {
            case 3:
                // Kind 3 flips between swatches and brush chips, then rebuilds the whole row.
                showingColors.value = !showingColors.value;
                ((Task) this.holder.value).run();
                return Unit.INSTANCE;
            case 4:
                // Kind 4 stores its index as the brush mode; the rebuild then marks that chip as
                // selected.
                editor.brushMode = this.index;
                ((Task) this.holder.value).run();
                return Unit.INSTANCE;
            default:
                break;
        }
        // The row is rebuilt from scratch each time, so its state lives in editor and
        // showingColors rather than in the views.
        row.removeAllViews();
        // The colour button is given a kind-3 copy of this Panel.
        row.addView(editor.createColorButton(editor.paletteColor, withKind(0, (byte) 3)));
        Pair scrollRow = editor.createScrollRow();
        HorizontalScrollView scroll = (HorizontalScrollView) scrollRow.first;
        LinearLayout chips = (LinearLayout) scrollRow.second;
        if (showingColors.value) {
            // Swatches get a kind-5 copy whose process() stores the picked colour.
            PhotoEditor.fillColorSwatches(editor.paletteColor, withKind(0, (byte) 5), editor, chips);
        } else {
            List tabs = (List) this.d;
            for (int i = 0; i < tabs.size(); i++) {
                boolean selected = i == editor.brushMode;
                // Each brush chip gets a kind-4 copy that carries its index i.
                TextView chip = editor.createLabel((String) tabs.get(i), 15.0f, false, withKind(i, (byte) 4));
                chip.setTextColor(selected ? Color.BLACK : Color.WHITE);
                chip.setBackground(ViewUtils.createRoundedBackground(selected ? -1 : -14737630, editor.density, 18));
                chip.setPadding(editor.dp(14), 0, editor.dp(14), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, editor.dp(40));
                params.setMarginEnd(editor.dp(8));
                chips.addView(chip, params);
            }
        }
        // Width 0 with weight 1 lets the scroll row fill the space left after the colour button.
        row.addView(scroll, new LinearLayout.LayoutParams(0, -1, 1.0f));
        return Unit.INSTANCE;
    }

    /**
     * Only sets paletteColor; it rebuilds nothing itself.
     */
    @Override
    public final Object process(Object color) {
        ((PhotoEditor) this.b).paletteColor = ((Number) color).intValue();
        return Unit.INSTANCE;
    }

    /**
     * Copies every shared argument, so all listeners act on the same row, editor, flag and holder.
     */
    private Panel withKind(int i, byte k) {
        return new Panel(this.a, this.b, this.c, this.d, this.holder, i, k);
    }
}
