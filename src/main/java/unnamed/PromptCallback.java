/*
 * Processor that turns the prompt's result into a createPlaylist call on the panel.
 */
package unnamed;

import java.util.List;

/**
 * Receives the name typed into the player panel's rename prompt. Kind 1 (from the playlist picker's
 * new-playlist row): creates a playlist of that name holding the listed tracks.
 */
public final class PromptCallback implements Processor {
    public final NowPlayingPanel panel;
    public final List trackIds;
    public final byte kind;

    public PromptCallback(NowPlayingPanel panel, List trackIds, byte kind) {
        this.panel = panel;
        this.trackIds = trackIds;
        this.kind = kind;
    }

    @Override
    public final Object process(Object name) {
        // The processed value must be a String, or the cast throws; the track id list is passed on
        // as given.
        this.panel.createPlaylist((String) name, this.trackIds);
        return Unit.INSTANCE;
    }
}
