package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * The editor's decode settings: a software bitmap (the tone effect reads pixels and the save draws
 * on a Canvas, which hardware bitmaps do not allow), the longer side at most 2048 like the pre-28
 * path.
 */
public final class DecoderListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        Size size = info.getSize();
        int longer = Math.max(size.getWidth(), size.getHeight());
        if (longer > 2048) {
            float scale = 2048.0f / longer;
            decoder.setTargetSize(Math.max(1, (int) (size.getWidth() * scale)), Math.max(1, (int) (size.getHeight() * scale)));
        }
    }
}
