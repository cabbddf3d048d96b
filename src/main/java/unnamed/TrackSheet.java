/*
 * Fills a bottom sheet for one track and handles its rows. invoke receives the sheet layout and
 * its dialog, keeps the dialog, and adds the title, the artist, a divider and up to three menu
 * rows. Each row is tagged with an ActionCallable kind (4, 3 or 14). onClick reads that kind back,
 * closes the dialog and runs ActionCallable on the panel.
 */
package unnamed;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.lorvilia.app.R;

/**
 * Builds the current track's sheet (ActionCallable kind 2): its title and artist, then add to a
 * playlist, download (not for live streams) and share, each closing the sheet first.
 */
public final class TrackSheet implements BinaryFunction, View.OnClickListener {
    public final NowPlayingPanel panel;
    public final Track track;
    public Dialog dialog;

    public TrackSheet(NowPlayingPanel panel, Track track) {
        this.panel = panel;
        this.track = track;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        LinearLayout sheet = (LinearLayout) first;
        // The dialog is kept so onClick can close the sheet. Before invoke it is null, and a click
        // then dismisses nothing.
        this.dialog = (Dialog) second;
        TextView title = new TextView(panel.activity);
        // An empty title falls back to the poehali string, so the header is never blank.
        title.setText(track.title.length() == 0 ? panel.activity.getString(R.string.poehali) : track.title);
        title.setTextColor(-14998474);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        title.getPaint().setFakeBoldText(true);
        title.setPadding(panel.dp(20), panel.dp(8), panel.dp(20), 0);
        sheet.addView(title);
        TextView artist = new TextView(panel.activity);
        artist.setText(track.artist);
        artist.setTextColor(-9735291);
        artist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        artist.setPadding(panel.dp(20), 0, panel.dp(20), panel.dp(8));
        sheet.addView(artist);
        panel.addDivider(sheet);
        // Tag 4 needs a positive id and a track that is not live. A live track gets only the share
        // row (tag 14).
        if (track.id > 0 && !track.live) {
            NowPlayingPanel.createMenuRow(panel, sheet, R.drawable.ic_playlist_add, panel.activity.getString(R.string.audio_add_to_playlist), "", this, 16).setTag(Integer.valueOf(4));
        }
        if (!track.live) {
            NowPlayingPanel.createMenuRow(panel, sheet, R.drawable.ic_download, panel.activity.getString(R.string.audio_download), "", this, 16).setTag(Integer.valueOf(3));
        }
        NowPlayingPanel.createMenuRow(panel, sheet, R.drawable.ic_share, panel.activity.getString(R.string.audio_share), "", this, 16).setTag(Integer.valueOf(14));
        return Unit.INSTANCE;
    }

    @Override
    public final void onClick(View view) {
        // The row carries no tag; its value view does.
        Object tag = ((LinearLayout) view).getChildAt(2).getTag();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // The Integer tag is narrowed to a byte kind, so a tag must fit in a byte.
        new ActionCallable(panel, (byte) ((Integer) tag).intValue()).run();
    }
}
