/*
 * Runs one of fifteen actions on a NowPlayingPanel, chosen by the byte code fixed at construction.
 * Kinds 0 to 13 have their own branches and every other value falls through to sharing the track.
 * Several codes do the same thing: 1 and 8 open the player, 5 and 6 show the same sheet, 9 and 12
 * toggle playback, and 10 and 13 skip forward. The panel and its activity are read on each call,
 * and AudioPlayer is reached through its singleton.
 */
package unnamed;

/**
 * Runs one panel action chosen by kind. run always returns Unit.INSTANCE, whatever the kind does.
 */
public final class ActionCallable implements Task {
    /**
     * Selects the branch in run; any value outside 0 to 13, negatives included, shares the track.
     */
    public final byte kind;
    public final NowPlayingPanel panel;

    public ActionCallable(NowPlayingPanel panel, byte kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object run() {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        NowPlayingPanel nowPlayingPanel = this.panel;
        switch (kind) {
            case 0:
                nowPlayingPanel.refreshViews();
                break;
            case 1:
                ActivityUtils.openPlayer(nowPlayingPanel.activity);
                break;
            case 2:
                // With no current track nothing is shown and the call still returns Unit.
                Track track = AudioPlayer.getCurrent();
                if (track != null) {
                    nowPlayingPanel.showSheet(new TrackSheet(nowPlayingPanel, track));
                    break;
                }
                break;
            case 3:
                nowPlayingPanel.downloadCurrentTrack();
                break;
            case 4:
                NowPlayingPanel.showPlaylistPicker(nowPlayingPanel);
                break;
            case 5:
                // Kinds 5 and 6 build identical sheets, both passing code 0 to MultiCaseFunction.
                nowPlayingPanel.showSheet(new MultiCaseFunction(nowPlayingPanel, (byte) 0));
                break;
            case 6:
                nowPlayingPanel.showSheet(new MultiCaseFunction(nowPlayingPanel, (byte) 0));
                break;
            case 7:
                nowPlayingPanel.slideOut();
                break;
            case 8:
                ActivityUtils.openPlayer(nowPlayingPanel.activity);
                break;
            case 9:
                AudioPlayer.INSTANCE.togglePlayPause(nowPlayingPanel.activity);
                break;
            case 10:
                AudioPlayer.INSTANCE.next(nowPlayingPanel.activity);
                break;
            case 11:
                AudioPlayer.INSTANCE.previous(nowPlayingPanel.activity);
                break;
            case 12:
                AudioPlayer.INSTANCE.togglePlayPause(nowPlayingPanel.activity);
                break;
            case 13:
                AudioPlayer.INSTANCE.next(nowPlayingPanel.activity);
                break;
            default:
                nowPlayingPanel.shareTrack();
                break;
        }
        return unit;
    }
}
