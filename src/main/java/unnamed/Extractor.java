/*
 * Contract for a media extractor, with methods to attach an output, probe input with sniff, read
 * from it into a seek target, reposition by position and time, and release resources.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface Extractor {
  void init(ExtractorOutput output);

  boolean sniff(ExtractorInput input) throws IOException;

  int read(ExtractorInput input, SeekTarget output) throws IOException;

  void seek(long position, long timeUs);

  void release();

  /**
   * Always returns the shared empty ArraySeq.
   */
  default List getEmptyList() {
    final ListBuilder builder = ImmutableSeq.SHARED_BUILDER;
    return ArraySeq.EMPTY;
  }
}
