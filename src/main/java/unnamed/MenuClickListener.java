/*
 * Handles clicks for the now-playing panel: it opens or collapses the panel, or turns the shared
 * AudioPlayer queue into a new saved playlist through a rename dialog.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import ru.lorvilia.app.R;

/**
 * One click handler whose action depends on kind: 0 toggles the panel open or closed, 1 offers
 * the current queue as a new playlist, and any other value only closes the panel.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final byte kind;
    public final NowPlayingPanel panel;

    public MenuClickListener(NowPlayingPanel panel, byte kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // isOpen is set before animateTo runs. Opening first calls syncQueue(true) and
                // then slides to 0; closing slides to getExpandableRange.
                if (panel.isOpen) {
                    panel.isOpen = false;
                    panel.animateTo(panel.getExpandableRange());
                    return;
                } else {
                    panel.isOpen = true;
                    panel.syncQueue(true);
                    panel.animateTo(0.0f);
                    return;
                }
            case 1:
                // Reads the shared AudioPlayer.playlist directly; from a queue holding ids 5, -1
                // and a live 7, only id 5 is kept.
                ArrayList<Track> tracks = AudioPlayer.playlist;
                final NowPlayingPanel nowPlayingPanel = panel;
                // Only tracks with a positive id that are not excluded can go into a playlist
                ArrayList<Track> savable = new ArrayList<>();
                int size = tracks.size();
                int i = 0;
                while (i < size) {
                    Track track = tracks.get(i);
                    i++;
                    if (track.id > 0 && !track.live) {
                        savable.add(track);
                    }
                }
                // The capacity comes from CollectionUtils.collectionSizeOrDefault on the filtered
                // list, and each id is boxed into an Integer for ForwardAction.
                ArrayList<Integer> trackIds = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(savable));
                int savableCount = savable.size();
                int j = 0;
                while (j < savableCount) {
                    Track track = savable.get(j);
                    j++;
                    trackIds.add(Integer.valueOf(track.id));
                }
                // When nothing can be saved, a toast is shown and no dialog opens.
                if (trackIds.isEmpty()) {
                    String string = nowPlayingPanel.activity.getString(R.string.audio_fav_empty);
                    nowPlayingPanel.showToast(string);
                    return;
                }
                String string2 = nowPlayingPanel.activity.getString(R.string.audio_notif_add_playlist);
                // The suggested name is the station name with a fixed opening prefix removed
                // through StringUtils.replace and a trailing » removed through removeSuffix.
                String playlistName = StringUtils.removeSuffix(StringUtils.replace(AudioPlayer.stationName, "Плейлист «", ""), "»");
                // ForwardAction with kind 0 receives the panel and the id list, and the dialog
                // title comes from audio_notif_add_playlist.
                nowPlayingPanel.showRenameDialog(string2, playlistName, new ForwardAction(nowPlayingPanel, trackIds, (byte) 0));
                return;
            default:
                // Collapses without checking isOpen, so the collapse animation runs again even
                // when the panel is already closed.
                NowPlayingPanel nowPlayingPanel2 = panel;
                nowPlayingPanel2.isOpen = false;
                nowPlayingPanel2.animateTo(nowPlayingPanel2.getExpandableRange());
                return;
        }
    }
}
