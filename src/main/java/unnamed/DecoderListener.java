/*
 * Header callback that asks for a software bitmap and then applies the 2048×2048 bound by
 * delegating to DecodeSizeListener.
 */
package unnamed;

import android.graphics.ImageDecoder;

/**
 * The editor's decode settings: a software bitmap (the tone effect reads pixels and the save draws
 * on a Canvas, which hardware bitmaps do not allow), the longer side at most 2048 like the pre-28
 * path.
 */
public final class DecoderListener implements ImageDecoder.OnHeaderDecodedListener {
    /**
     * The allocator is set before the size so both apply to the same decode; a new bounding
     * listener is created on each call.
     */
    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        new DecodeSizeListener(2048, 2048).onHeaderDecoded(decoder, info, source);
    }
}
