/*
 * Holds parser state: current and previous SliceHeader slots, two SparseArrays, several long and
 * int fields, and a 128-byte scratch buffer. The constructor builds the bit reader over that same
 * scratch array with offset and limit 0. It also marks the previous header as having no type and
 * not complete.
 */
package unnamed;

import android.util.SparseArray;

public final class StreamParser {
  public long bytesWritten;
  public final SparseArray programs = new SparseArray<>();
  public final SparseArray streams = new SparseArray<>();
  public SliceHeader current;
  public SliceHeader previous;
  public boolean inFrame;
  public boolean seenStart;
  public boolean seenEnd;
  public final boolean allowMultiple;
  public final NalBitReader bitReader;
  public final boolean ignoreIds;
  public long lastPts;
  public long lastEnd;
  public long bytesRead;
  public int count;
  public final TrackSink source;
  public byte[] scratch;
  public int state;
  public boolean foundSync;

  public StreamParser(TrackSink source, boolean allowMultiple, boolean ignoreIds) {
    this.source = source;
    this.allowMultiple = allowMultiple;
    this.ignoreIds = ignoreIds;
    current = new SliceHeader();
    previous = new SliceHeader();
    scratch = new byte[128];
    bitReader = new NalBitReader(scratch, 0, 0);
    seenStart = false;
    seenEnd = false;
    previous.hasType = false;
    previous.complete = false;
  }
}
