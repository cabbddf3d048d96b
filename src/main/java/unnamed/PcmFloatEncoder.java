/*
 * Converts 24-bit and 32-bit integer PCM, in either byte order, to 32-bit float samples.
 * onInputFormatChanged accepts only the four integer encodings and reports an output with the same
 * sample rate and channel count in encoding 4. queueInput then reads whole samples, builds each
 * one as a left-aligned 32-bit int and passes it to putFloatBits, which scales it and writes it.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Преобразует целочисленный PCM в PCM с плавающей запятой. */
public final class PcmFloatEncoder extends AudioProcessorBase {

  /**
   * The bit pattern of NaN, compared against each converted sample in putFloatBits.
   */
  public static final int NAN_BITS = Float.floatToIntBits(Float.NaN);

  @Override
  public final AudioFormat onInputFormatChanged(AudioFormat inputFormat)
      throws UnhandledAudioFormatException {
    int encoding = inputFormat.encoding;
    // Any other encoding is rejected; encoding 4, the one this processor emits, passes the check
    // but yields AudioFormat.NOT_SET instead of a new format.
    if (encoding != 21
        && encoding != 1342177280
        && encoding != 22
        && encoding != 1610612736
        && encoding != 4) {
      throw new UnhandledAudioFormatException(inputFormat);
    }
    return encoding != 4
        ? new AudioFormat(
            inputFormat.sampleRate, inputFormat.channelCount, 4)
        : AudioFormat.NOT_SET;
  }

  @Override
  public final void queueInput(ByteBuffer inputBuffer) {
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int size = limit - position;

    ByteBuffer buffer;
    switch (inputAudioFormat.encoding) {
      case 21:
        // 24 бита, little-endian
        buffer = replaceOutputBuffer(size / 3 * 4);
        position = inputBuffer.position();
        limit = inputBuffer.limit();
        while (position < limit) {
          // The three bytes fill bits 8 to 31 and the low byte stays zero, so the sample spans the
          // full int range; bytes 00 00 40 give 0x40000000, which putFloatBits turns into about
          // 0.5.
          int pcm24Bit = ((inputBuffer.get(position) & 0xFF) << 8)
              | ((inputBuffer.get(position + 1) & 0xFF) << 16)
              | ((inputBuffer.get(position + 2) & 0xFF) << 24);
          putFloatBits(pcm24Bit, buffer);
          position += 3;
        }
        break;
      case 1342177280:
        // 24 бита, big-endian
        buffer = replaceOutputBuffer(size / 3 * 4);
        position = inputBuffer.position();
        limit = inputBuffer.limit();
        while (position < limit) {
          int pcm24BitBigEndian = ((inputBuffer.get(position + 2) & 0xFF) << 8)
              | ((inputBuffer.get(position + 1) & 0xFF) << 16)
              | ((inputBuffer.get(position) & 0xFF) << 24);
          putFloatBits(pcm24BitBigEndian, buffer);
          position += 3;
        }
        break;
      case 1610612736:
        // 32 бита, big-endian
        buffer = replaceOutputBuffer(size);
        position = inputBuffer.position();
        limit = inputBuffer.limit();
        while (position < limit) {
          int pcm32BitBigEndian = (inputBuffer.get(position + 3) & 0xFF)
              | ((inputBuffer.get(position + 2) & 0xFF) << 8)
              | ((inputBuffer.get(position + 1) & 0xFF) << 16)
              | ((inputBuffer.get(position) & 0xFF) << 24);
          putFloatBits(pcm32BitBigEndian, buffer);
          position += 4;
        }
        break;
      case 22:
        // 32 бита, little-endian
        buffer = replaceOutputBuffer(size);
        position = inputBuffer.position();
        limit = inputBuffer.limit();
        while (position < limit) {
          int pcm32Bit = (inputBuffer.get(position) & 0xFF)
              | ((inputBuffer.get(position + 1) & 0xFF) << 8)
              | ((inputBuffer.get(position + 2) & 0xFF) << 16)
              | ((inputBuffer.get(position + 3) & 0xFF) << 24);
          putFloatBits(pcm32Bit, buffer);
          position += 4;
        }
        break;
      default:
        Checks.illegalState();
        return;
    }
    ((Buffer) inputBuffer).position(inputBuffer.limit());
    ((Buffer) buffer).flip();
  }

  /**
   * Помещает нормализованный семпл с плавающей запятой с заданным целочисленным PCM-семплом.
   *
   * @param sampleIntBits Целочисленные биты семплов PCM для помещения как данные с плавающей запятой.
   * @param buffer Выходной буфер.
   */
  public static void putFloatBits(int sampleIntBits, ByteBuffer buffer) {
    // масштаб 1 / Integer.MAX_VALUE
    int floatValue = Float.floatToIntBits((float) (sampleIntBits * 4.656612875245797e-10));
    // A NaN product is written as the bits of 0.0f; Integer.MAX_VALUE scales to about 1.0 and
    // Integer.MIN_VALUE to about -1.0.
    buffer.putInt(floatValue == NAN_BITS ? Float.floatToIntBits(0.0F) : floatValue);
  }
}
