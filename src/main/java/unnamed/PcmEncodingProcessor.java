/*
 * Audio stage that rewrites each input buffer into 16-bit output samples in one pass. onConfigure
 * accepts a fixed set of encodings and, for all of them except 2, reports the same rate and
 * channel count with encoding 2. queueInput sizes the output from the input encoding, converts
 * each sample, then marks the whole input as consumed.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// Converts the supported input encodings to 16-bit little-endian PCM.
public final class PcmEncodingProcessor extends AudioProcessorBase {
    @Override
    public final void queueInput(ByteBuffer buffer) {
        float scaled;
        int position = buffer.position();
        int limit = buffer.limit();
        int inputSize = limit - position;
        int outputSize;
        int c = inputAudioFormat.encoding;
        // Output size follows the bytes per input sample. Encoding 3 doubles it; 21 and 1342177280
        // keep two bytes of every three (6 input bytes give 4); 22, 4 and 1610612736 halve it;
        // 268435456 keeps it unchanged.
        if (c != 3) {
            if (c != 4) {
                if (c == 21) {
                    outputSize = ((inputSize / 3) * 2);
                } else if (c == 22) {
                    outputSize = (inputSize / 2);
                } else if (c == 268435456) {
                    outputSize = inputSize;
                } else if (c == 1342177280) {
                    outputSize = ((inputSize / 3) * 2);
                } else if (c == 1610612736) {
                    outputSize = (inputSize / 2);
                } else {
                    TaskDispatcher2.fail();
                    return;
                }
            } else {
                outputSize = (inputSize / 2);
            }
        } else {
            outputSize = (inputSize * 2);
        }
        ByteBuffer output = replaceOutputBuffer(outputSize);
        int c2 = inputAudioFormat.encoding;
        if (c2 != 3) {
            if (c2 != 4) {
                if (c2 != 21) {
                    if (c2 != 22) {
                        if (c2 == 268435456) {
                            // Each two-byte sample is written with its two bytes swapped.
                            while (position < limit) {
                                output.put(buffer.get(position + 1));
                                output.put(buffer.get(position));
                                position += 2;
                            }
                        } else if (c2 == 1342177280) {
                            // From each three-byte sample, bytes 1 and 0 are written in that order
                            // and byte 2 is dropped.
                            while (position < limit) {
                                output.put(buffer.get(position + 1));
                                output.put(buffer.get(position));
                                position += 3;
                            }
                        } else if (c2 == 1610612736) {
                            // Four-byte samples likewise keep only bytes 1 and 0, swapped.
                            while (position < limit) {
                                output.put(buffer.get(position + 1));
                                output.put(buffer.get(position));
                                position += 4;
                            }
                        } else {
                            TaskDispatcher2.fail();
                            return;
                        }
                    } else {
                        // Bytes 2 and 3 of each four-byte sample are kept in order, and the first
                        // two are dropped.
                        while (position < limit) {
                            output.put(buffer.get(position + 2));
                            output.put(buffer.get(position + 3));
                            position += 4;
                        }
                    }
                } else {
                    while (position < limit) {
                        // Bytes 1 and 2 of each three-byte sample are kept in order, and byte 0 is
                        // dropped.
                        output.put(buffer.get(position + 1));
                        output.put(buffer.get(position + 2));
                        position += 3;
                    }
                }
            } else {
                while (position < limit) {
                    // Floats are clamped to [-1, 1], scaled by 32767 and truncated. For example,
                    // 0.5 gives 16383, written low byte first as 0xFF then 0x3F, and 2.0 clamps to
                    // 32767.
                    scaled = BufferUtils.clamp((buffer.getFloat(position)), -1.0F, 1.0F) * 32767.0F;
                    short s = (short) ((int) scaled);

                    output.put((byte) (s & 0xff));
                    output.put((byte) ((s >> 8) & 0xff));
                    position += 4;
                }
            }
        } else {
            while (position < limit) {
                output.put((byte) (0));
                // Each input byte becomes a zero low byte and a high byte equal to its unsigned
                // value minus 128, so 0x80 maps to 0 and 0xFF maps to 127.
                output.put((byte) ((buffer.get(position) & 255) - 128));
                position += 1;
            }
        }
        ((Buffer) buffer).position(buffer.limit());
        ((Buffer) output).flip();
    }

    @Override
    public final AudioFormatInfo onConfigure(AudioFormatInfo format) throws UnsupportedFormatException {
        int c = format.encoding;
        if (c == 3 || c == 2 || c == 268435456 || c == 21 || c == 1342177280 || c == 22 || c == 1610612736 || c == 4) {
            // Encoding 2 returns NOT_SET instead of a new format. The other accepted encodings
            // keep their rate and channel count and switch to encoding 2. Any other encoding
            // throws UnsupportedFormatException.
            if (c != 2) {
                return new AudioFormatInfo(format.sampleRate, format.channelCount, 2);
            }
            return AudioFormatInfo.NOT_SET;
        }
        throw new UnsupportedFormatException(format);
    }
}
