/*
 * Decodes a metadata payload into a MetadataGroup in one of two formats chosen by kind. Kind 0
 * walks a bit-packed section of entries, each carrying descriptors, and emits an ApplicationRecord
 * for each entry that yields both a prefix and a suffix string. Any other kind reads a single
 * EventRecord through readEntry. Both paths read the buffer's backing array up to its limit.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class EmbeddedMetadataParser extends ByteBufferDecoder {
    public final byte kind;

    public EmbeddedMetadataParser(byte kind) {
        super();
        this.kind = kind;
    }

    public static EventRecord readEntry(ByteReader reader) {
        String scheme = reader.readString();
        // getClass() throws NullPointerException if readString returned null, so a missing scheme
        // or value fails here.
        scheme.getClass();
        String value = reader.readString();
        value.getClass();
        // Arguments run left to right, so both unsigned ints follow the strings, and the bytes
        // left from position to limit are copied as the payload.
        return new EventRecord(scheme, value, reader.readUnsignedInt(), reader.readUnsignedInt(), Arrays.copyOfRange(reader.data, reader.position, reader.limit));
    }

    @Override
    public final MetadataGroup decode(MetadataInput input, ByteBuffer byteBuffer) {
        switch (this.kind) {
            case 0:
                // The first byte must be 116, or the result is null. get() advances only the
                // ByteBuffer, not the BitReader built next.
                if (byteBuffer.get() != 116) {
                    return null;
                }
                BitReader reader = new BitReader(byteBuffer.array(), byteBuffer.limit());
                reader.skipBits(12);
                int sectionLength = reader.readBits(12);
                // The length counts bytes after the 12-bit field, which ends at byte 3, and the
                // last 4 bytes are left out: a length of 40 gives sectionEnd 3 + 40 - 4 = 39.
                int sectionEnd = (reader.getBytePosition() + sectionLength) - 4;
                reader.skipBits(44);
                reader.skipBytes(reader.readBits(12));
                reader.skipBits(16);
                ArrayList arrayList = new ArrayList();
                while (reader.getBytePosition() < sectionEnd) {
                    reader.skipBits(48);
                    int entryType = reader.readBits(8);
                    reader.skipBits(4);
                    int loopLength = reader.readBits(12);
                    // Loop and descriptor ends are byte positions; setPosition takes bits, hence
                    // the * 8 when jumping to them.
                    int loopEnd = reader.getBytePosition() + loopLength;
                    String prefix = null;
                    String suffix = null;
                    while (reader.getBytePosition() < loopEnd) {
                        int tag = reader.readBits(8);
                        int descriptorEnd = reader.readBits(8) + reader.getBytePosition();
                        if (tag == 2) {
                            int protocolId = reader.readBits(16);
                            reader.skipBits(8);
                            if (protocolId == 3) {
                                // Each pass reads a length-prefixed ASCII string, then skips a
                                // counted list of length-prefixed extensions; if several strings
                                // are present, the last becomes prefix.
                                while (reader.getBytePosition() < descriptorEnd) {
                                    int length = reader.readBits(8);
                                    Charset charset = StandardCharsets.US_ASCII;
                                    byte[] bytes = new byte[length];
                                    reader.readBytes(bytes, length);
                                    prefix = new String(bytes, charset);
                                    int extensionCount = reader.readBits(8);
                                    for (int i = 0; i < extensionCount; i++) {
                                        reader.skipBytes(reader.readBits(8));
                                    }
                                }
                            }
                        } else if (tag == 21) {
                            Charset charset2 = StandardCharsets.US_ASCII;
                            // Tag 21 takes every remaining byte of the descriptor as the suffix.
                            byte[] bytes2 = new byte[descriptorEnd - reader.getBytePosition()];
                            reader.readBytes(bytes2, bytes2.length);
                            suffix = new String(bytes2, charset2);
                        }
                        // Jumping to the recorded end keeps the reader aligned even when a
                        // descriptor had another tag or was only partly read.
                        reader.setPosition(descriptorEnd * 8);
                    }
                    reader.setPosition(loopEnd * 8);
                    // An entry contributes only if it produced both strings; their concatenation
                    // is stored with the entry type.
                    if (prefix != null && suffix != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(prefix);
                        sb.append(suffix);
                        String string = sb.toString();
                        arrayList.add(new ApplicationRecord(entryType, string));
                    }
                }
                // A section with no complete pair returns null rather than an empty group.
                if (arrayList.isEmpty()) {
                    return null;
                }
                return new MetadataGroup(arrayList);
            default:
                MetadataItem[] entries = {readEntry(new ByteReader(byteBuffer.array(), byteBuffer.limit()))};
                return new MetadataGroup(entries);
        }
    }
}
