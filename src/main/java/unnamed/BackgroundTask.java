package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Kind 0 loads the track's artwork. Any other kind reports a listen for the track.
 */
public final class BackgroundTask implements Task {
    public final byte kind;
    public final Track thumbnailOwner;

    public BackgroundTask(Track track, byte kind) {
        this.kind = kind;
        this.thumbnailOwner = track;
    }

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0:
                Track item = this.thumbnailOwner;
                AudioPlayer playbackController2 = AudioPlayer.INSTANCE;
                Bitmap bitmap = null;
                try {
                    String str = HttpHelper.userAgent;
                    // Fetch errors are swallowed. The bitmap stays null and nothing is published.
                    bitmap = HttpHelper.fetchBitmap(600, item.cover, 600);
                } catch (Exception e) {
                }
                // The result is dropped if the current track changed during the download.
                if (bitmap != null && AudioPlayer.getCurrent() == item) {
                    // Shrinking to 12x12 gives 144 samples. Each channel sum divided by 144 is a
                    // mean in 0..255, stored as one colour.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 12, 12, true);
                    scaledBitmap.getClass();
                    long j = 0;
                    long j2 = 0;
                    long j3 = 0;
                    for (int i = 0; i < 12; i++) {
                        for (int i2 = 0; i2 < 12; i2++) {
                            int pixel = scaledBitmap.getPixel(i, i2);
                            j += Color.red(pixel);
                            j2 += Color.green(pixel);
                            j3 += Color.blue(pixel);
                        }
                    }
                    AudioPlayer.pendingSeek = Color.rgb((int) (j / 144), (int) (j2 / 144), (int) (j3 / 144));
                    AudioPlayer.artwork = bitmap;
                    AudioPlayer.notifyListeners();
                }
                return Unit.INSTANCE;
            default:
                Track item2 = this.thumbnailOwner;
                try {
                    String str2 = HttpHelper.userAgent;
                    // Posts audio_id=<track id> as a form. The response is closed unread and any
                    // failure is ignored.
                    Request.Builder requestBuilder = HttpHelper.buildRequest("/audio/ajax/listen.php").newBuilder();
                    String valueOf = String.valueOf(item2.id);
                    valueOf.getClass();
                    // The name and the value are form-encoded with the same character set.
                    requestBuilder.method("POST", new FormBody.Builder().add("audio_id", valueOf).build());
                    Request request = requestBuilder.build();
                    OkHttpClient client2 = HttpHelper.getClient();
                    client2.getClass();
                    client2.newCall(request).execute().close();
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
        }
    }
}
