/*
 * Runs one of two background jobs for a track. Kind 0 downloads the cover, averages its colour
 * over a 12 by 12 downscale, and publishes both the bitmap and the colour to AudioPlayer, but only
 * if that track is still current. Every other kind posts the track id to the listen endpoint and
 * discards the reply. Failures in either job are swallowed, and the result is always Unit.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class BackgroundTask implements Task {
    public final byte kind;
    public final Track track;

    public BackgroundTask(Track track, byte kind) {
        this.kind = kind;
        this.track = track;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0:
                Track item = this.track;
                Bitmap bitmap = null;
                try {
                    // Arguments are minimum width 600, the url and minimum height 600; any failure
                    // leaves bitmap null.
                    bitmap = HttpHelper.fetchBitmap(600, item.cover, 600);
                } catch (Exception e) {
                }
                // The identity check drops the result when playback moved to another track during
                // the download.
                if (bitmap != null && AudioPlayer.getCurrent() == item) {
                    // 12 by 12 gives 144 pixels, which is the divisor below; if every pixel had
                    // red 200, redSum would be 28800 and the average red would be 200.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 12, 12, true);
                    scaledBitmap.getClass();
                    long redSum = 0;
                    long greenSum = 0;
                    long blueSum = 0;
                    for (int x = 0; x < 12; x++) {
                        for (int y = 0; y < 12; y++) {
                            int pixel = scaledBitmap.getPixel(x, y);
                            redSum += Color.red(pixel);
                            greenSum += Color.green(pixel);
                            blueSum += Color.blue(pixel);
                        }
                    }
                    AudioPlayer.artworkColor = Color.rgb((int) (redSum / 144), (int) (greenSum / 144), (int) (blueSum / 144));
                    AudioPlayer.artwork = bitmap;
                    AudioPlayer.notifyListeners();
                }
                return Unit.INSTANCE;
            default:
                try {
                    // The relative path is resolved against the portal host, and buildRequest adds
                    // the User-Agent and Cookie headers.
                    Request.Builder requestBuilder = HttpHelper.buildRequest("/audio/ajax/listen.php").newBuilder();
                    String trackId = String.valueOf(this.track.id);
                    trackId.getClass();
                    // The name and the value are form-encoded with the same character set.
                    requestBuilder.method("POST", new FormBody.Builder().add("audio_id", trackId).build());
                    Request request = requestBuilder.build();
                    OkHttpClient client = HttpHelper.getClient();
                    client.getClass();
                    // Only the side effect matters; closing the response releases its connection.
                    client.newCall(request).execute().close();
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
        }
    }
}
