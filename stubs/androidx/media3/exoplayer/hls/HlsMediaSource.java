// STAND-IN for media3's HLS module (androidx.media3:media3-exoplayer-hls), which is not served to this
// build. Only the members the app calls exist: HlsMediaSource.Factory(DataSource.Factory) and
// createMediaSource(MediaItem). It cannot parse .m3u8 playlists: it hands the item to the served
// ProgressiveMediaSource, so a URL that serves the media itself plays, and a real HLS playlist fails
// through Player.Listener.onPlayerError (UnrecognizedInputFormatException) like any unplayable source.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

public final class HlsMediaSource {
    private HlsMediaSource() {
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(mediaItem);
        }
    }
}
