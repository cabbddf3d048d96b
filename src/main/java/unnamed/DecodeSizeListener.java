/*
 * Header callback that sets the decode target size from the image's real size before the pixels
 * are decoded.
 */
package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * The viewer's decode size: the image is scaled down to fit within width×height, never up.
 */
public final class DecodeSizeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int width;
    public final int height;

    public DecodeSizeListener(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 4000×3000 into 2048×2048: scale = min(0.512, 0.683) = 0.512, giving 2048×1536. When scale is
     * 1, the image is decoded at full size. Math.max(1, …) keeps a very thin image from getting a
     * zero side.
     */
    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Size size = info.getSize();
        float scale = Math.min(1.0f, Math.min((float) width / size.getWidth(), (float) height / size.getHeight()));
        if (scale < 1.0f) {
            decoder.setTargetSize(Math.max(1, (int) (size.getWidth() * scale)), Math.max(1, (int) (size.getHeight() * scale)));
        }
    }
}
